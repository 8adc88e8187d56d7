package com.alee.HTMLEditor;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

/**
 * <code>PseudoHyperlinkEvent</code> class is subclass of <code>HyperlinkEvent</code>.
 * It carries a pseudo url as a string; it is a separate class to recognise such events.
 */
public class PseudoHyperlinkEvent extends HyperlinkEvent {
    private String pseudoUrl;

    /**
     * No real URL is passed to the superclass. The raw string is kept and returned by
     * getPseudoUrl.
     */
    public PseudoHyperlinkEvent(Object source, HyperlinkEvent.EventType type, String pseudoUrl) {
        super(source, type, null);
        this.pseudoUrl = pseudoUrl;
    }

    /**
     * Built anew on every call. Returns null when the string does not parse as a URL.
     */
    @Override
    public URL getURL() {
        try {
            return new URL(pseudoUrl);
        }
        catch (MalformedURLException e) {
            return null;
        }
    }

    public String getPseudoUrl() {
        return pseudoUrl;
    }
}
