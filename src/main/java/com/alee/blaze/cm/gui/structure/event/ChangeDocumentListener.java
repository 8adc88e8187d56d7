/*
 * Listener for ChangeDocumentEvent, typed as an EventListener.
 */
package com.alee.blaze.cm.gui.structure.event;

import java.util.EventListener;

public interface ChangeDocumentListener extends EventListener {
    public void documentChanged(ChangeDocumentEvent evt);

}
