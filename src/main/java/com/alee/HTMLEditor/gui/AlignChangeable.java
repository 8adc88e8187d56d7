/*
 * Contract for controls that show an alignment value or none.
 */
package com.alee.HTMLEditor.gui;

public interface AlignChangeable {
    public final static String DEFAULT_ALIGN = "left";
    public void setAlign(String align);
    public void setUndefAlign();
}
