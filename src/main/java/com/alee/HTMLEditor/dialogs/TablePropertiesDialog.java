/*
 * Contract for a modal table dialog. showDialog returns OK_OPTION or CANCEL_OPTION, and the
 * getters then report the border, the colours, the width, the cell padding and spacing, and the
 * width change ratio.
 */
package com.alee.HTMLEditor.dialogs;

import java.awt.Color;

public interface TablePropertiesDialog
{
    public final static int OK_OPTION = 1;
    public final static int CANCEL_OPTION = 2;

    /**
     * Attribute names looked up on the table element for the two border colours.
     */
    public final static String BORDERCOLORDARK = "bordercolordark";
    public final static String BORDERCOLORLIGHT = "bordercolorlight";

    public int showDialog();

    public boolean hasBorder();

    public int getBorderWidth();

    public Color getBGColor();

    public boolean isBGTransparent();

    public Color getBorderColorDark();

    public Color getBorderColorLight();

    public String getTableWidth();

    public int getCellPadding();

    public int getCellSpacing();

    public boolean isPersent();

    public boolean isPersentUpdate();

    public float grow();
}
