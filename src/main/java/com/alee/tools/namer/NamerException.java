/*
 * Checked error that Namer reports when it cannot issue or store a key.
 */
package com.alee.tools.namer;

public class NamerException extends Exception {
    public NamerException(String msg) {
        super(msg);
    }
}
