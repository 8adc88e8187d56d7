/*
 * Runnable that disconnects the FTP client of the file browser reached through the given cancel
 * action.
 */
package com.alee.blaze.cm.ftp;

import java.io.IOException;

class FtpFileBrowserCancelTask implements Runnable {
    /**
     * Kept only to reach the browser; the client is read from it when run is called, not when the
     * task is built.
     */
    private final FtpFileBrowser.CancelAction cancelAction;

    FtpFileBrowserCancelTask(FtpFileBrowser.CancelAction cancelAction) {
        this.cancelAction = cancelAction;
    }

    /**
     * Disconnects only while connected; an IOException from disconnect is ignored.
     */
    public void run() {
        try {
            if (cancelAction.ftpFileBrowser.client.isConnected()) {
                cancelAction.ftpFileBrowser.client.disconnect();
            }
        } catch (IOException ex) {
        }
    }
}
