package com.alee.blaze.cm.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpUploadWizard$4 implements ActionListener
{
    private final FtpUploadWizard.FtpUploadOptionsPanel panel;

    FtpUploadWizard$4(FtpUploadWizard.FtpUploadOptionsPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Buttons are refreshed first, then graphics upload is enabled. The disabling handler uses the
     * reverse order.
     */
    public void actionPerformed(ActionEvent e)
    {
        panel.wizard.updateButtons();
        // enable the graphics upload option
        panel.wizard.graphicsUpl.setEnabled( true );
    }
}
