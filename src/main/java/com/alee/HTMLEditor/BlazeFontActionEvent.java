/*
 * Action event that carries one font change, either a name, a size or a color, under the command
 * string change-font-attributes. Each public constructor fills one value and leaves the others at
 * null or 0, so a receiver can tell which one was set.
 */
package com.alee.HTMLEditor;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class BlazeFontActionEvent extends ActionEvent {
    private String fontName;
    private int fontSize;
    private Color fontColor;

    public BlazeFontActionEvent(Object source, String fontName) {
        this(source, fontName, 0, null);
    }

    public BlazeFontActionEvent(Object source, int fontSize) {
        this(source, null, fontSize, null);
    }

    public BlazeFontActionEvent(Object source, Color fontColor) {
        this(source, null, 0, fontColor);
    }

    private BlazeFontActionEvent(Object source, String fontName, int fontSize, Color fontColor) {
        super(source, 0, "change-font-attributes");

        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Color getFontColor() {
        return fontColor;
    }
}
