package com.alee.blaze.cm.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class License$6
    implements ActionListener
{
    private final License.RegistryDialog dialog;

    License$6(License.RegistryDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Hides the registration dialog; the entered values are not checked.
     */
    public void actionPerformed(ActionEvent e)
    {
        dialog.hide();
    }
}
