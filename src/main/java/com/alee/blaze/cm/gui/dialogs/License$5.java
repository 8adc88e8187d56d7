package com.alee.blaze.cm.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class License$5
    implements ActionListener
{
    private final License.RegistryDialog dialog;

    License$5(License.RegistryDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Checks key and name; success calls rightKey, LicenseException calls wrongKey, and an
     * IOException is only logged.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            License.checkKey(dialog.key.getText(), dialog.name.getText());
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
