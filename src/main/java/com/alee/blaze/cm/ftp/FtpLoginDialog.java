/*
 * Modal login dialog for the FTP connection, built, sized, centred over its owner and shown
 * entirely in the constructor. It pre-fills the login and, when remembering is on, the password
 * from the "ftpSettings" area of FtpSettings, and puts the host in the title when one is stored.
 * OK writes the fields back to the settings and saves them; both buttons hide the dialog, after
 * which the constructor returns and the caller reads isCancel.
 */
package com.alee.blaze.cm.ftp;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class FtpLoginDialog extends JDialog {
    /**
     * Preferred sizes in pixels; JLABEL_HEIGHT also sets the height of the text fields.
     */
    private int JLABEL_WIDTH = 150, JLABEL_HEIGHT = 20;
    private int FIELDS_WIDTH = 150;


    private JTextField ftpLoginField;

    private JPasswordField ftpPassField;


    private JCheckBox ftpPassRemField;

    public boolean isCancel() {
        return cancel;
    }

    /**
     * Starts true, so closing the window without either button reads as cancelled.
     */
    private boolean cancel = true;

    public FtpLoginDialog(Dialog frame) {
        // Modal, so the show call at the end of this constructor blocks until the dialog is
        // hidden.
        super(frame, "Ftp Login:", true);


        Hashtable ftpSettings = FtpSettings.getInstance().getValuesInArea("ftpSettings");
        String host = (String) ftpSettings.get("ftpHost");
        // Without a stored host the title stays "Ftp Login:".
        if (host != null) this.setTitle(new StringBuffer().append("FTP Client: ").append(host).toString());

        init();
        pack();

        // Centres on the owner; pack runs first because the dialog's own size is zero before it.
        // With the owner at x 100 and width 600 and the dialog 200 wide, x is 100 + 300 - 100 =
        // 300.
        setLocation(frame.getX() + frame.getWidth() / 2 - getWidth() / 2, frame.getY() + frame.getHeight() / 2 - getHeight() / 2);

        // Returns only after an action hides the dialog.
        show();
    }


    private void init() {
        getContentPane().setLayout(new BorderLayout(3, 3));

        JPanel butPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        getContentPane().add(butPane, BorderLayout.SOUTH);
        JButton ok = new JButton(new OKAction(this));
        butPane.add(ok);
        JButton cancel = new JButton(new CancelAction(this));
        butPane.add(cancel);

        // Stacks the login, password and remember rows vertically.
        JPanel mainPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE));
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        JPanel ftpLoginPane = new JPanel(new BorderLayout(2, 2));
        mainPanel.add(ftpLoginPane);

        JLabel ftpLoginLabel = new JLabel("Login:");
        ftpLoginPane.add(ftpLoginLabel, BorderLayout.WEST);
        ftpLoginLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));

        ftpLoginField = new JTextField();
        ftpLoginField.setPreferredSize(new Dimension(FIELDS_WIDTH, JLABEL_HEIGHT));
        ftpLoginPane.add(ftpLoginField, BorderLayout.CENTER);
        ftpLoginLabel.setLabelFor(ftpLoginField);
        ftpLoginLabel.setDisplayedMnemonic('l');


        JPanel ftpPassPane = new JPanel(new BorderLayout(2, 2));
        mainPanel.add(ftpPassPane);

        JLabel ftpPassLabel = new JLabel("Password:");
        ftpPassPane.add(ftpPassLabel, BorderLayout.WEST);
        ftpPassLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));

        ftpPassField = new JPasswordField();
        ftpPassField.setPreferredSize(new Dimension(FIELDS_WIDTH, JLABEL_HEIGHT));
        ftpPassPane.add(ftpPassField, BorderLayout.CENTER);
        ftpPassLabel.setLabelFor(ftpPassField);
        ftpPassLabel.setDisplayedMnemonic('P');


        JPanel ftpPassRemPane = new JPanel(new BorderLayout(2, 2));
        mainPanel.add(ftpPassRemPane);

        JLabel ftpPassRemLabel = new JLabel("Remember password:");
        ftpPassRemPane.add(ftpPassRemLabel, BorderLayout.WEST);
        ftpPassRemLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));

        ftpPassRemField = new JCheckBox();
        ftpPassRemPane.add(ftpPassRemField, BorderLayout.CENTER);
        ftpPassRemLabel.setLabelFor(ftpPassRemField);
        ftpPassRemLabel.setDisplayedMnemonic('m');

        FtpSettings settsArea = FtpSettings.getInstance();
        // Fields stay empty when the settings have no "ftpSettings" area.
        if (settsArea.existsArea("ftpSettings")) {
            Hashtable ftp = settsArea.getValuesInArea("ftpSettings");
            ftpLoginField.setText((String) ftp.get("ftpLogin"));
            ftpPassField.setText((String) ftp.get("ftpPass"));
            String remember = (String) ftp.get("ftpPassRemember");
            // Only the text "true", in any case, keeps the stored password; any other value, or
            // none, blanks the password field.
            if ("true".equalsIgnoreCase(remember)) {
                ftpPassRemField.setSelected(true);
            } else {
                ftpPassRemField.setSelected(false);
                ftpPassField.setText("");
            }
        }
    }

    public static class OKAction extends AbstractAction {
        private final FtpLoginDialog ftpLoginDialog;

        public OKAction(FtpLoginDialog ftpLoginDialog) {
            this.ftpLoginDialog = ftpLoginDialog;
            putValue(Action.NAME, "OK");
            putValue(Action.SHORT_DESCRIPTION, "OK");
            putValue(Action.LONG_DESCRIPTION, "OK");
        }

        /**
         * The login, the flag and the password are put in the settings each time; the password
         * reaches the file only when the checkbox is on, as FtpSettings.saveSettings writes it
         * empty otherwise.
         */
        public void actionPerformed(ActionEvent e) {
            FtpSettings ftpSettings = FtpSettings.getInstance();
            Hashtable setts = ftpSettings.getValuesInArea("ftpSettings");
            setts.put("ftpLogin", ftpLoginDialog.ftpLoginField.getText());
            // Stored as the text "true" or "false" to match the case-insensitive check in init.
            if (ftpLoginDialog.ftpPassRemField.isSelected())
                setts.put("ftpPassRemember", "true");
            else
                setts.put("ftpPassRemember", "false");
            setts.put("ftpPass", ftpLoginDialog.ftpPassField.getText());

            ftpSettings.saveSettings();

            // Set before hide, since hiding ends the blocking show and lets the caller read the
            // flag.
            ftpLoginDialog.cancel = false;
            ftpLoginDialog.hide();
        }
    }

    public static class CancelAction extends AbstractAction {
        private final FtpLoginDialog ftpLoginDialog;

        public CancelAction(FtpLoginDialog ftpLoginDialog) {
            this.ftpLoginDialog = ftpLoginDialog;
            putValue(Action.NAME, "Cancel");
            putValue(Action.SHORT_DESCRIPTION, "Cancel");
            putValue(Action.LONG_DESCRIPTION, "Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            // Set again explicitly, so a dialog that was confirmed earlier reads as cancelled
            // after this button.
            ftpLoginDialog.cancel = true;
            ftpLoginDialog.hide();
        }
    }
}
