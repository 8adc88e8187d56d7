/*
 * A checked exception that carries no message, no cause and no extra data.
 */
package com.alee.blaze.cm.misc;

public class ReadFromTextAreaException extends Exception {
    public ReadFromTextAreaException() {
        super();
    }
}
