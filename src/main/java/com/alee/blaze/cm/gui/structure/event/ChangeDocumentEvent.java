/*
 * EventObject that pairs a source object with an int id read through getId.
 */
package com.alee.blaze.cm.gui.structure.event;

import java.util.EventObject;

public class ChangeDocumentEvent extends EventObject {
    private int id;

    public ChangeDocumentEvent(Object target, int id) {
        super(target);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
