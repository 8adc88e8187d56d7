/*
 * Callback taking a RemoveElementEvent, whose getElement gives the tree element.
 */
package com.alee.blaze.cm.gui.structure.event;

public interface RemoveElementListener {
    void removeElement(RemoveElementEvent evt);
}
