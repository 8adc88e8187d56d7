/*
 * A modal dialog that uploads project content over FTP from background threads and shows progress
 * in a read-only log pane. Each upload button starts a new thread (pages, graphics or images) and
 * stores it in a dialog field. Every thread reads host, HTML directory, login and password from
 * FtpStorageKeeper, asking through FtpLoginDialog first unless the password is remembered. It
 * retries the login until it succeeds or the user cancels. The Exit action confirms while any
 * thread is alive, sets each thread's terminate flag and hides the dialog.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.mainStarterBlaze;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.log4j.Category;

public class FtpDialogWindow extends JDialog {
    /**
     * Receives all progress text through printToLog from the upload threads.
     */
    private JTextPane logOut;
    private int JLABEL_WIDTH = 100;
    private int JLABEL_HEIGHT = (new JLabel()).getHeight();

    /**
     * The current upload threads, kept so that the Exit action can test isAlive and call terminate
     * on them; each button click replaces the matching field.
     */
    private FtpUpload ftpUpload;
    private FtpUploadGraphics ftpUploadGraphics;
    private FtpUploadImages ftpUploadImages;
    /**
     * Kept as fields so that each upload thread can disable all three upload buttons while it runs
     * and enable them again afterwards.
     */
    private JButton imagesUpload;
    private JButton graphicsUpload;
    private JButton fileUpload;
    private JButton OK;

    /**
     * Ftp client window.
     */

    public FtpDialogWindow() {
        // Modal, with the main frame as owner, so the rest of the application waits while the
        // dialog is open.
        super(mainStarterBlaze.getBlazeMainFrame(),"FTP Client",true);
        // The title shows the host only when the "ftpSettings" area holds an "ftpHost" value;
        // otherwise it stays "FTP Client".
        final String host = (String)FtpSettings.getInstance().getValuesInArea("ftpSettings").get("ftpHost");
        if(host != null) {
            this.setTitle("FTP Client: " + host);
        }
        init();
        pack();
        // Centres the dialog over the main frame: with frame x 100 and width 800 and a dialog
        // width of 300, x is 100 + 400 - 150 = 350, and y follows the same rule.
        this.setLocation(mainStarterBlaze.getBlazeMainFrame().getX() + mainStarterBlaze.getBlazeMainFrame().getWidth()/2 -
        this.getWidth()/2,mainStarterBlaze.getBlazeMainFrame().getY() + mainStarterBlaze.getBlazeMainFrame().getHeight()/2 -
        this.getHeight()/2);
        // For a modal dialog show blocks, so the constructor returns only after the dialog is
        // hidden, for example by the Exit action.
        this.show();
    }

    private void init() {
        this.getContentPane().add(getUploadingPanel());
    }

    /**
     * Create uploading panel.
     */

    private JPanel getUploadingPanel() {
        // Layout is the "Logs:" label at the top, the scrolling log in the centre and the button
        // row at the bottom.
        final JPanel mainPanel = new JPanel(new BorderLayout(3,3));
        final JLabel logPaneName = new JLabel("Logs:");
        mainPanel.add(logPaneName,BorderLayout.NORTH);

        final JPanel logPane = new JPanel(new BorderLayout(2,2));
        mainPanel.add(logPane,BorderLayout.CENTER);

        logOut = new JTextPane();
        logOut.setAutoscrolls(false);
        logOut.setEditable(false);
        JScrollPane logScrollPane = new JScrollPane(logOut);
        // This preferred size mostly decides the size that pack gives the dialog.
        logScrollPane.setPreferredSize(new Dimension(300,300));
        logPane.add(logScrollPane,BorderLayout.CENTER);

        final JPanel buttonsPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(buttonsPane,BorderLayout.SOUTH);

        imagesUpload = new JButton(new FtpUploadImagesAction(this));
        buttonsPane.add(imagesUpload);

        graphicsUpload = new JButton(new FtpUploadGraphicsAction(this));
        buttonsPane.add(graphicsUpload);

        fileUpload = new JButton(new FtpUploadAction(this));
        buttonsPane.add(fileUpload);

        OK = new JButton(new OKAction(this));
        buttonsPane.add(OK);

        return mainPanel;
    }

    public JPanel getLogWindow() {
        final JPanel mainPanel = new JPanel(new BorderLayout(3,3));
        return mainPanel;
    }

    /**
     * Upload site with pages.
     */

    public static class FtpUploadAction extends AbstractAction {
        private final FtpDialogWindow dialog;

        public FtpUploadAction(FtpDialogWindow dialog) {
            this.dialog = dialog;
            putValue(Action.NAME,"Upload pages");
            putValue(Action.SHORT_DESCRIPTION,"Upload pages");
            putValue(Action.LONG_DESCRIPTION,"Upload pages");
        }

        /**
         * A new thread is made for each click. Once its run starts, all upload buttons are
         * disabled, so no second upload can be started from the dialog until it ends.
         */
        public void actionPerformed(ActionEvent e) {
            dialog.ftpUpload = new FtpUpload(dialog);
            dialog.ftpUpload.start();
        }
    }

    /**
     * Upload graphics (files from 'graphics' dir).
     */

    public static class FtpUploadGraphicsAction extends AbstractAction {
        private final FtpDialogWindow dialog;

        public FtpUploadGraphicsAction(FtpDialogWindow dialog) {
            this.dialog = dialog;
            putValue(Action.NAME,"Upload graphics.");
            putValue(Action.SHORT_DESCRIPTION,"Upload graphics");
            putValue(Action.LONG_DESCRIPTION,"Upload graphics");
        }

        public void actionPerformed(ActionEvent e) {
            dialog.ftpUploadGraphics = new FtpUploadGraphics(dialog);
            dialog.ftpUploadGraphics.start();
        }
    }

    /**
     * Upload images (files from 'images' dir in the project data path).
     */

    public static class FtpUploadImagesAction extends AbstractAction {
        private final FtpDialogWindow dialog;

        public FtpUploadImagesAction(FtpDialogWindow dialog) {
            this.dialog = dialog;
            putValue(Action.NAME,"Upload images.");
            putValue(Action.SHORT_DESCRIPTION,"Upload images");
            putValue(Action.LONG_DESCRIPTION,"Upload images");
        }

        public void actionPerformed(ActionEvent e) {
            dialog.ftpUploadImages = new FtpUploadImages(dialog);
            dialog.ftpUploadImages.start();
        }
    }

    /**
     * Exit.
     */

    public static class OKAction extends AbstractAction {
        private final FtpDialogWindow dialog;

        public OKAction(FtpDialogWindow dialog) {
            this.dialog = dialog;
            putValue(Action.NAME,"Exit");
            putValue(Action.SHORT_DESCRIPTION,"Exit");
            putValue(Action.LONG_DESCRIPTION,"Exit");
        }

        public void actionPerformed(ActionEvent e) {
            // Confirmation is asked only while some upload thread is alive. Only CANCEL_OPTION
            // keeps the dialog open, so closing the prompt without a button counts as going ahead.
            if((dialog.ftpUpload != null && dialog.ftpUpload.isAlive()) ||
            (dialog.ftpUploadImages != null && dialog.ftpUploadImages.isAlive()) ||
                    (dialog.ftpUploadGraphics != null && dialog.ftpUploadGraphics.isAlive())) {
                int opt = JOptionPane.showConfirmDialog(dialog,new JLabel("Do you realy want to finish uploading?"),
                        "Uploading is not complete!",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
                if(opt == JOptionPane.CANCEL_OPTION) {
                    return;
                }
            }

            // terminate only sets a flag, and the file loops check it after each file, so a
            // transfer in progress still finishes before the thread stops.
            if(dialog.ftpUpload != null) {
                dialog.ftpUpload.terminate();
            }
            if(dialog.ftpUploadGraphics != null) {
                dialog.ftpUploadGraphics.terminate();
            }
            if(dialog.ftpUploadImages != null) {
                dialog.ftpUploadImages.terminate();
            }
            // Hiding the dialog ends the blocking show call in the constructor. The threads are
            // not waited for here.
            dialog.hide();
        }
    }

    /**
     * Collects written bytes as a string, turning each byte into one char. A two-byte UTF-8
     * sequence therefore becomes two chars, for example byte 0xC3 becomes U+00C3.
     */
    private static class OutputStr extends OutputStream {
        private String outString;
        private final FtpDialogWindow dialog;

        public OutputStr(FtpDialogWindow dialog) {
            this.dialog = dialog;
            outString = new String();
        }

        public void write(int b) throws java.io.IOException {
            char[] ch = new char[1];
            ch[0] = (char)b;
            outString = outString + new String(ch);
        }

        public String getString() {
            return outString;
        }
    }

    /**
     * Rebuilds the whole text as old text plus new text, so every call copies the full log.
     * Callers add their own newlines.
     */
    public void printToLog(String text) {
        final String oldText = logOut.getText();
        logOut.setText(oldText + text);
    }

    /**
     * Thread for the page upload action: connects, logs in and creates the html dir.
     */

    private static class FtpUpload extends Thread {
        /**
         * Named after this nested class, so its messages can be told apart from the other two
         * upload threads in the log4j output.
         */
        private final Category LOG;

        private volatile boolean terminate;
        private final FtpDialogWindow dialog;

        private FtpUpload(FtpDialogWindow dialog) {
            this.dialog = dialog;
            LOG = Category.getInstance("com.alee.blaze.cm.ftp.FtpDialogWindow.FtpUpload");
            terminate = false;
        }

        /**
         * Buttons are enabled again after every return inside uploadChangedFiles, including cancel
         * and connection failure.
         */
        public void run() {
            dialog.fileUpload.setEnabled(false);
            dialog.imagesUpload.setEnabled(false);
            dialog.graphicsUpload.setEnabled(false);

            uploadChangedFiles();
            dialog.fileUpload.setEnabled(true);
            dialog.imagesUpload.setEnabled(true);
            dialog.graphicsUpload.setEnabled(true);
        }

        public void terminate() {
            terminate = true;
        }

        public void uploadChangedFiles() {
            String host = new String();
            String htmlDir;
            String login;
            String pass;

            // Without a remembered password, the login dialog is shown first, and Cancel ends the
            // run. The values are then read back through FtpStorageKeeper, not from the dialog.
            boolean remember = FtpStorageKeeper.getInstance().getFtpPassRemember();
            if(!remember) {
                if(new FtpLoginDialog(dialog).isCancel()) {
                    return;
                }
            }
            host = FtpStorageKeeper.getInstance().getFtpHost();
            htmlDir = FtpStorageKeeper.getInstance().getFtpHtmlDir();
            login = FtpStorageKeeper.getInstance().getFtpLogin();
            pass = FtpStorageKeeper.getInstance().getFtpPass();

            // This is the FtpClient class, not the commons-net FTPClient; here connect reports
            // failure by returning false, which leads to "Host not found...".
            FtpClient ftp = new FtpClient();
            ftp.setDebugState(true);

            try {
                boolean connect;
                dialog.printToLog("Connecting to:" + host + "\n");
                connect = ftp.connect(host);
                if(connect) {
                    dialog.printToLog("OK!\n");

                    // Loops until login returns true. After each failure the login dialog is shown
                    // again and new values are read from FtpStorageKeeper, while Cancel
                    // disconnects and ends the thread.
                    boolean tryAgain = true;
                    do {
                        dialog.printToLog("Logging in:\n");
                        dialog.printToLog("Name: " + login + "\n");
                        // The log shows one asterisk per password character, so "abc" is logged as
                        // "***".
                        String hiddenPass = "";
                        for(int k = 0; k < pass.length(); k++) {
                            hiddenPass = hiddenPass + "*";
                        }
                        dialog.printToLog("Pass: " + hiddenPass + "\n");
                        connect = ftp.login(login,pass);
                        if(connect) {
                            dialog.printToLog("OK!\n");
                            tryAgain = false;
                        } else {
                            dialog.printToLog("Login failded... \n");
                            dialog.printToLog("Please check login and password\nthan try again." + "\n");
                            FtpLoginDialog ftpLoginDialog = new FtpLoginDialog(dialog);
                            if(ftpLoginDialog.isCancel()) {
                                ftp.disconnect();
                                return;
                            }
                            login = FtpStorageKeeper.getInstance().getFtpLogin();
                            pass = FtpStorageKeeper.getInstance().getFtpPass();
                        }
                    } while(tryAgain);

                    String sourceDir = BlazeProject.getInstance().getProjectPath() + File.separator +
                            BlazeProject.getInstance().getProjectOutPath() + File.separator;

                    // The leading slash makes this an absolute remote path, e.g. htmlDir "www"
                    // gives "/www". The graphics and images threads use paths relative to the
                    // login directory instead.
                    ftp.makeDirectory("/"+htmlDir);

                    // Reported as finished once the directory call returns; this thread sends no
                    // files.
                    dialog.printToLog("Uploadin is finished!\n");
                    dialog.printToLog("\n");

                    ftp.disconnect();
                    return;
                } else {
                    dialog.printToLog("Host not found... \n");
                }
            } catch(IOException e) {
                dialog.printToLog("Connection error!\n");
                LOG.error("Exeption message", e);
            }
        }
    }

    /**
     * Thread for uploading files from 'graphics' dir in the project.
     */

    private static class FtpUploadGraphics extends Thread {
        /**
         * Named after this nested class, so its log4j messages can be told apart from the other
         * upload threads.
         */
        private final Category LOG;

        private volatile boolean terminate;
        private final FtpDialogWindow dialog;

        private FtpUploadGraphics(FtpDialogWindow dialog) {
            this.dialog = dialog;
            LOG = Category.getInstance("com.alee.blaze.cm.ftp.FtpDialogWindow.FtpUploadGraphics");
            terminate = false;
        }

        public void run() {
            dialog.fileUpload.setEnabled(false);
            dialog.imagesUpload.setEnabled(false);
            dialog.graphicsUpload.setEnabled(false);

            uploadChangedFiles();
            dialog.fileUpload.setEnabled(true);
            dialog.imagesUpload.setEnabled(true);
            dialog.graphicsUpload.setEnabled(true);
        }

        public void terminate() {
            terminate = true;
        }

        public void uploadChangedFiles() {
            String host = new String();
            String htmlDir;
            String login;
            String pass;

            // Same login flow as the page upload. This class uses the commons-net FTPClient, whose
            // connect signals failure by throwing.
            boolean remember = FtpStorageKeeper.getInstance().getFtpPassRemember();
            if(!remember) {
                if(new FtpLoginDialog(dialog).isCancel()) {
                    return;
                }
            }
            host = FtpStorageKeeper.getInstance().getFtpHost();
            htmlDir = FtpStorageKeeper.getInstance().getFtpHtmlDir();
            login = FtpStorageKeeper.getInstance().getFtpLogin();
            pass = FtpStorageKeeper.getInstance().getFtpPass();

            boolean connect;
            String hiddenPass;

            FTPClient ftp = new FTPClient();

            try {
                dialog.printToLog("Connecting to:" + host + "\n");
                try {
                    ftp.connect(host);
                } catch(IOException ioe) {
                    dialog.printToLog("Host not found!\n");
                    return;
                }
                dialog.printToLog("OK!\n");

                boolean tryAgain = true;
                do {
                    dialog.printToLog("Logging in:\n");
                    dialog.printToLog("Name: " + login + "\n");
                    hiddenPass = "";
                    for(int k = 0; k < pass.length(); k++) {
                        hiddenPass = hiddenPass + "*";
                    }
                    dialog.printToLog("Pass: " + hiddenPass + "\n");
                    // In commons-net, login returns false on rejected credentials rather than
                    // throwing, which drives the retry branch.
                    connect = ftp.login(login,pass);
                    if(connect) {
                        dialog.printToLog("OK!\n");
                        tryAgain = false;
                    } else {
                        dialog.printToLog("Login failded... \n");
                        dialog.printToLog("Please check login and password\nthan try again." + "\n");
                        FtpLoginDialog ftpLoginDialog = new FtpLoginDialog(dialog);
                        if(ftpLoginDialog.isCancel()) {
                            ftp.disconnect();
                            return;
                        }
                        login = FtpStorageKeeper.getInstance().getFtpLogin();
                        pass = FtpStorageKeeper.getInstance().getFtpPass();
                    }
                } while(tryAgain);
                // Binary, as commons-net starts in ASCII mode, which would corrupt the images.
                ftp.setFileType(FTP.BINARY_FILE_TYPE);

                // With project path "/p" and view path "view" on Unix this is "/p/view/graphics/".
                // With htmlDir "www" the remote target is "www/graphics/", relative to the login
                // directory.
                String graphicsLocalPath = BlazeProject.getInstance().getProjectPath() + File.separator +
                        BlazeProject.getInstance().getProjectViewPath() + File.separator + "graphics" +
                        File.separator;
                String destinationFtpPath = htmlDir + "/graphics/";

                // The boolean result is ignored, so a remote directory that already exists does
                // not stop the upload.
                ftp.makeDirectory(destinationFtpPath);

                File sourceFile;
                File sourceGraphics = new File(graphicsLocalPath);
                if(sourceGraphics.exists() && sourceGraphics.isDirectory()) {
                    // listFiles also returns subdirectories. Opening one with FileInputStream
                    // throws, and the catch below logs it as "file not found."
                    File[] files = sourceGraphics.listFiles();
                    for(int i = 0; i < files.length; i++) {
                        sourceFile = files[i];
                        dialog.printToLog("Uploading file:" + sourceFile.getName() + "\n");
                        // Guards against a file that was removed between listing the directory and
                        // uploading it.
                        if(!sourceFile.exists()) {
                            dialog.printToLog("File not found!");
                        } else {
                            try {
                                FileInputStream in = new FileInputStream(sourceFile);
                                boolean ok;
                                // The finally block closes the local stream even when storeFile
                                // throws.
                                try {
                                    // The remote name is the target path plus the local name, e.g.
                                    // "logo.gif" becomes "www/graphics/logo.gif".
                                    ok = ftp.storeFile(destinationFtpPath + sourceFile.getName(), in);
                                } finally {
                                    in.close();
                                }
                                if(ok) {
                                    dialog.printToLog("OK!\n");
                                } else {
                                    dialog.printToLog("Uploading error... \n");
                                }
                            } catch(IOException fne) {
                                dialog.printToLog("file not found. \n");
                                LOG.error("Exeption message",fne);
                            }
                            dialog.printToLog("\n");
                            // Checked after each file, so Exit stops the loop before the next file
                            // and disconnects.
                            if(terminate) {
                                ftp.disconnect();
                                return;
                            }
                        }
                    }
                    dialog.printToLog("Uploading graphics dir is finished!\n");
                    dialog.printToLog("\n");
                    ftp.disconnect();
                    return;
                } else {
                    // The message gives the path relative to the project root, not the full local
                    // path.
                    dialog.printToLog("Graphics dir not found:\n" +
                            BlazeProject.getInstance().getProjectViewPath() + File.separator + "graphics" +
                            File.separator + " \n");
                }
            } catch(IOException e) {
                dialog.printToLog("Connection error!\n");
                LOG.error("Exeption message",e);
            }
        }
    }

    /**
     * Thread for uploading images from 'images' dir in the project data path.
     */

    private static class FtpUploadImages extends Thread {
        /**
         * Named after this nested class, so its log4j messages can be told apart from the other
         * upload threads.
         */
        private final Category LOG;

        private volatile boolean terminate;
        private final FtpDialogWindow dialog;

        private FtpUploadImages(FtpDialogWindow dialog) {
            this.dialog = dialog;
            LOG = Category.getInstance("com.alee.blaze.cm.ftp.FtpDialogWindow.FtpUploadImages");
            terminate = false;
        }

        public void run() {
            dialog.fileUpload.setEnabled(false);
            dialog.imagesUpload.setEnabled(false);
            dialog.graphicsUpload.setEnabled(false);

            uploadChangedFiles();
            dialog.fileUpload.setEnabled(true);
            dialog.imagesUpload.setEnabled(true);
            dialog.graphicsUpload.setEnabled(true);
        }

        public void terminate() {
            terminate = true;
        }

        public void uploadChangedFiles() {
            String host = new String();
            String htmlDir;
            String login;
            String pass;

            boolean remember = FtpStorageKeeper.getInstance().getFtpPassRemember();
            if(!remember) {
                if(new FtpLoginDialog(dialog).isCancel()) {
                    return;
                }
            }
            host = FtpStorageKeeper.getInstance().getFtpHost();
            htmlDir = FtpStorageKeeper.getInstance().getFtpHtmlDir();
            login = FtpStorageKeeper.getInstance().getFtpLogin();
            pass = FtpStorageKeeper.getInstance().getFtpPass();

            // Uses the FtpClient class, like the page upload, so a failed connect shows up as a
            // false return and not as an exception.
            FtpClient ftp = new FtpClient();
            ftp.setDebugState(true);

            try {
                boolean connect;
                dialog.printToLog("Connecting to:" + host + "\n");
                connect = ftp.connect(host);
                if(connect) {
                    dialog.printToLog("OK!\n");

                    boolean tryAgain = true;
                    // Same retry flow as the other threads: repeat until login succeeds, re-read
                    // credentials after each dialog, and disconnect on Cancel.
                    do {
                        dialog.printToLog("Logging in:\n");
                        dialog.printToLog("Name: " + login + "\n");
                        String hiddenPass = "";
                        for(int k = 0; k < pass.length(); k++) {
                            hiddenPass = hiddenPass + "*";
                        }
                        dialog.printToLog("Pass: " + hiddenPass + "\n");
                        connect = ftp.login(login,pass);
                        if(connect) {
                            dialog.printToLog("OK!\n");
                            tryAgain = false;
                        } else {
                            dialog.printToLog("Login failded... \n");
                            dialog.printToLog("Please check login and password\nthan try again." + "\n");
                            FtpLoginDialog ftpLoginDialog = new FtpLoginDialog(dialog);
                            if(ftpLoginDialog.isCancel()) {
                                ftp.disconnect();
                                return;
                            }
                            login = FtpStorageKeeper.getInstance().getFtpLogin();
                            pass = FtpStorageKeeper.getInstance().getFtpPass();
                        }
                    } while(tryAgain);

                    // Built from the project's data path, not its view path: with project "/p" and
                    // data path "data" it is "/p/data/images/", and the target is htmlDir +
                    // "/images/".
                    String graphicsLocalPath = BlazeProject.getInstance().getProjectPath() + File.separator +
                            BlazeProject.getInstance().getProjectDataPath() + File.separator + "images" +
                            File.separator;
                    String destinationFtpPath = htmlDir + "/images/";

                    ftp.makeDirectory(destinationFtpPath);

                    File sourceFile;
                    File sourceGraphics = new File(graphicsLocalPath);
                    if(sourceGraphics.exists() && sourceGraphics.isDirectory()) {
                        File[] files = sourceGraphics.listFiles();
                        for(int i = 0; i < files.length; i++) {
                            sourceFile = files[i];
                            dialog.printToLog("Uploading file:" + sourceFile.getName() + "\n");
                            if(!sourceFile.exists()) {
                                dialog.printToLog("File not found!");
                            } else {
                                try {
                                    // The boolean result decides which message is logged. The
                                    // local file and the remote directory are passed and the file
                                    // name is not added here, unlike the storeFile call in the
                                    // graphics thread.
                                    boolean ok = ftp.copyFile(sourceFile,destinationFtpPath);
                                    if(ok) {
                                        dialog.printToLog("OK!\n");
                                    } else {
                                        dialog.printToLog("Uploading error... \n");
                                    }
                                } catch(IOException fne) {
                                    dialog.printToLog("file not found. \n");
                                    LOG.error("Exeption message", fne);
                                }
                                dialog.printToLog("\n");
                                // Checked only after a file has been tried, so a pending Exit
                                // takes effect between files.
                                if(terminate) {
                                    ftp.disconnect();
                                    return;
                                }
                            }
                        }
                        dialog.printToLog("Uploading images dir is finished!\n");
                        dialog.printToLog("\n");
                        ftp.disconnect();
                        return;
                    } else {
                        dialog.printToLog("Images dir not found:\n" +
                                BlazeProject.getInstance().getProjectDataPath() + File.separator + "images" +
                                File.separator +  " \n");
                    }
                } else {
                    // Reached when connect returns false. No disconnect is needed because no
                    // session was opened.
                    dialog.printToLog("Host not found... \n");
                }
            } catch(IOException e) {
                dialog.printToLog("Connection error!\n");
                LOG.error("Exeption message", e);
            }
        }
    }
}
