package com.alee.blaze.cm.ftp;

import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPClient;
import com.alee.blaze.cm.ftp.event.ReadingChildListener;
import org.apache.commons.net.ftp.FTPFile;

import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Category;

/**
 * Tree node for one remote directory. Its children are listed by run on a background thread and set
 * on the event thread, and registered listeners are told once when that load ends.
 */
public class FtpDir extends DefaultMutableTreeNode implements Runnable {
    private static final Category LOG = Category.getInstance("com.alee.blaze.cm.ftp.FtpDir");

    private String dir;

    private String name;

    protected FTPClient client;

    protected boolean showFiles;

    protected Vector listeners = new Vector();

    public FtpDir(String dir, String name, FTPClient client, boolean showFiles) {
        this.client = client;
        this.showFiles = showFiles;
        setName(name);
        setDir(dir);

    }

    /**
     * Rebuilds the children from the server. This changes the client's working directory, which is
     * shared with every other node using the same client.
     */
    public void run() {
        final Vector kids = new Vector();
        try {

            // Children are collected first and then replace the old ones so a reload does not
            // append; if listing fails the node keeps only what was read.
            // Full path is dir + "/" + name, e.g. dir "/pub" and name "docs" give "/pub/docs".
            String thisDirPath = new StringBuffer().append(dir).append("/").append(name).toString();
            client.changeWorkingDirectory(thisDirPath);

            FTPFile[] ftpFiles = client.listFiles();
            if (ftpFiles != null) {
                for (int i = 0; i < ftpFiles.length; i++) {
                    FTPFile file = ftpFiles[i];

                    // Skipping "." and ".." keeps the node from listing itself or its parent as a
                    // child.
                    if ((file.isDirectory() || file.isSymbolicLink()) && (!file.getName().equals(".")) && (!file.getName().equals(".."))) {
                        boolean isDirectory = true;
                        // a symbolic link is a directory only if SIZE fails on it with 550
                        if (file.isSymbolicLink()) {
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
            if (LOG.isDebugEnabled()) {
                LOG.debug(new StringBuffer().append("can't check kids of dir:").append(dir).append(name).toString());
            }
        } finally {
            // Runs after an IOException too, so listeners are always notified and released.
            replaceChildren(kids);
        }
    }

    /**
     * Children are set and listeners told on the event thread.
     */
    protected void replaceChildren(final Vector kids) {
        Runnable apply = new Runnable() {
            public void run() {
                removeAllChildren();
                for (int i = 0; i < kids.size(); i++) {
                    add((MutableTreeNode) kids.elementAt(i));
                }
                fireReadingEnd();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            apply.run();
        } else {
            SwingUtilities.invokeLater(apply);
        }
    }

    /**
     * Each call starts a new thread; overlapping reads wait for each other on the shared client.
     */
    public void checkKids() {
        Thread th = new Thread(new Runnable() {
            public void run() {
                synchronized (client) {
                    FtpDir.this.run();
                }
            }
        });
        th.start();
    }    


    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return getName();
    }


    /**
     * Always false so the tree offers expansion before children are loaded, and for empty
     * directories.
     */
    public boolean isLeaf() {
        return false;
    }

    public void addReadingChildListener(ReadingChildListener l) {
        listeners.add(l);
    }

    public void removeReadingChildListener(ReadingChildListener l) {
        listeners.remove(l);
    }

    /**
     * Listeners are one-shot: they are cleared after the first notification, so callers register
     * again before each checkKids. Null entries are skipped.
     */
    protected void fireReadingEnd() {

        for (int i = 0; i < listeners.size(); i++) {
            ReadingChildListener listener = (ReadingChildListener) listeners.elementAt(i);
            if (listener != null) listener.readingEnd(this);
        }
        listeners.clear();
    }
}
