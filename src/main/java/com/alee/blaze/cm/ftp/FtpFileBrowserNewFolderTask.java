/*
 * Reloads the children of a directory node in the background and selects that node in the
 * browser's tree.
 */
package com.alee.blaze.cm.ftp;

import javax.swing.tree.TreePath;

class FtpFileBrowserNewFolderTask implements Runnable {
    private final FtpDir dir;
    private final FtpFileBrowser.NewFolderAction newFolderAction;

    FtpFileBrowserNewFolderTask(FtpFileBrowser.NewFolderAction newFolderAction, FtpDir dir) {
        this.newFolderAction = newFolderAction;
        this.dir = dir;
    }

    public void run() {
        // Added before checkKids so the end of the reload cannot be missed; fireReadingEnd clears
        // its listeners, so each reload must add it again.
        dir.addReadingChildListener(newFolderAction.ftpFileBrowser.dirReadingChildListener);
        dir.checkKids();

        // Runs at once, while the listing is still going on its own thread.
        newFolderAction.ftpFileBrowser.ftpTree.setSelectionPath(new TreePath(dir.getPath()));
    }
}
