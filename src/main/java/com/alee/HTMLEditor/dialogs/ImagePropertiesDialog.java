package com.alee.HTMLEditor.dialogs;

/**
 * Contract for an image properties dialog. The ALIGN_ values are the choices getAlign() can
 * return.
 */
public interface ImagePropertiesDialog
{
    /**
     * Return value if 'OK' was pressed.
     */
    public static final int OK_OPTION = 1;
    /**
     * Return value if 'CANCEL' was pressed.
     */
    public static final int CANCEL_OPTION = 2;
    /**
     * Align option none.
     */
    public static final String ALIGN_NONE = "none";
    /**
     * Align option left.
     */
    public static final String ALIGN_LEFT = "left";
    /**
     * Align option right.
     */
    public static final String ALIGN_RIGHT = "right";
    /**
     * Align option center.
     */
    public static final String ALIGN_CENTER = "center";

    /**
     * Returns OK_OPTION or CANCEL_OPTION.
     */
    public int showDialog();

    public int getImageWidth();

    public int getImageHeight();

    public int getImageVspace();

    public int getImageHspace();

    public String getAlign();

    public boolean hasBorder();

    public String getAlt();
}
