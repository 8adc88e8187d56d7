/*
 * Callback contract asking an implementer whether to save when exiting.
 */
package com.alee.blaze.cm.gui.event;

public interface ExitListener {
    public boolean saveOnExit();
}
