/*
 * Modal password dialog centred over the application's main frame, with a password field and OK
 * and Cancel buttons. The constructor builds, sizes and shows it and returns once it is hidden;
 * each button only hides the dialog.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.mainStarterBlaze;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextPane;

public class FtpPasswordDialog extends JDialog {
    private JTextPane logOut;

    private int JLABEL_WIDTH = 100, JLABEL_HEIGHT = new JLabel().getHeight();

    public FtpPasswordDialog() {
        super(mainStarterBlaze.getBlazeMainFrame(), "Authorizaion", true);
        init();
        pack();
        // Set after pack, so the dialog keeps the size pack gave it.
        setResizable(false);
        // Centres on the main frame: frame x plus half the frame width minus half the dialog
        // width, and the same for y.
        setLocation(mainStarterBlaze.getBlazeMainFrame().getX() + mainStarterBlaze.getBlazeMainFrame().getWidth() / 2 - getWidth() / 2, mainStarterBlaze.getBlazeMainFrame().getY() + mainStarterBlaze.getBlazeMainFrame().getHeight() / 2 - getHeight() / 2);
        show();
    }

    private void init() {
        // On a JDialog this sets the layout of the content pane that the panels below are added
        // to.
        setLayout(new BorderLayout(3, 3));

        JPanel buttpane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        getContentPane().add(buttpane, BorderLayout.SOUTH);
        buttpane.add(new JButton(new OKAction(this)));
        buttpane.add(new JButton(new CancelAction(this)));

        JPanel passPane = new JPanel(new BorderLayout());
        getContentPane().add(passPane, BorderLayout.CENTER);
        JLabel passLabel = new JLabel("Password: ");
        passPane.add(passLabel, BorderLayout.WEST);
        JPasswordField passField = new JPasswordField();
        passPane.add(passField, BorderLayout.CENTER);


    }

    /**
     * Differs from OKAction only in its label; both just hide the dialog.
     */
    public static class CancelAction extends AbstractAction {
        private final FtpPasswordDialog ftpPasswordDialog;

        public CancelAction(FtpPasswordDialog ftpPasswordDialog) {
            this.ftpPasswordDialog = ftpPasswordDialog;
            putValue(Action.NAME, "Cancel");
            putValue(Action.SHORT_DESCRIPTION, "Cancel");
            putValue(Action.LONG_DESCRIPTION, "Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            ftpPasswordDialog.hide();
        }
    }

    public static class OKAction extends AbstractAction {
        private final FtpPasswordDialog ftpPasswordDialog;

        public OKAction(FtpPasswordDialog ftpPasswordDialog) {
            this.ftpPasswordDialog = ftpPasswordDialog;
            putValue(Action.NAME, "OK");
            putValue(Action.SHORT_DESCRIPTION, "OK");
            putValue(Action.LONG_DESCRIPTION, "OK");
        }

        public void actionPerformed(ActionEvent e) {
            ftpPasswordDialog.hide();
        }
    }
}
