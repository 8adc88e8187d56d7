/*
 * File helpers for reading an extension and for copying single files or whole directory trees,
 * plus a modal OK/cancel dialog. copyDir2Dir walks the source tree recursively and hands each
 * plain file to copyFileToDir. When a target exists and overwrite is false, copyFileToDir asks the
 * user through a ConfirmDialog and skips the file on cancel. OverwriteDialog is a self-contained
 * dialog centred on the main frame.
 */
package com.alee.blaze.cm.misc;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.ConfirmDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FileUtil {
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // Takes the text after the last dot, lowercased, so "Doc.TXT" gives "txt". A leading dot
        // (".profile"), a trailing dot ("a.") or no dot gives null.
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    public static void copyDir2Dir(File srcDir, File destDir, boolean overwrite) throws IOException {
        if (!destDir.exists()) {
            // Only the last directory level is created here; copyFileToDir creates any missing
            // parents with mkdirs.
            destDir.mkdir();
        }

        File[] files = srcDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                copyFileToDir(files[i], destDir, overwrite);

            } else if (files[i].isDirectory()) {
                // Each subdirectory recurses into a folder of the same name under destDir, so the
                // tree shape is kept, and the overwrite flag is passed down unchanged.
                copyDir2Dir(files[i], new File(destDir, files[i].getName()), overwrite);
            }
        }
    }

    /**
     * Copies srcFile into destDir under the same name and returns the new file, or returns null if
     * the user cancels the overwrite.
     */
    public static File copyFileToDir(File srcFile, File destDir, boolean overwrite) throws IOException {
        destDir.mkdirs();
        File destFile = new File(destDir, srcFile.getName());
        if (destFile.exists()) {
            // With overwrite false, an existing target triggers a confirmation; any answer except
            // cancel falls through to deleting and replacing it.
            if (!overwrite) {
                String TITLE = LanguageManager.getValue("OverwriteConfirmDialog", "title");
                String MSG = LanguageManager.getValue("OverwriteConfirmDialog", "msg");


                ConfirmDialog dlg = new ConfirmDialog(TITLE, MSG);
                int pr = dlg.showDialog();
                if (pr == ConfirmDialog.CANCEL_PRESSED) {
                    return null;
                }
            }
            destFile.delete();
        }
        destFile.createNewFile();

        BufferedInputStream fis = new BufferedInputStream(new FileInputStream(srcFile));
        try {
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(destFile));
            try {
                byte[] buffer = new byte[8192];
                int count = 0;
                // The loop writes before it reads, so the first pass writes zero bytes and each
                // later pass writes the previous read. It stops when read returns -1 at end of
                // file.
                do {
                    fos.write(buffer, 0, count);
                    count = fis.read(buffer, 0, buffer.length);
                } while (count != -1);
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
        return destFile;
    }

    /**
     * A modal dialog owned by the main frame that reports OK or cancel; closing it any other way
     * leaves CANCEL_PRESSED as the answer.
     */
    public static class OverwriteDialog extends JDialog {
        private static final String TITLE = LanguageManager.getValue("Overwrite", "title");
        private static final String MSG = LanguageManager.getValue("Overwrite", "msg");
        private static final String OK = LanguageManager.getValue("Overwrite", "ok");
        private static final String CANCEL = LanguageManager.getValue("Overwrite", "cancel");

        public static final int OK_PRESSED = 1;
        public static final int CANCEL_PRESSED = 2;
        private int pressedBut = CANCEL_PRESSED;

        public OverwriteDialog() {
            super(mainStarterBlaze.getBlazeMainFrame(), true);
            setTitle(TITLE);
            getContentPane().setLayout(new BorderLayout());

            JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            labelPanel.add(new JLabel(MSG));

            JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            final JButton ok = new JButton(OK);
            final JButton cancel = new JButton(CANCEL);

            butPanel.add(ok);
            butPanel.add(cancel);

            getContentPane().add(labelPanel, BorderLayout.CENTER);
            getContentPane().add(butPanel, BorderLayout.SOUTH);

            ok.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pressedBut = OK_PRESSED;
                    hide();
                }
            });

            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pressedBut = CANCEL_PRESSED;
                    hide();
                }
            });

            // pack runs first so that getWidth and getHeight hold real sizes, and the dialog is
            // then centred over the main frame.
            pack();
            setLocation(mainStarterBlaze.getBlazeMainFrame().getX() +
                    (mainStarterBlaze.getBlazeMainFrame().getWidth() - getWidth()) / 2,
                    mainStarterBlaze.getBlazeMainFrame().getY() +
                    (mainStarterBlaze.getBlazeMainFrame().getHeight() - getHeight()) / 2);
        }

        /**
         * show blocks until a button hides the modal dialog, so the value returned is the choice
         * just made.
         */
        public int showDialog() {
            show();
            return pressedBut;
        }
    }
}
