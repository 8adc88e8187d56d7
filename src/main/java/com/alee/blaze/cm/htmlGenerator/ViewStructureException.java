package com.alee.blaze.cm.htmlGenerator;

/**
 * This class is for showing errors that can occurs.
 *
 */
public class ViewStructureException extends Exception {

    /**
     * Creates a new instance of the <code>ViewStructureException</code>
     * @param s message that will be shown to the user
     */
    public ViewStructureException(String s) {
        // Raised for rule-file and default lookup failures; carries only a message.
        super(s);
    }
}
