package com.alee.blaze.cm.ftp;

import org.apache.commons.net.ftp.FTPClient;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node for one remote file, shown in the FTP folder browser when it shows files.
 */
public class FtpFile extends DefaultMutableTreeNode {
    private String dir;
    private String name;

    /** The callers pass the browsing client; a file node does not use it. */
    public FtpFile(String dir, String name, FTPClient client) {
        this.dir = dir;
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public boolean isLeaf() {
        return true;
    }
}
