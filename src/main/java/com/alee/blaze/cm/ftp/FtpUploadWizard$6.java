package com.alee.blaze.cm.ftp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FtpUploadWizard$6 extends MouseAdapter
{

    private final FtpUploadWizard.HelpButton helpButton;

    FtpUploadWizard$6(FtpUploadWizard.HelpButton helpButton)
    {
        this.helpButton = helpButton;
    }

    /**
     * Any click on the help button, with any mouse button, opens the help.
     */
    public void mouseClicked(MouseEvent e)
    {
        // show help
        helpButton.viewHelp();
    }
}
