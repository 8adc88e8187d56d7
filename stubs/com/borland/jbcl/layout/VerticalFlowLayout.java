/*
 * Stand-in for the JBuilder layout class of the same name, which no registry serves.
 * Written from its callers: lays the components out one under another.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.io.Serializable;

public class VerticalFlowLayout extends FlowLayout implements Serializable {

    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private final boolean hFill;
    private final boolean vFill;

    public VerticalFlowLayout() {
        this(TOP, 5, 5, true, false);
    }

    public VerticalFlowLayout(int align) {
        this(align, 5, 5, true, false);
    }

    public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        super(align, hgap, vgap);
        this.hFill = hfill;
        this.vFill = vfill;
    }

    private Dimension size(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            Dimension d = new Dimension(0, 0);
            int visible = 0;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension cd = preferred ? c.getPreferredSize() : c.getMinimumSize();
                d.width = Math.max(d.width, cd.width);
                d.height += cd.height;
                visible++;
            }
            if (visible > 1) {
                d.height += (visible - 1) * getVgap();
            }
            Insets in = target.getInsets();
            d.width += in.left + in.right + 2 * getHgap();
            d.height += in.top + in.bottom + 2 * getVgap();
            return d;
        }
    }

    public Dimension preferredLayoutSize(Container target) {
        return size(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return size(target, false);
    }

    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int width = target.getWidth() - in.left - in.right - 2 * getHgap();
            int height = target.getHeight() - in.top - in.bottom - 2 * getVgap();
            Component[] comps = target.getComponents();
            int used = 0;
            int visible = 0;
            for (Component c : comps) {
                if (c.isVisible()) {
                    used += c.getPreferredSize().height;
                    visible++;
                }
            }
            if (visible > 1) {
                used += (visible - 1) * getVgap();
            }
            int extra = vFill && visible > 0 ? (height - used) / visible : 0;
            int y = in.top + getVgap();
            if (!vFill && getAlignment() == MIDDLE) {
                y += (height - used) / 2;
            } else if (!vFill && getAlignment() == BOTTOM) {
                y += height - used;
            }
            for (Component c : comps) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension p = c.getPreferredSize();
                int w = hFill ? width : Math.min(p.width, width);
                int h = Math.max(0, p.height + extra);
                c.setBounds(in.left + getHgap(), y, w, h);
                y += h + getVgap();
            }
        }
    }
}
