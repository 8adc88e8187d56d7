/*
 * Contract for controls that show a font size or none.
 */
package com.alee.HTMLEditor.gui;

public interface FontSizeChangeable {
    public int getFontSize();
    public void setFontSize(int newFontSize);
    public void setUndefFontSize();
    public boolean isFontSizeDefined();
}
