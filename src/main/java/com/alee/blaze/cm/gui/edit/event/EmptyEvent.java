/*
 * AWT Event subclass that adds nothing beyond target, id and argument.
 */
package com.alee.blaze.cm.gui.edit.event;

import java.awt.Event;

public class EmptyEvent extends Event {

	public EmptyEvent(Object target, int id, Object arg) {
		super(target, id, arg);
	}

}
