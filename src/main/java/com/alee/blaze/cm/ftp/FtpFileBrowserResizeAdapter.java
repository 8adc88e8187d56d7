/*
 * Keeps the browser's split pane divider 50 pixels above the bottom of the pane on each resize.
 */
package com.alee.blaze.cm.ftp;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FtpFileBrowserResizeAdapter extends ComponentAdapter{
    private final FtpFileBrowser ftpFileBrowser;

    FtpFileBrowserResizeAdapter(FtpFileBrowser ftpFileBrowser) {
        this.ftpFileBrowser = ftpFileBrowser;
    }

    public void componentResized(ComponentEvent e) {
        super.componentResized(e);
        // For example, a pane 400 pixels high puts the divider at 350.
        ftpFileBrowser.split.setDividerLocation(ftpFileBrowser.split.getHeight() - 50);
    }
}
