/*
 * AWT event carrying the component that became active. The component is passed as the Event
 * argument and also kept in a typed field for the getter.
 */
package com.alee.blaze.cm.gui.edit.event;

import java.awt.Component;
import java.awt.Event;

public class ActiveElementEvent extends Event {

	Component newActiveElement;
	
	public ActiveElementEvent(Object target, int id, Component newActiveElement) {
		super(target, id, newActiveElement);
		this.newActiveElement = newActiveElement;
	}

	public Component getNewActiveElement() {
		return newActiveElement;
	}

}
