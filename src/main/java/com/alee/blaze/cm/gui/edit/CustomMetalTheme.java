/*
 * Metal theme giving internal window title bars a fixed blue background and white bold Arial 12
 * text. Active and inactive titles get identical colours, so a title bar does not change when
 * focus moves.
 */
package com.alee.blaze.cm.gui.edit;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Кастомная тема для всяких внутренних окошек.
 */
public class CustomMetalTheme extends DefaultMetalTheme {
    /**
     * Shared by active and inactive title backgrounds.
     */
    private final ColorUIResource inactiveTitleBackground = new ColorUIResource(new Color(82, 107, 165));
    private final ColorUIResource titleFontColor = new ColorUIResource(Color.white);
    private final FontUIResource myWindowFont = new FontUIResource("Arial", Font.BOLD, 12);


    public FontUIResource getWindowTitleFont() {
        return myWindowFont;
    }

    /**
     * User text colour reuses the white title colour object.
     */
    public ColorUIResource getUserTextColor() {
        return titleFontColor;
    }
    public ColorUIResource getWindowTitleInactiveBackground() {
        return inactiveTitleBackground;
    }
    public ColorUIResource getWindowTitleBackground() {
        return inactiveTitleBackground;
    }
    public ColorUIResource getWindowTitleInactiveForeground() {
        return titleFontColor;
    }
    public ColorUIResource getWindowTitleForeground() {
        return titleFontColor;
    }

}
