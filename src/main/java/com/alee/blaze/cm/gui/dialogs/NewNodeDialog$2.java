package com.alee.blaze.cm.gui.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NewNodeDialog$2 extends KeyAdapter
{
    private final NewNodeDialog dialog;

    NewNodeDialog$2(NewNodeDialog dialog)
    {
        this.dialog = dialog;
    }

    public void keyReleased(KeyEvent e)
    {
        // Key code 27 is Escape: closes the dialog as not confirmed.
        if(e.getKeyCode() == 27)
        {
            dialog.isConfirmed = false;
            dialog.setVisible(false);
        }
    }
}
