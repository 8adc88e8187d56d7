/*
 * Contract for a control that chooses the bullet style of an unordered list, using the HTML list
 * type names.
 */
package com.alee.HTMLEditor.gui;

public interface UnorderedListTypeChangeable {
    public final static String CIRCLE_TYPE      = "circle";
    public final static String DISK_TYPE        = "disc";
    public final static String SQUARE_TYPE      = "square";
    public final static String DEFAULT_TYPE     = DISK_TYPE;
    /**
     * UnorderedListTypeChooser shows the choices in this order, with disc as the default.
     */
    public final static String[] ulTypes        = new String[]{CIRCLE_TYPE, DISK_TYPE, SQUARE_TYPE};

    public String getListType();
    public void setListType(String listType);
    public void setDefaultListType();
}
