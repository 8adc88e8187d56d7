/*
 * Callback receiving an ActiveElementEvent when the active component changes.
 */
package com.alee.blaze.cm.gui.edit.event;

public interface ActiveElementListener {
	
	public void activeElementChanged(ActiveElementEvent event);
	
}
