/*
 * Enables the browser's buttons from the tree selection: OK and new folder need any selected node,
 * and removal needs a selected node that is not the root.
 */
package com.alee.blaze.cm.ftp;

import javax.swing.JButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class FtpFileBrowserTreeListener implements TreeSelectionListener {
    private final JButton ok;
    private final JButton newFolder;
    private final JButton removeFolder;
    private final FtpFileBrowser ftpFileBrowser;

    FtpFileBrowserTreeListener(FtpFileBrowser ftpFileBrowser, JButton ok, JButton newFolder, JButton removeFolder) {
        this.ftpFileBrowser = ftpFileBrowser;
        this.ok = ok;
        this.newFolder = newFolder;
        this.removeFolder = removeFolder;
    }

    public void valueChanged(TreeSelectionEvent e) {
        // Null when nothing is selected, which disables all three buttons.
        Object object = ftpFileBrowser.ftpTree.getLastSelectedPathComponent();
        ok.setEnabled(object != null);
        newFolder.setEnabled(object != null);
        // An FtpRoot node is never offered for removal, even when selected.
        removeFolder.setEnabled(object != null && !(object instanceof FtpRoot));
    }
}
