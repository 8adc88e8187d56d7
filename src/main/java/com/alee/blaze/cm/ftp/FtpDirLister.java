/*
 * Lists the remote directory of one FtpDir and adds a child node for each entry, working directly
 * on that node and the FTP client it holds. It clears the node's children before listing, adds
 * each child as soon as it is read, and tells no listeners when it is done.
 */
package com.alee.blaze.cm.ftp;

import org.apache.commons.net.ftp.FTPFile;

import java.io.IOException;

import org.apache.log4j.Category;

class FtpDirLister implements Runnable {
    private static final Category LOG = Category.getInstance("com.alee.blaze.cm.ftp.FtpDir");

    private final FtpDir ftpDir;

    FtpDirLister(FtpDir ftpDir) {
        this.ftpDir = ftpDir;
    }

    public void run() {
        try {

            // Cleared before anything is read, so an IOException from changing directory or
            // listing leaves the node with no children.
            ftpDir.removeAllChildren();
            String thisDirPath = new StringBuffer().append(ftpDir.getDir()).append("/").append(ftpDir.getName()).toString();
            ftpDir.client.changeWorkingDirectory(thisDirPath);

            FTPFile[] ftpFiles = ftpDir.client.listFiles();
            if (ftpFiles != null) {
                for (int i = 0; i < ftpFiles.length; i++) {
                    FTPFile file = ftpFiles[i];

                    // Any entry that is not a directory, symbolic links included, is treated as a
                    // file here.
                    if (file.isDirectory()) {
                        ftpDir.add(new FtpDir(thisDirPath, file.getName(), ftpDir.client, ftpDir.showFiles));
                    } else {
                        if (ftpDir.showFiles) {
                            FtpFile ftpFile = new FtpFile(thisDirPath, file.getName(), ftpDir.client);
                            ftpDir.add(ftpFile);
                        }
                    }
                }
            }
        } catch (IOException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new StringBuffer().append("can't check kids of dir:").append(ftpDir.getDir()).append(ftpDir.getName()).toString());
            }
        }
    }
}
