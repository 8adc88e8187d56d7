package com.alee.blaze.cm.ftp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FtpUploadWizard$1 implements ListSelectionListener
{

    private final FtpUploadWizard.FtpUploadViewUpdateFilesPanel panel;

    FtpUploadWizard$1(FtpUploadWizard.FtpUploadViewUpdateFilesPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Remove is enabled only while a list entry is selected; clearing the selection disables it
     * again.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        //change button state
        panel.remove.setEnabled( panel.list.getSelectedValue() != null );
    }
}
