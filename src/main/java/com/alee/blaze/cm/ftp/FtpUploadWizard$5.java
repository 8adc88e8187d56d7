package com.alee.blaze.cm.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpUploadWizard$5 implements ActionListener
{
    private final FtpUploadWizard.FtpUploadOptionsPanel panel;

    FtpUploadWizard$5(FtpUploadWizard.FtpUploadOptionsPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Here the option is disabled before updateButtons runs, the reverse of the enabling handler.
     */
    public void actionPerformed(ActionEvent e)
    {
        // disable the graphics upload option
        panel.wizard.graphicsUpl.setEnabled( false );
        panel.wizard.updateButtons();
    }
}
