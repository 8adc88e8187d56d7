/*
 * Event with an optional Boolean state; newState has package visibility only and stays null with
 * the one-argument constructor.
 */
package com.alee.blaze.cm.gui.edit.event;

import java.util.EventObject;

public class SelectionStateEvent extends EventObject {
	Boolean newState;
	
	
	public SelectionStateEvent(Object target, Boolean newState) {
		super(target);
		this.newState = newState;
	}
	public SelectionStateEvent(Object target) {
		super(target);
	}
	
}
