package com.alee.blaze.cm.gui.edit.specelements.table;

import com.alee.blaze.misc.BlazeMenuItem;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Context menu for table editing. Row, column, clipboard and property items are kept in groups
 * split by separators.
 */
public class TablePopupMenu extends JPopupMenu
{
    BlazeMenuItem prop = new BlazeMenuItem();
    BlazeMenuItem cprop = new BlazeMenuItem();
    BlazeMenuItem addRow = new BlazeMenuItem();
    BlazeMenuItem insertRow = new BlazeMenuItem();
    BlazeMenuItem delRow = new BlazeMenuItem();
    BlazeMenuItem addCol = new BlazeMenuItem();
    BlazeMenuItem insertCol = new BlazeMenuItem();
    BlazeMenuItem delCol = new BlazeMenuItem();
    BlazeMenuItem cut = new BlazeMenuItem();
    BlazeMenuItem copy = new BlazeMenuItem();

    public TablePopupMenu()
    {
        super();

        // Icons are cleared so no item shows an icon. Nothing here sets the text or actions of the
        // items.
        addRow.setIcon( null );
        insertRow.setIcon( null );
        delRow.setIcon( null );
        addCol.setIcon( null );
        insertCol.setIcon( null );
        delCol.setIcon( null );
        prop.setIcon( null );
        cprop.setIcon( null );
        cut.setIcon( null );
        copy.setIcon( null );

        add( addRow );
        add( insertRow );
        add( delRow );
        add( new JSeparator() );
        add( addCol );
        add( insertCol );
        add( delCol );
        add( new JSeparator() );
        add( cut );
        add( copy );
        add( new JSeparator() );
        add( cprop );
        add( prop );
    }

}
