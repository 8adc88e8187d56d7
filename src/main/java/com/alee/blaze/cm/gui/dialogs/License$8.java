package com.alee.blaze.cm.gui.dialogs;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class License$8
    implements CaretListener
{
    private final License.RegistryDialog dialog;

    License$8(License.RegistryDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Prints a fixed marker to standard output on every caret move.
     */
    public void caretUpdate(CaretEvent e)
    {
        System.out.println("we4324");
    }
}
