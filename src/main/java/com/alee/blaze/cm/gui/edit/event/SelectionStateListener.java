package com.alee.blaze.cm.gui.edit.event;

import java.io.Serializable;
import java.util.EventListener;

public interface SelectionStateListener extends Serializable, EventListener {
	
	/**
	 * Called when selection state is changed par sample caret has moved with shift up
	 */
	public void selectionStateChanged(SelectionStateEvent event);
	/**
	 * Implementers must provide both callbacks, even if only one is used.
	 */
	public void selectionChanged(SelectionStateEvent event);

}
