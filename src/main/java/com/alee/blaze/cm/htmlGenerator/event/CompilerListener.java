/*
 * Receives compile progress: its maximum, its current value, status messages, and the end of the
 * run.
 */
package com.alee.blaze.cm.htmlGenerator.event;

import java.util.EventListener;

public interface CompilerListener extends EventListener {
    public void progresMaxUpdate(int value);

    public void progresUpdate(int value);

    public void msgUpdate(String value);

    public void compileEnded();
}
