/*
 * A combo box listing the font family names installed in the local graphics environment. Its
 * setters change the selection without firing an action event, so updates made by code reach no
 * action listeners.
 */
package com.alee.HTMLEditor.gui;

import java.awt.GraphicsEnvironment;

public class FontFamilyChooser extends SpecialComboBox implements FontFamilyChangeable {

    public FontFamilyChooser() {
        super(FontFamilyChooser.getAvailableFonts());
    }

    public String getFontFamily() {
        return (String)getSelectedItem();
    }

    public void setFontFamily(String newFontFamily) {
        setSelectedItemWithoutAction(newFontFamily);
    }

    public void setUndefFontFamily() {
        // A null selection leaves no family chosen, and getFontFamily then returns null.
        setSelectedItemWithoutAction(null);
    }

    private static Object[] getAvailableFonts(){
        GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return e.getAvailableFontFamilyNames();
    }
}
