/*
 * Stand-in for the JBuilder layout class of the same name, which no registry serves.
 * Position and size of one component in an XYLayout; -1 for a size means its preferred size.
 */
package com.borland.jbcl.layout;

public class XYConstraints {

    int x;
    int y;
    int width;
    int height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
