/*
 * Builds a JTree over an FtpRoot for the given client, then starts reading the root and blocks in
 * the modal show(), so the constructor returns only after OK, Cancel or a close. Every read, of
 * the root or of a folder being expanded, reports to dirReadingChildListener, which refreshes the
 * model on the event thread and walks the tree down towards dir. Buttons start disabled and are
 * switched by a selection listener. The shared client is locked while folders are made or removed.
 * Only OK sets selectedPath, which the caller reads afterwards with getSelectedPath.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.ftp.event.ReadingChildListener;
import com.alee.blaze.mainStarterBlaze;
import org.apache.commons.net.ftp.FTPClient;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

/**
 * Modal browser of the remote folders of a connected client: a folder is read when it is
 * expanded; folders can be made and removed; OK gives the selected path. The folders down to dir
 * are opened and dir is selected.
 */
public class FtpFileBrowser extends JDialog {
    private static final Category LOG = Category.getInstance(FtpFileBrowser.class.getName());

    private static final String AREA = "cm.ContentPanel.dialogs.DialogFtpSettings.properties";

    /**
     * Package-visible so the helper classes in this package can use the client and tree.
     */
    FTPClient client;
    JTree ftpTree;
    JSplitPane split;
    private DefaultTreeModel model;
    /**
     * The path still to be reached; emptied once it has been selected.
     */
    private String dir;
    private String selectedPath;

