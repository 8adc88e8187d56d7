/*
 * Callback taking RenameElementEvent; getElement gives the element and getSource the sender.
 */
package com.alee.blaze.cm.gui.structure.event;

public interface RenameElementListener {
        public void renameElement(RenameElementEvent evt);

    }
