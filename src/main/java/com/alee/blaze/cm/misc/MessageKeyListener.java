/*
 * Closes a Message when Escape is released, recording CANCEL as the pressed button even if that
 * dialog showed no Cancel button.
 */
package com.alee.blaze.cm.misc;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MessageKeyListener extends KeyAdapter {
    private final Message owner;

    MessageKeyListener(Message owner) {
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            owner.pressedButton = Message.CANCEL;
            owner.setVisible(false);
        }

    }
}
