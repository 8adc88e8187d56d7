package com.alee.blaze.cm.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class License$2
    implements ActionListener
{
    private final License.RegistryDialog dialog;

    License$2(License.RegistryDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Hides the registration dialog without checking the entered name or key.
     */
    public void actionPerformed(ActionEvent e)
    {
        dialog.hide();
    }
}
