package com.alee.blaze.cm.gui.dialogs;

import javax.swing.JButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class License$3
    implements CaretListener
{
    private final JButton ok;
    private final License.RegistryDialog dialog;

    License$3(License.RegistryDialog dialog, JButton ok)
    {
        this.dialog = dialog;
        this.ok = ok;
    }

    /**
     * Runs on every caret move; OK stays disabled while the key or the name is empty.
     */
    public void caretUpdate(CaretEvent e)
    {
        ok.setEnabled(!dialog.key.getText().equals("") && !dialog.name.getText().equals(""));
    }
}
