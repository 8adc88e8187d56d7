package com.alee.blaze.cm.ftp.event;

import com.alee.blaze.cm.ftp.FtpDir;

import java.util.EventListener;

/**
 * FTP Directory assignment reading finished event listener.
 */

public interface ReadingChildListener extends EventListener {
    /**
     * Receives the directory whose reading has finished.
     */
    public void readingEnd(FtpDir newDir);
}
