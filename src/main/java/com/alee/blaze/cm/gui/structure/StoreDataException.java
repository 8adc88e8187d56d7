/*
 * Checked exception that carries only the message passed to its constructor.
 */
package com.alee.blaze.cm.gui.structure;

public class StoreDataException extends Exception {

    public StoreDataException(String msg) {
        super(msg);
    }

}
