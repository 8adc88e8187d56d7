package com.alee.blaze.cm.gui.edit.event;

import java.util.EventObject;

public class GotoLinkEvent extends EventObject {
    /**
     * Constructs a GotoLinkEvent object.
     *
     * @param target  link
     *
     * @throws IllegalArgumentException if source is null.
     */
    public GotoLinkEvent(Object target) {
        super(target);
    }

    /**
     * The link is the source's toString(), so any non-null object can serve as a link.
     */
    public String getLink() {
        return source.toString();
    }
}
