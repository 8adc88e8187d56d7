/*
 * A button group that shows an alignment by selecting the button whose action command matches it,
 * or by clearing the whole selection when the alignment is undefined.
 */
package com.alee.HTMLEditor.gui;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public class AlignChooser extends ButtonGroup implements AlignChangeable {

    public final static String ALIGN_LEFT   = "left";
    public final static String ALIGN_CENTER = "center";
    public final static String ALIGN_RIGHT  = "right";
    public final static String ALIGN_NONE   = "none";

    public void setAlign(String align){
        // Each button's action command is compared with align. AbstractButton falls back to the
        // button text when no command is set. A null or unknown align matches no button.
        for (int i=0; i<buttons.size(); i++){
            AbstractButton but = buttons.get(i);
            if (but.getActionCommand().equals(align)){
                setSelection(but, true);
            }
            else {
                setSelection(but, false);
            }
        }
    }

    /** The group's model ignores deselecting a single button, so the whole selection is cleared. */
    public void setUndefAlign(){
        clearSelection();
    }

    private void setSelection(AbstractButton but, boolean f){
        but.setSelected(f);
    }

}
