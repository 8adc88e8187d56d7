package com.alee.blaze.misc;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog that closes on ESC. Subclasses may change how ESC is handled by overriding addEscQuit(),
 * which the constructor calls.
 */
public class AdvDialog extends JDialog {

    public AdvDialog(Frame owner, boolean modal) {
        super(owner, modal);
        addEscQuit();
    }

    /**
     * Binds ESC to hiding the dialog.
     */
    protected void addEscQuit() {
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escQuit");
        getRootPane().getActionMap().put("escQuit", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }
}
