/*
 * A combo box of five fixed font sizes that changes its selection silently through SpecialComboBox
 * and reports 0 when nothing is selected.
 */
package com.alee.HTMLEditor.gui;

import java.util.Vector;

public class FontSizeChooser extends SpecialComboBox implements FontSizeChangeable {
    public FontSizeChooser() {
        super(FontSizeChooser.getAvailableSizes());
    }

    protected static Vector getAvailableSizes() {
        Vector fonts = new Vector();
        fonts.add(new Integer("10"));
        fonts.add(new Integer("12"));
        fonts.add(new Integer("14"));
        fonts.add(new Integer("16"));
        fonts.add(new Integer("20"));
        return fonts;
    }
    public int getFontSize() {
        // The value 0 stands for "no selection"; isFontSizeDefined tells it apart from a real
        // size.
        if (isFontSizeDefined()) return ((Integer)getSelectedItem()).intValue();
        return 0;
    }

    public boolean isFontSizeDefined() {
        return (getSelectedItem() != null);
    }

    public void setFontSize(int newFontSize) {
        // Integers compare by value, so setFontSize(14) selects the listed 14. A size that is not
        // listed leaves the selection unchanged, because the box is not editable.
        setSelectedItemWithoutAction(new Integer(newFontSize));
    }

    public void setUndefFontSize() {
        setSelectedItemWithoutAction(null);
    }
}
