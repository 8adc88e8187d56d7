/*
 * Drives the program's FTP settings and upload dialogs against an Apache FtpServer that runs in
 * the same JVM, then checks the server's home folder on disk to see what was sent. The tests run
 * in name order and depend on each other: a_ stores /site as the HTML folder that b_ and c_ upload
 * into, b_ fills the static edited list that c_ deletes from, and d_ stops the server, so it has
 * to run last. A click that opens a modal dialog is sent through later, and the test then waits
 * for that dialog and answers it.
 */
package com.alee.blaze;

import static com.alee.blaze.ProgramFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alee.blaze.cm.ftp.FtpSettingsPanel;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.gui.ContentPanel;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementImgObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * J32 FTP settings with the remote folder browser and J33 FTP upload, against an Apache FtpServer
 * on 127.0.0.1 (a free port, a temporary home with the folders www and old).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FtpJobsTest {

    /**
     * Property area that holds the labels and titles of the FTP settings panel and its folder
     * browser.
     */
    private static final String SETTINGS = "cm.ContentPanel.dialogs.DialogFtpSettings.properties";
    /**
     * Property area that holds the upload dialog texts, including the error title and messages
     * that d_ compares against.
     */
    private static final String UPLOAD = "cm.ContentPanel.dialogs.DialogFtpUpload";
    /**
     * Temporary folder that is both the FTP user's home and the place the assertions look for
     * uploaded files.
     */
    private static File home;
    private static FtpServer server;
    /**
     * Port picked in start and used both for the server's listener and for the host text typed
     * into the settings.
     */
    private static int port;
    private static BlazeMainFrame frame;
    /**
     * Pages edited and saved in b_, in tree order; c_ deletes the second one, so b_ must run
     * first.
     */
    private static List<TreeElementLeafObj> edited = new ArrayList<>();

    /**
     * Seeds the home with www/index.html and an empty folder named old, starts the server, and
     * only then starts the program.
     */
    @BeforeClass
    public static void start() throws Exception {
        // Because www holds a file, a_ can check that removing a non-empty folder is refused,
        // while old is empty and can be removed.
        home = Files.createTempDirectory("ftphome").toFile();
        new File(home, "www").mkdir();
        Files.write(new File(home, "www/index.html").toPath(), "old site".getBytes("UTF-8"));
        new File(home, "old").mkdir();
        // Port 0 lets the OS pick a free port, and the socket is closed right away so the FTP
        // listener can bind it. Another process could take the port in between.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        // Clear-text encryption makes the stored password compare directly with the "secret" typed
        // into the settings.
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName("blaze");
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // WritePermission lets the user make and remove folders and upload files, which every test
        // but d_ needs.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        userManager.save(user);
        factory.setUserManager(userManager);
        server = factory.createServer();
        server.start();
        frame = ProgramFixture.start();
    }

    @AfterClass
    public static void stop() {
        // Null when start failed before the server was created; d_ has already stopped it once, so
        // stop runs on a stopped server.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * J32: enter the local server, browse (the folder of the field is opened), make a folder, remove
     * one (a folder with files is refused), choose the HTML folder.
     */
    @Test
    public void a_settingsBrowseAndChooseTheHtmlFolder() throws Exception {
        // openFtpSettings types the host and login with the correct password, but leaves the
        // dialog open so the browser can be used first.
        Dialog settings = openFtpSettings("secret");
        FtpSettingsPanel panel = ProgramFixture.find(settings, FtpSettingsPanel.class, p -> true);
        ProgramFixture.later(() -> ProgramFixture.button(panel, "...").doClick());
        Dialog browser = ProgramFixture.waitForDialog(LanguageManager.getValue(SETTINGS, "FtpBrowserTitle"));
        JTree tree = ProgramFixture.find(browser, JTree.class, t -> true);
        // The folder of the field (/www, the default) is opened and selected.
        waitFor(() -> node(tree, "old") != null && "www".equals(String.valueOf(tree.getLastSelectedPathComponent())));
        // A folder with files in it is not removed: the server's answer is shown.
        ProgramFixture.later(() -> ProgramFixture.button(browser, LanguageManager.getValue(SETTINGS, "removeFolder")).doClick());
        // The refusal is found as a second dialog holding a JOptionPane, because the browser
        // itself is also a Dialog.
        Dialog refused = ProgramFixture.waitForWindow(Dialog.class, d -> d != browser && ProgramFixture.find(d, JOptionPane.class, p -> true) != null);
        ProgramFixture.onEdt(() -> ProgramFixture.find(refused, AbstractButton.class, b -> true).doClick());
        // The file still existing shows that www was not removed on the server.
        assertTrue(new File(home, "www/index.html").isFile());

        // Row 0 is the tree's root, so the new folder is made at the top of the home, next to www
        // and old.
        ProgramFixture.onEdt(() -> tree.setSelectionRow(0));
        ProgramFixture.later(() -> ProgramFixture.button(browser, LanguageManager.getValue(SETTINGS, "newFolder")).doClick());
        Dialog ask = ProgramFixture.waitForWindow(Dialog.class, d -> d != browser && ProgramFixture.find(d, JOptionPane.class, p -> true) != null);
        ProgramFixture.onEdt(() -> {
            ProgramFixture.find(ask, JTextField.class, f -> true).setText("site");
            ProgramFixture.button(ask, "OK").doClick();
        });
        // Waits for both the folder on disk and its node in the tree, so the tree has been
        // refreshed before old is looked up.
        waitFor(() -> new File(home, "site").isDirectory() && node(tree, "site") != null);

        TreePath old = node(tree, "old");
        ProgramFixture.onEdt(() -> tree.setSelectionPath(old));
        // No dialog comes up when an empty folder is removed, so the click can run directly on the
        // event thread.
        ProgramFixture.onEdt(() -> ProgramFixture.button(browser, LanguageManager.getValue(SETTINGS, "removeFolder")).doClick());
        waitFor(() -> !new File(home, "old").exists() && node(tree, "old") == null);

        // OK with site selected sets the HTML path field to "/site", which b_ and c_ then upload
        // into.
        TreePath site = node(tree, "site");
        ProgramFixture.onEdt(() -> {
            tree.setSelectionPath(site);
            ProgramFixture.button(browser, LanguageManager.getValue("ConfirmDialog", "ok")).doClick();
        });
        waitFor(() -> !browser.isShowing());
        // The field is set once the browser's modal loop has returned on the event thread.
        ProgramFixture.idle();
        assertEquals("/site", field(panel, "htmlpath").getText());
        ProgramFixture.onEdt(() -> ProgramFixture.button(settings, settingsOk()).doClick());
        assertEquals("/site", FtpStorageKeeper.getInstance().getFtpHtmlDir());
        assertEquals("127.0.0.1:" + port, FtpStorageKeeper.getInstance().getFtpHost());
    }

    /**
     * J33: two pages edited (one gets a new image through the image manager) and saved; FTP upload
     * asks to compile, then the pages and the image are on the server.
     */
    @Test
    public void b_uploadSendsTheChangedPagesAndImages() throws Exception {
        // Opens each of the two pages, types text at the caret, inserts one new image into the
        // first page only, saves, and uploads.
        ContentPanel cp = frame.getContentPanel();
        // leaves must walk the Swing tree model on the event thread; it returns exactly two
        // leaves, which is what the later index 1 in c_ needs.
        edited.addAll(ProgramFixture.onEdt(() -> leaves(cp)));
        assertEquals(2, edited.size());
        // The GIF is written next to the home rather than inside it, so it cannot be mistaken for
        // an uploaded file.
        File gif = new File(home.getParentFile(), "ftp-logo.gif");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "gif", gif);
        TreeElementImgObj image = null;
        for (TreeElementLeafObj leaf : edited) {
            ProgramFixture.onEdt(() -> {
                cp.structurePanel.tree.setSelectionPath(new TreePath(leaf.getPath()));
                cp.openDocumentAction.actionPerformed(null);
            });
            // Waits for the document to open before its edit pane is used.
            ProgramFixture.idle();
            ProgramFixture.onEdt(() -> cp.editPanel.getCurrentEditPanel().getPane().replaceSelection("Uploaded by FTP "));
            if (image == null) {
                image = insertNewImage(cp, gif);
            }
            ProgramFixture.onEdt(() -> cp.editPanel.saveCurrentDocumentAction.actionPerformed(null));
        }
        // The first upload asks whether to compile first, so upload(true) answers that question.
        upload(true);
        for (TreeElementLeafObj leaf : edited) {
            // Each page is uploaded as its primary key plus ".html" under the chosen /site folder.
            File page = new File(home, "site/" + leaf.getPrimaryKey() + ".html");
            assertTrue(page.getPath(), page.isFile());
            assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("Uploaded by FTP"));
        }
        File remoteImage = new File(home, "site/images/" + image.getSrc());
        assertTrue(remoteImage.getPath(), remoteImage.isFile());
        // Equal lengths show that the image bytes were sent without being re-encoded.
        assertEquals(gif.length(), remoteImage.length());
        assertTrue(new File(home, "site/index.html").isFile());
        assertTrue(new File(home, "site/simple_graphics/style.css").isFile());
        // A successful upload clears the list of changed documents, so the next upload starts from
        // nothing.
        assertEquals(0, FtpStorageKeeper.getInstance().getChangedDocumentsList().length);
    }

    /** Edit > Insert image: uploads the file in the image manager and inserts it. */
    private static TreeElementImgObj insertNewImage(ContentPanel cp, File gif) throws Exception {
        ProgramFixture.later(() -> cp.editPanel.insertImageAction.actionPerformed(new ActionEvent(cp, 0, "")));
        Dialog im = ProgramFixture.waitForDialog(LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "IMtitle"));
        JTree tree = ProgramFixture.find(im, JTree.class, x -> true);
        // Row 0 is the image tree's root, so the upload lands at the top level.
        ProgramFixture.onEdt(() -> tree.setSelectionRow(0));
        imageButton(im, "uploadTooltip");
        // The chooser's dialog is found as a Dialog other than the manager that holds a
        // JFileChooser; approveSelection then acts like pressing its approve button.
        JFileChooser chooser = ProgramFixture.find(ProgramFixture.waitForWindow(Dialog.class,
                w -> w != im && ProgramFixture.find(w, JFileChooser.class, x -> true) != null), JFileChooser.class, x -> true);
        ProgramFixture.onEdt(() -> {
            chooser.setSelectedFile(gif);
            chooser.approveSelection();
        });
        ProgramFixture.idle();
        TreeElementImgObj image = ProgramFixture.onEdt(() -> (TreeElementImgObj) tree.getLastSelectedPathComponent());
        imageButton(im, "insertTooltip");
        waitFor(() -> !im.isShowing());
        return image;
    }

    /**
     * Finds the image manager button whose tooltip is the localized text for tooltipKey, then
     * clicks it later because it may open a dialog.
     */
    private static void imageButton(Dialog im, String tooltipKey) {
        String tip = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", tooltipKey);
        AbstractButton b = ProgramFixture.find(im, AbstractButton.class, x -> tip.equals(x.getToolTipText()));
        ProgramFixture.later(b::doClick);
    }

    /** J33: a page deleted in the structure is removed from the server by the next upload. */
    @Test
    public void c_uploadRemovesADeletedPage() throws Exception {
        ContentPanel cp = frame.getContentPanel();
        // Index 1 is the second page saved in b_; the first stays on the server and shows that
        // only the deleted page is removed.
        TreeElementLeafObj gone = edited.get(1);
        ProgramFixture.onEdt(() -> cp.structurePanel.tree.setSelectionPath(new TreePath(gone.getPath())));
        ProgramFixture.later(() -> cp.structurePanel.removeElementAction.actionPerformed(null));
        Dialog confirm = ProgramFixture.waitForDialog(LanguageManager.getValue("cm.StructurePanel.dialogs.RemoveConfirmDialog", "title"));
        // The confirm button's text " Yes " has spaces around it, and the lookup matches it
        // exactly.
        ProgramFixture.onEdt(() -> ProgramFixture.button(confirm, " Yes ").doClick());
        // The removal is queued for the next upload as a deleted document. The count becomes 1
        // once the removal has been confirmed.
        waitFor(() -> FtpStorageKeeper.getInstance().getDeletedDocumentsList().length == 1);

        // No compile question is waited for this time, so upload(false) goes straight to the page
        // selection.
        upload(false);
        assertFalse(new File(home, "site/" + gone.getPrimaryKey() + ".html").exists());
        assertTrue(new File(home, "site/" + edited.get(0).getPrimaryKey() + ".html").isFile());
        // The upload also empties the deleted list.
        assertEquals(0, FtpStorageKeeper.getInstance().getDeletedDocumentsList().length);
    }

    /** A wrong password and a stopped server each give their message; nothing is browsed. */
    @Test
    public void d_wrongPasswordAndStoppedServerAreReported() throws Exception {
        // Same host and login, but the password "wrong" makes the server refuse the login when the
        // browser button is pressed.
        Dialog settings = openFtpSettings("wrong");
        FtpSettingsPanel panel = ProgramFixture.find(settings, FtpSettingsPanel.class, p -> true);
        ProgramFixture.later(() -> ProgramFixture.button(panel, "...").doClick());
        assertEquals(LanguageManager.getValue(UPLOAD, "cantLogin"), closeError());

        // With the listener stopped, the same button can no longer connect, which gives a separate
        // message from a refused login.
        server.stop();
        ProgramFixture.later(() -> ProgramFixture.button(panel, "...").doClick());
        assertEquals(LanguageManager.getValue(UPLOAD, "cantConnectToFTPServer"), closeError());
        // The dialog is closed with Cancel, not OK, so the wrong password is not passed to the
        // settings OK handler.
        ProgramFixture.onEdt(() -> ProgramFixture.button(settings, LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "CancelButtonName")).doClick());
    }

    /** Runs File > FTP upload (answering the compile question when asked) and chooses all pages. */
    private static void upload(boolean compileAsked) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        ProgramFixture.later(() -> {
            ProgramFixture.menuItem(frame.getContentPanel().menu, LanguageManager.getValue("cm.ContentPanel.actions", "FtpUploadActionName")).doClick();
            done.set(true);
        });
        if (compileAsked) {
            // The compile question is found by its literal title "FTP", not by a localized key.
            Dialog compile = ProgramFixture.waitForWindow(Dialog.class, d -> "FTP".equals(d.getTitle()));
            ProgramFixture.onEdt(() -> ProgramFixture.button(compile, LanguageManager.getValue("ConfirmDialog", "ok")).doClick());
        }
        Dialog pages = ProgramFixture.waitForDialog(LanguageManager.getValue(UPLOAD, "selectPagesTitle"));
        ProgramFixture.onEdt(() -> {
            // Selecting row 0, the root of the page tree, chooses all pages at once.
            ProgramFixture.find(pages, JTree.class, t -> true).setSelectionRow(0);
            ProgramFixture.button(pages, LanguageManager.getValue("ConfirmDialog", "ok")).doClick();
        });
        waitFor(done::get);
    }

    /**
     * Opens the settings dialog from the menu, shows its FTP tab, and fills host, login, the given
     * password and the remember box. The dialog is returned still open.
     */
    private static Dialog openFtpSettings(String pass) throws Exception {
        ProgramFixture.later(() -> ProgramFixture.menuItem(frame.getContentPanel().menu, LanguageManager.getValue("cm.ContentPanel.actions", "SettingsActionName")).doClick());
        Dialog settings = ProgramFixture.waitForDialog(LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.properties", "title"));
        FtpSettingsPanel panel = ProgramFixture.find(settings, FtpSettingsPanel.class, p -> true);
        ProgramFixture.onEdt(() -> {
            JTabbedPane tabs = ProgramFixture.find(settings, JTabbedPane.class, t -> true);
            tabs.setSelectedComponent(panel);
            field(panel, "host").setText("127.0.0.1:" + port);
            field(panel, "login").setText("blaze");
            field(panel, "pass").setText(pass);
            ((JCheckBox) ProgramFixture.find(panel, JLabel.class, l -> LanguageManager.getValue(SETTINGS, "remember").equals(l.getText())).getLabelFor()).setSelected(true);
        });
        return settings;
    }

    /** Waits for the FTP error message, closes it and gives its text. */
    private static String closeError() throws Exception {
        Dialog error = ProgramFixture.waitForDialog(LanguageManager.getValue(UPLOAD, "errorTitle"));
        JOptionPane pane = ProgramFixture.find(error, JOptionPane.class, p -> true);
        ProgramFixture.onEdt(() -> ProgramFixture.find(error, AbstractButton.class, b -> true).doClick());
        return String.valueOf(pane.getMessage());
    }

    /**
     * Finds a settings field by the localized text of its label and returns the label's labelFor.
     * The cast fails if that component is not a JTextField.
     */
    private static JTextField field(Container panel, String key) {
        return (JTextField) ProgramFixture.find(panel, JLabel.class, l -> LanguageManager.getValue(SETTINGS, key).equals(l.getText())).getLabelFor();
    }

    private static String settingsOk() {
        return LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "OkButtonName");
    }

    /** The visible pages of the site tree, in tree order. */
    private static List<TreeElementLeafObj> leaves(ContentPanel cp) {
        List<TreeElementLeafObj> out = new ArrayList<>();
        Enumeration<TreeNode> en = ((DefaultMutableTreeNode) cp.structurePanel.tree.getModel().getRoot()).preorderEnumeration();
        while (en.hasMoreElements()) {
            TreeNode n = en.nextElement();
            if (n.getClass() == TreeElementLeafObj.class) {
                out.add((TreeElementLeafObj) n);
            }
        }
        return out;
    }

    /** The path of the node shown with this name in the tree, or null. */
    private static TreePath node(JTree tree, String name) throws Exception {
        return ProgramFixture.onEdt(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                if (name.equals(String.valueOf(tree.getPathForRow(i).getLastPathComponent()))) {
                    return tree.getPathForRow(i);
                }
            }
            return null;
        });
    }
}
