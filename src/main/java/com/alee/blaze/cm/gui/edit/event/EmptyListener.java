/*
 * Callback interface whose single empty method takes an EmptyEvent.
 */
package com.alee.blaze.cm.gui.edit.event;

public interface EmptyListener {
	
	public void empty(EmptyEvent event);
	
}
