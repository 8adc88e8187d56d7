/*
 * Event carrying the new value of a document's dirty flag after it changes.
 */
package com.alee.HTMLEditor;

import java.util.EventObject;

public class DirtyEvent extends EventObject {
    boolean newState;

    public DirtyEvent(Object o, boolean newState) {
        super(o);
        this.newState = newState;
    }

    public boolean getNewState() {
        return newState;
    }
}