    /** Shows a read folder in the tree and opens the way to dir. */
    ReadingChildListener dirReadingChildListener = new ReadingChildListener() {
        // Tree and model changes are handed to the event thread with invokeLater.
        public void readingEnd(final FtpDir newDir) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Tells the JTree the folder's children were replaced, so the new nodes are
                    // shown.
                    model.nodeStructureChanged(newDir);
                    TreePath dirPath = new TreePath(newDir.getPath());
                    // A folder read with no children is left closed.
                    if (newDir.getChildCount() > 0) ftpTree.expandPath(dirPath);
                    for (int i = 0; i < newDir.getChildCount(); i++) {
                        String path = pathOf(newDir.getChildAt(i));
                        TreePath treePath = dirPath.pathByAddingChild(newDir.getChildAt(i));
                        // With dir "/www/site", a child "/www" is expanded (which reads it through
                        // the will-expand listener) and its child "/www/site" is then selected;
                        // the added "/" keeps "/www2" from matching "/www".
                        if (dir.equals(path)) {
                            ftpTree.setSelectionPath(treePath);
                            // Each child path contains "/", so an empty dir matches no child and
                            // later reads select nothing.
                            dir = "";
                        } else if (dir.startsWith(path + "/")) {
                            ftpTree.expandPath(treePath);
                        }
                    }
                }
            });
        }
    };

    public FtpFileBrowser(FTPClient client, String dir, String title, boolean showFiles) {
        super(mainStarterBlaze.getBlazeMainFrame(), title, true);
        this.client = client;
        // Null becomes "" so the equals and startsWith calls in the read listener cannot fail.
        this.dir = dir == null ? "" : dir;
        // The root is labelled with the server's host name, so the client must already be
        // connected.
        FtpRoot root = new FtpRoot(client, client.getRemoteAddress().getHostName(), showFiles);
        model = new DefaultTreeModel(root);
        ftpTree = new JTree(model);
        // A folder with no children yet is read when it is opened.
        ftpTree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                Object node = e.getPath().getLastPathComponent();
                // A folder that already has children is not read again; one read as empty is read
                // again at each expand.
                if (node instanceof FtpDir && ((FtpDir) node).getChildCount() == 0) {
                    ((FtpDir) node).addReadingChildListener(dirReadingChildListener);
                    ((FtpDir) node).checkKids();
                }
            }

            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });

        JButton ok = new JButton(new OKAction(this));
        JButton newFolder = new JButton(new NewFolderAction(this));
        JButton removeFolder = new JButton(new RemoveDirAction(this));
        // All three stay disabled until the selection listener enables them.
        ok.setEnabled(false);
        newFolder.setEnabled(false);
        removeFolder.setEnabled(false);
        ftpTree.addTreeSelectionListener(new FtpFileBrowserTreeListener(this, ok, newFolder, removeFolder));

        JPanel folderPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        folderPane.add(newFolder);
        folderPane.add(removeFolder);
        split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(ftpTree), folderPane);
        split.addComponentListener(new FtpFileBrowserResizeAdapter(this));
        getContentPane().add(split, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        buttons.add(new JButton(new CancelAction(this)));
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 420);
        setLocationRelativeTo(mainStarterBlaze.getBlazeMainFrame());

        // The listener is added before the read starts, so the root's result is not missed.
        root.addReadingChildListener(dirReadingChildListener);
        root.checkKids();
        // Blocks here because the dialog is modal.
        show();
    }

    /** The chosen path, or null when the browser was cancelled or closed. */
    public String getSelectedPath() {
        return selectedPath;
    }

    /** Remote path of a node: the root's folder, or the folder of a node with its name added. */
    static String pathOf(Object node) {
        // An empty root folder is shown as "/".
        if (node instanceof FtpRoot) return ((FtpRoot) node).getDir().length() == 0 ? "/" : ((FtpRoot) node).getDir();
        if (node instanceof FtpDir) return ((FtpDir) node).getDir() + "/" + ((FtpDir) node).getName();
        return ((FtpFile) node).getDir() + "/" + ((FtpFile) node).getName();
    }

    /** Makes or removes a remote folder; when the server refuses or fails, shows its reply and gives false. */
    private boolean folderCommand(boolean make, String path) {
        try {
            // Locks the shared client so this command and its reply do not interleave with other
            // code locking it.
            synchronized (client) {
                if (make ? client.makeDirectory(path) : client.removeDirectory(path)) return true;
            }
        } catch (IOException ex) {
            LOG.error("Can't " + (make ? "make" : "remove") + " folder " + path, ex);
        }
        // Reached after a refusal or an IOException; the reply string is the server's last reply.
        JOptionPane.showMessageDialog(this, client.getReplyString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    public static class OKAction extends AbstractAction {
        final FtpFileBrowser ftpFileBrowser;

        public OKAction(FtpFileBrowser ftpFileBrowser) {
            this.ftpFileBrowser = ftpFileBrowser;
            putValue(Action.NAME, LanguageManager.getValue("ConfirmDialog", "ok"));
        }

        public void actionPerformed(ActionEvent e) {
            // Takes the node selected at the moment OK is pressed.
            ftpFileBrowser.selectedPath = pathOf(ftpFileBrowser.ftpTree.getLastSelectedPathComponent());
            ftpFileBrowser.hide();
        }
    }

    public static class CancelAction extends AbstractAction {
        final FtpFileBrowser ftpFileBrowser;

        public CancelAction(FtpFileBrowser ftpFileBrowser) {
            this.ftpFileBrowser = ftpFileBrowser;
            putValue(Action.NAME, LanguageManager.getValue("ConfirmDialog", "cancel"));
        }

        public void actionPerformed(ActionEvent e) {
            // The cancel task is run directly on this thread, so it finishes before the dialog
            // hides.
            ftpFileBrowser.selectedPath = null;
            new FtpFileBrowserCancelTask(this).run();
            ftpFileBrowser.hide();
        }
    }

    /** Asks a name and makes that folder in the selected one, then reads the selected one again. */
    public static class NewFolderAction extends AbstractAction {
        final FtpFileBrowser ftpFileBrowser;

        public NewFolderAction(FtpFileBrowser ftpFileBrowser) {
            this.ftpFileBrowser = ftpFileBrowser;
            putValue(Action.NAME, LanguageManager.getValue(AREA, "newFolder"));
        }

        public void actionPerformed(ActionEvent e) {
            Object node = ftpFileBrowser.ftpTree.getLastSelectedPathComponent();
            // FtpRoot counts as a folder here, so a folder can be made at the root.
            if (!(node instanceof FtpDir)) return;
            String name = JOptionPane.showInputDialog(ftpFileBrowser, LanguageManager.getValue(AREA, "newFolderName"));
            // A cancelled or blank name makes nothing; the name is trimmed.
            if (name == null || name.trim().length() == 0) return;
            String path = pathOf(node);
            // Avoids a double slash: path "/" and name "docs" give "/docs", path "/www" gives
            // "/www/docs"; the selected folder is refreshed only after success.
            if (ftpFileBrowser.folderCommand(true, (path.endsWith("/") ? path : path + "/") + name.trim()))
                SwingUtilities.invokeLater(new FtpFileBrowserNewFolderTask(this, (FtpDir) node));
        }
    }

    /** Removes the selected (empty) folder on the server, then reads its parent again. */
    public static class RemoveDirAction extends AbstractAction {
        final FtpFileBrowser ftpFileBrowser;

        public RemoveDirAction(FtpFileBrowser ftpFileBrowser) {
            this.ftpFileBrowser = ftpFileBrowser;
            putValue(Action.NAME, LanguageManager.getValue(AREA, "removeFolder"));
        }

        public void actionPerformed(ActionEvent e) {
            Object node = ftpFileBrowser.ftpTree.getLastSelectedPathComponent();
            // The root cannot be removed.
            if (!(node instanceof FtpDir) || node instanceof FtpRoot) return;
            if (ftpFileBrowser.folderCommand(false, pathOf(node)))
                SwingUtilities.invokeLater(new FtpFileBrowserRemoveDirTask(this, (FtpDir) ((FtpDir) node).getParent()));
        }
    }
}
