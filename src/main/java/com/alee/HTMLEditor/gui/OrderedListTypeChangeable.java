/*
 * Contract for a control that chooses the numbering style of an ordered list, using the HTML ol
 * type codes.
 */
package com.alee.HTMLEditor.gui;

public interface OrderedListTypeChangeable {
    public final static String NUMBER_TYPE      = "1";
    public final static String BIGLETTER_TYPE   = "A";
    public final static String SMALLLETTER_TYPE = "a";
    public final static String BIGROME_TYPE     = "I";
    public final static String SMALLROME_TYPE   = "i";
    public final static String DEFAULT_TYPE     = NUMBER_TYPE;
    /**
     * OrderedListTypeChooser shows the choices in this order.
     */
    public final static String[] olTypes        = new String[]{
            NUMBER_TYPE, BIGLETTER_TYPE, SMALLLETTER_TYPE, BIGROME_TYPE, SMALLROME_TYPE};

    public String getListType();
    public void setListType(String listType);
    public void setDefaultListType();
}
