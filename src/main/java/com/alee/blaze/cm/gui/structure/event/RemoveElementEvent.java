/*
 * Carries a tree element to RemoveElementListener; unlike the EventObject-based events here, it
 * holds no source.
 */
package com.alee.blaze.cm.gui.structure.event;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;

public class RemoveElementEvent {
    private TreeElementDefaultObj obj;

    public RemoveElementEvent(TreeElementDefaultObj obj) {
        this.obj = obj;
    }

    public TreeElementDefaultObj getElement() {
        return obj;
    }

}
