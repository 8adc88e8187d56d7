package com.alee.blaze.cm.gui.dialogs;

import javax.swing.JButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class License$7
    implements CaretListener
{
    private final JButton ok;
    private final License.RegistryDialog dialog;

    License$7(License.RegistryDialog dialog, JButton ok)
    {
        this.dialog = dialog;
        this.ok = ok;
    }

    /**
     * Runs on every caret move; OK stays disabled while the name or the key is empty.
     */
    public void caretUpdate(CaretEvent e)
    {
        ok.setEnabled(!dialog.name.getText().equals("") && !dialog.key.getText().equals(""));
    }
}
