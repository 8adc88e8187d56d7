/*
 * Checked exception that carries only the message passed to its constructor.
 */
package com.alee.blaze.cm.gui.structure;

public class LoadDataException extends Exception {

    public LoadDataException(String s) {
        super(s);        
    }

}
