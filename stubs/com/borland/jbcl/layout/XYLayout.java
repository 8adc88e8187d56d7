/*
 * Stand-in for the JBuilder layout class of the same name, which no registry serves.
 * Places each component at the fixed position of its XYConstraints.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {

    private final Map<Component, XYConstraints> constraints = new HashMap<>();

    /**
     * This stub has only a no-argument constructor; the JBuilder class also takes a fixed width
     * and height for the layout, which nothing here stores or uses.
     */
    public XYLayout() {
    }

    public void addLayoutComponent(Component comp, Object constr) {
        if (constr instanceof XYConstraints) {
            constraints.put(comp, (XYConstraints) constr);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private Dimension sizeOf(Component c) {
        XYConstraints xy = constraints.get(c);
        Dimension p = c.getPreferredSize();
        if (xy == null) {
            return p;
        }
        return new Dimension(xy.width < 0 ? p.width : xy.width, xy.height < 0 ? p.height : xy.height);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension d = new Dimension(0, 0);
        for (Component c : parent.getComponents()) {
            XYConstraints xy = constraints.get(c);
            Dimension s = sizeOf(c);
            int x = xy == null ? 0 : xy.x;
            int y = xy == null ? 0 : xy.y;
            d.width = Math.max(d.width, x + s.width);
            d.height = Math.max(d.height, y + s.height);
        }
        Insets in = parent.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        for (Component c : parent.getComponents()) {
            XYConstraints xy = constraints.get(c);
            Dimension s = sizeOf(c);
            c.setBounds(in.left + (xy == null ? 0 : xy.x), in.top + (xy == null ? 0 : xy.y), s.width, s.height);
        }
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }
}
