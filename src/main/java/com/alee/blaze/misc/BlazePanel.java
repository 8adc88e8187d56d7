/*
 * Builds a black-bordered panel with an optional coloured title strip, and an optional tool strip
 * at one side of an inner BorderLayout. add(Component) is redirected to the inner main panel.
 * repaint first brings combo boxes in the tool strip, including those nested in toolbars, in line
 * with their actions, then repaints them.
 */
package com.alee.blaze.misc;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;

/**
 * Панель, котора содержит панель заголовка (titlePanel), панель инструментов (toolPanel), и основную панель (mainPanel).
 * По умолчанию заголовок вверху, а панель с кнопками слева.
 * Именно туда помещаются кнопки с интрументами.
 *
 */
public class BlazePanel extends JPanel {
    private JPanel titlePanel=new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    private JLabel title=new JLabel();
    private JPanel centerPanel=new JPanel(new BorderLayout());
    protected JPanel toolPanel=new JPanel();
    private JPanel mainPanel=new JPanel(new BorderLayout());

    /**
     * These values equal BorderLayout's constraint strings, so the orientation is passed straight
     * to add as a constraint.
     */
    public static final String TOP="North";
    public static final String BOTTOM="South";
    public static final String LEFT="West";
    public static final String RIGHT="East";

    public BlazePanel(String titleStr) {
        this(titleStr, false);
    }

    public BlazePanel(String titleStr, boolean tool) {
        this(titleStr, tool, LEFT);
    }

    public BlazePanel(String titleStr, boolean tool, String orientation) {
        setLayout(new BorderLayout());
        setBorder(new LineBorder(Color.black));

        // LEFT and RIGHT stack tools vertically. TOP, BOTTOM or any other string lays them out in
        // a horizontal AdvFlowLayout.
        toolPanel.setLayout((orientation.equals(LEFT) || orientation.equals(RIGHT)) ?
                            new VerticalFlowLayout() :
                            new AdvFlowLayout(FlowLayout.LEFT, 0, 2)
        );

        // When tool is false, the tool panel is never attached, so tool buttons added later are
        // not shown.
        if(tool) centerPanel.add(toolPanel, orientation);
        centerPanel.add(mainPanel, BorderLayout.CENTER);

        // A null title leaves out the title strip. setTitle then changes a label that is not
        // displayed.
        if(titleStr != null) {
            titlePanel.setBackground(new Color(82, 107, 165));
            titlePanel.add(title);
            title.setForeground(Color.white);
            title.setText(titleStr);
            add(titlePanel, BorderLayout.NORTH);
        }

        add(centerPanel, BorderLayout.CENTER);
    }

    /**
     * Reports a fixed 100 by 1 pixel minimum, whatever the contents are.
     */
    public Dimension getMinimumSize() {
        return new Dimension(100, 1);
    }


    /**
     * Only this one-argument overload is redirected. add(Component, Object), which the constructor
     * uses for the title strip and centre panel, still adds to this panel itself.
     */
    public Component add(Component c) {
        return mainPanel.add(c);
    }

    /**
     * An index of -1 appends. The button takes the tool panel's background at insertion time only.
     */
    public void addToolButton(JComponent but, int index) {
        toolPanel.add(but, index);
        but.setBackground(toolPanel.getBackground());
    }

    public void addToolButton(JComponent but) {
        addToolButton(but, -1);
    }

    public void addToolSeparator() {
        addToolButton(new BlazeSeparator());
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    public void addToPanel(Component c, Object obj) {
        mainPanel.add(c, obj);
    }

    public void addToPanel(Component c) {
        // Unlike the two-argument form, this replaces everything already in the main panel.
        mainPanel.removeAll();
        mainPanel.add(c, BorderLayout.CENTER);
    }

    public void repaint() {
        repaintToolbar();
        super.repaint();
    }

    public void repaintToolbar() {
        // JPanel's constructor can trigger repaint before this class's field initializers run,
        // while toolPanel is still null.
        if(toolPanel!= null) repaintComponents(toolPanel.getComponents());
    }

    private void repaintComponents(Component[] comps) {
        for (int i=0; i < comps.length; i++) {
            Component comp=comps[i];

            if(comp instanceof JComboBox) {
                JComboBox comboBox=(JComboBox)comp;
                if(comboBox.getAction() != null)
                    comboBox.setEnabled(comboBox.getAction().isEnabled());
            }
            else if(comp instanceof JToolBar) {
                JToolBar toolBar=(JToolBar)comp;
                // Recurses so that combo boxes inside toolbars are synced too.
                repaintComponents(toolBar.getComponents());
            }
            comp.repaint();
        }
    }
}
