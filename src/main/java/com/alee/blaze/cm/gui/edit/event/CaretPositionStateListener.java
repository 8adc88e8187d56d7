/*
 * Listener for CaretPositionStateEvent, declared as both EventListener and Serializable.
 */
package com.alee.blaze.cm.gui.edit.event;

import java.io.Serializable;
import java.util.EventListener;

public interface CaretPositionStateListener extends Serializable, EventListener {
    public void caretPositionStateChanged(CaretPositionStateEvent event);
}
