/*
 * Callback that receives each change of a document's dirty flag.
 */
package com.alee.HTMLEditor;

public interface DirtyListener {
    void dirtyChanged(DirtyEvent event);
}
