/*
 * Event carrying an int type code, compared against OPEN (1) or SELECT (2).
 */
package com.alee.blaze.cm.gui.structure.event;

public class ActivateElementEvent {
    public static int OPEN = 1;
    public static int SELECT = 2;

    private int type;

    public ActivateElementEvent(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
