/*
 * Contract for controls that show a font family or none.
 */
package com.alee.HTMLEditor.gui;

public interface FontFamilyChangeable {
    public String getFontFamily();
    public void setFontFamily(String newFontFamily);
    public void setUndefFontFamily();
}
