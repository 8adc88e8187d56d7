/*
 * Action listener that hides the given status window, then tells the close listener. The listener
 * must be non-null, or the call fails after the window is already hidden.
 */
package com.alee.blaze.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {
    private final BlazeStatusWnd.CloseListener closeListener;
    private final BlazeStatusWnd owner;

    CloseActionListener(BlazeStatusWnd owner, BlazeStatusWnd.CloseListener closeListener) {
        this.owner=owner;
        this.closeListener=closeListener;
    }

    public void actionPerformed(ActionEvent e) {
        owner.hide();
        closeListener.closePressed();
    }
}
