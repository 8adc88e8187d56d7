package com.alee.blaze.cm.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the update-files panel; pressing it leaves the panel unchanged.
 */
class FtpUploadWizard$2 implements ActionListener
{
    private final FtpUploadWizard.FtpUploadViewUpdateFilesPanel panel;

    FtpUploadWizard$2(FtpUploadWizard.FtpUploadViewUpdateFilesPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
    }
}
