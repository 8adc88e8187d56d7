package com.alee.blaze.cm.gui.structure;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
 * Редактор имени узла в дереве структуры (переименование на месте, F2). Это DefaultCellEditor,
 * так что StructurePanel берёт новое имя из getCellEditorValue источника события.
 * Слева от поля стоит значок узла, который даёт отрисовщик дерева.
 */
public class StructureCellEditor extends DefaultCellEditor
{
  private final StructureRenderer renderer;
  private final JPanel editPanel = new JPanel( new BorderLayout( 4, 0 ) );
  private final JLabel iconLabel = new JLabel();

  public StructureCellEditor( JTree tree, StructureRenderer renderer )
  {
    super( new JTextField() );
    this.renderer = renderer;
    // мышью правка начинается, как в JTree, с тройного щелчка: двойной открывает документ
    setClickCountToStart( 3 );
    editPanel.setOpaque( false );
    editPanel.add( iconLabel, BorderLayout.WEST );
    editPanel.add( getComponent(), BorderLayout.CENTER );
    ( (JTextField)getComponent() ).setBorder( BorderFactory.createLineBorder( renderer.getBorderSelectionColor() ) );
  }

  public Component getTreeCellEditorComponent( JTree tree, Object value, boolean isSelected, boolean expanded,
                                               boolean leaf, int row )
  {
    super.getTreeCellEditorComponent( tree, value, isSelected, expanded, leaf, row );
    iconLabel.setIcon( renderer.getImage( value, expanded, leaf ) );
    ( (JTextField)getComponent() ).selectAll();
    return editPanel;
  }
}
