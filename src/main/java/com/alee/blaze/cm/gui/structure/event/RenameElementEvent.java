/*
 * Carries both a source, through EventObject, and a separate tree element, so listeners can tell
 * the sender from the renamed element.
 */
package com.alee.blaze.cm.gui.structure.event;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;

import java.util.EventObject;

public class RenameElementEvent extends EventObject {
    private TreeElementDefaultObj element;

    public RenameElementEvent(Object source, TreeElementDefaultObj element) {
        super(source);
        this.element = element;

    }

    public TreeElementDefaultObj getElement() {
        return element;
    }
}
