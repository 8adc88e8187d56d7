package com.alee.blaze.cm.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class License$1
    implements ActionListener
{
    private final License.RegistryDialog dialog;

    License$1(License.RegistryDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Checks name and key; success calls rightKey, LicenseException calls wrongKey, and an
     * IOException is only logged.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            License.checkKey(dialog.name.getText(), dialog.key.getText());
            dialog.rightKey();
        } catch (IOException e1)
        {
            License.LOG.error("Property error", e1);
        } catch (License.LicenseException e1)
        {
            dialog.wrongKey();
        }
    }
}
