package com.alee.blaze.cm.htmlGenerator;

/**
 * This class is for showing errors that can occurs.
 *
 */
public class WebViewException extends Exception {
    /**
     * Creates a new instance of the <code>WebViewException</code>
     * @param s message that will be shown to the user
     */
    public WebViewException(String s) {
        // Wraps failures as a message-only exception; the original cause isn't kept.
        super(s);
    }
}
