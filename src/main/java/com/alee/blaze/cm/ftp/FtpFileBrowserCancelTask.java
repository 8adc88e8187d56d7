package com.alee.blaze.cm.ftp;

import org.apache.commons.net.SocketClient;

import java.io.IOException;

class FtpFileBrowserCancelTask implements Runnable {
    private final FtpFileBrowser.CancelAction cancelAction;

    FtpFileBrowserCancelTask(FtpFileBrowser.CancelAction cancelAction) {
        this.cancelAction = cancelAction;
    }

    /**
     * Disconnects only while connected; an IOException from disconnect is ignored. The cast
     * requires the client to be a SocketClient.
     */
    public void run() {
        try {
            if (((SocketClient) cancelAction.ftpFileBrowser.client).isConnected()) {
                cancelAction.ftpFileBrowser.client.disconnect();
            }
        } catch (IOException ex) {
        }
    }
}
