/*
 * Listener receiving a GotoLinkEvent, declared as Serializable and EventListener.
 */
package com.alee.blaze.cm.gui.edit.event;

import java.io.Serializable;
import java.util.EventListener;

public interface GotoLinkListener extends Serializable, EventListener {
    public void gotoLink(GotoLinkEvent event);
}
