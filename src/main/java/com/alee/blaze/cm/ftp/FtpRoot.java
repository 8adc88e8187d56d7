/*
 * Root node of the remote tree: it lists the client's current working directory instead of
 * building a path from dir and name. Children are built with the same rules as FtpDir, with
 * symbolic links tested by a SIZE command. On an IOException it shows an error dialog and logs the
 * failure, and in every case the collected children replace the old ones and the reading-end
 * listeners are told.
 */
package com.alee.blaze.cm.ftp;

import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPClient;
import com.alee.blaze.mainStarterBlaze;
import org.apache.commons.net.ftp.FTPFile;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class FtpRoot extends FtpDir {
    private static final Category LOG = Category.getInstance("com.alee.blaze.cm.ftp.FtpRoot");

    private String name;

    public FtpRoot(FTPClient client, String name, boolean showFiles) {
        // The empty dir given here is replaced by the working directory each time run executes.
        super("", name, client, showFiles);
        setName(name);
    }

    public void run() {
        // If listing fails, the root keeps only what was read.
        final Vector kids = new Vector();
        try {
            // Children get this path as their dir, e.g. "/home/u" gives a child path
            // "/home/u/docs"; the root's own name is not appended. "/" is kept as "".
            String thisDirPath = client.printWorkingDirectory();
            // A null path means the server gave no directory; throwing sends this case through the
            // same error dialog and log as a failed listing.
            if (thisDirPath == null) throw new IOException("Working directory not available: " + client.getReplyString());
            if (thisDirPath.endsWith("/")) thisDirPath = thisDirPath.substring(0, thisDirPath.length() - 1);
            setDir(thisDirPath);

            FTPFile[] ftpFiles = client.listFiles();
            if (ftpFiles != null) {
                for (int i = 0; i < ftpFiles.length; i++) {
                    FTPFile file = ftpFiles[i];

                    if ((file.isDirectory() || file.isSymbolicLink()) && (!file.getName().equals(".")) && (!file.getName().equals(".."))) {
                        boolean isDirectory = true;
                        // a symbolic link is a directory only if SIZE fails on it with 550
                        if (file.isSymbolicLink()) {
                            // With the root at "/", stored as "", a link named "lib" sends "SIZE
                            // /lib".
                            int resp = client.sendCommand(new StringBuffer().append("SIZE ").append(thisDirPath).append("/").append(file.getName()).toString());
                            if (resp != FTPReply.FILE_UNAVAILABLE) {
                                isDirectory = false;
                            }
                        }

                        if (isDirectory) kids.add(new FtpDir(thisDirPath, file.getName(), client, showFiles));
                    } else if (file.isFile()) {
                        if (showFiles) {
                            FtpFile ftpFile = new FtpFile(thisDirPath, file.getName(), client);
                            kids.add(ftpFile);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException, a failed listing included, is reported to the user as a connection
            // error.
            JOptionPane.showMessageDialog(mainStarterBlaze.getBlazeMainFrame(), new JLabel("Error connecting to the ftp sever."), "Ftp Client Error.", JOptionPane.ERROR_MESSAGE);
            LOG.error("Connection refused", e);
        } finally {
            // In finally so listeners are told even after a failure, with the node holding only
            // what was read.
            replaceChildren(kids);
        }
    }
}
