package com.alee.blaze.cm.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class License$4
    implements ActionListener
{
    private final License.DialogLicense dialog;

    License$4(License.DialogLicense dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Opens the registration dialog from the license dialog.
     */
    public void actionPerformed(ActionEvent e)
    {
        dialog.registryDialog();
    }
}
