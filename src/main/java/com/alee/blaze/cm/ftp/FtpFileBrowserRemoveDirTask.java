/*
 * Reloads the children of a parent directory node in the background and selects the parent in the
 * browser's tree.
 */
package com.alee.blaze.cm.ftp;

import javax.swing.tree.TreePath;

class FtpFileBrowserRemoveDirTask implements Runnable{
    private final FtpDir parent;
    private final FtpFileBrowser.RemoveDirAction removeDirAction;

    FtpFileBrowserRemoveDirTask(FtpFileBrowser.RemoveDirAction removeDirAction, FtpDir parent) {
        this.removeDirAction = removeDirAction;
        this.parent = parent;
    }

    public void run() {
        // Registered before the reload starts because listeners are dropped after each reading-end
        // event.
        parent.addReadingChildListener(removeDirAction.ftpFileBrowser.dirReadingChildListener);
        parent.checkKids();

        // Selection happens immediately, before the background listing has finished.
        removeDirAction.ftpFileBrowser.ftpTree.setSelectionPath(new TreePath(parent.getPath()));
    }
}
