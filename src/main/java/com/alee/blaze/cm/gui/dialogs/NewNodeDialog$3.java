package com.alee.blaze.cm.gui.dialogs;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NewNodeDialog$3 extends KeyAdapter
{
    private final NewNodeDialog dialog;

    NewNodeDialog$3(NewNodeDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Refreshes the OK state after every key release in the name field.
     */
    public void keyReleased(KeyEvent e)
    {
        dialog.checkEmptiness();
    }
}
