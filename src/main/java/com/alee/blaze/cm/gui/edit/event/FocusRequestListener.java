package com.alee.blaze.cm.gui.edit.event;

/**
 * Implemented by components that accept focus requests carrying a document and offset.
 */
public interface FocusRequestListener {
	
	/**
	 * Handles request from outside BlazeEditor to focus certain document and position cursor in it
	 */
	public void focusRequest(FocusRequestEvent event);
	
}
