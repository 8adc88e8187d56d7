/*
 * A modal dialog that asks for a login, a password and a server address. The constructor builds
 * it, centres it on the screen and shows it, so it returns only after the dialog closes; callers
 * then read isOk, getLogin and getPassword. The login and address fields are filled from the
 * connect section of LocaleSettings. OK with a non-empty login saves both fields back, copies any
 * enabled proxy settings into system properties and marks the dialog as ok. Cancel or Escape only
 * hides the dialog, and the LAN button opens the proxy settings dialog.
 */
package com.alee.blaze.misc;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.LocaleSettings;
import com.alee.blaze.SettingsException;
import com.alee.blaze.cm.misc.ProxySettingsDialog;
import com.alee.tools.runtime.DeploymentFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Category;

/**
 * klasa s³u¿aca do pobierania nazwy u¿ytkownika i has³a od u¿ytkownika
 */
public class LoginDialog2 extends JDialog {

    /**
     * Logger for this class
     */
    private static final Category LOG = Category.getInstance(LoginDialog2.class.getName());

    /**
     * Keys under the connect section of LocaleSettings that hold the last login and address.
     */
    public static final String LOGIN = "login";

    public static final String URL = "url";

    public static final String STR_CONNECT = "connect";

    /**
     * The button, label and title strings are looked up once through LanguageManager when the
     * class loads.
     */
    public static final String OK_STRING = LanguageManager.getValue(
                                                   "cm.BlazeMainFrame.dialogs.LoginDialog2.buttons", "OK");

    public static final String CANCEL_STRING = LanguageManager.getValue(
                                                       "cm.BlazeMainFrame.dialogs.LoginDialog2.buttons",
                                                       "Cancel");

    public static final String LAN_STRING = LanguageManager.getValue(
                                                    "cm.BlazeMainFrame.dialogs.LoginDialog2.buttons", "LAN");

    public static final String DIALOG_HEADLINE = LanguageManager.getValue(
                                                         "cm.BlazeMainFrame.dialogs.LoginDialog2.properties",
                                                         "msg");

    public static final String DIALOG_TITLE = LanguageManager.getValue(
                                                      "cm.BlazeMainFrame.dialogs.LoginDialog2.properties",
                                                      "title");

    public static final String loginLabelString = LanguageManager.getValue(
                                                          "cm.BlazeMainFrame.dialogs.LoginDialog2.labels",
                                                          "Login");

    public static final String passwordLabelString = LanguageManager.getValue(
                                                             "cm.BlazeMainFrame.dialogs.LoginDialog2.labels",
                                                             "Password");

    public static final String urlLabelString = LanguageManager.getValue(
                                                        "cm.BlazeMainFrame.dialogs.LoginDialog2.labels",
                                                        "Address");

    public static final String ProxySetttingsDialogTitleString = LanguageManager.getValue(
                                                                         "cm.BlazeMainFrame.dialogs.LANSettings.properties",
                                                                         "title");

    /**
     * Used as the owner of the proxy settings dialog.
     */
    private JFrame parentFrame;

    private JPanel upperPanel = new JPanel(new FlowLayout());

    private JPanel middlePanel = new JPanel(new BorderLayout());

    private JPanel lowerPanel = new JPanel(new FlowLayout());

    private Container main;

    private JTextField fldLogin = new JTextField("", 13);

    private JPasswordField fldPassword = new JPasswordField("");

    private JTextField fldURL = new JTextField("", 13);

    private JButton btnOK = new JButton(OK_STRING);

    private JButton btnCancel = new JButton(CANCEL_STRING);

    private JButton btnLAN = new JButton(LAN_STRING);

    /**
     * Filled only when OK is pressed; each stays empty until then.
     */
    private String login = "";

    private String password = "";

    /**
     * Set to true only by a successful okPressed, so it stays false after a cancel.
     */
    private boolean ok = false;

    public LoginDialog2(JFrame frame) {
        super(frame, DIALOG_TITLE, true);
        this.parentFrame = frame;
        init();
        pack();
        // Centres the dialog on the screen: on a 1280 by 1024 screen, a 300 by 200 dialog lands at
        // (640 - 150, 512 - 100) = (490, 412).
        int width = (int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getWidth());
        int height = (int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight());
        setLocation(width / 2 - this.getWidth() / 2, height / 2 - this.getHeight() / 2);
        setResizable(false);
        // The dialog is modal, so this call blocks until it is hidden, and the constructor returns
        // only after that.
        setVisible(true);
    }

    private void init() {
        main = getContentPane();
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okPressed();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelPressed();
            }
        });
        btnLAN.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                lanSettings();
            }
        });
        // Releasing Escape acts the same as the Cancel button.
        addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelPressed();
                }
            }
        });
        // Focus is chosen once the window has opened, because the fields can take focus only after
        // they are showing.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                setAppropriateFocus();
            }
        });
        upperPanel.add(new JLabel(DIALOG_HEADLINE));
        main.add(upperPanel, BorderLayout.NORTH);
        final JPanel loginBar = new JPanel();
        loginBar.add(new JLabel(loginLabelString));
        loginBar.add(fldLogin);
        final JPanel passwordBar = new JPanel();
        passwordBar.add(new JLabel(passwordLabelString));
        passwordBar.add(fldPassword);
        final JPanel urlBar = new JPanel();
        urlBar.add(new JLabel(urlLabelString));
        urlBar.add(fldURL);
        // If the stored values cannot be read, the error is logged and the fields stay empty.
        try {
            fldLogin.setText(LocaleSettings.getValue(STR_CONNECT, LOGIN));
            fldURL.setText(LocaleSettings.getValue(STR_CONNECT, URL));
        } catch (SettingsException e) {
            LOG.error("Exeption message", e);
        }
        middlePanel.add(loginBar, BorderLayout.NORTH);
        middlePanel.add(passwordBar, BorderLayout.CENTER);
        middlePanel.add(urlBar, BorderLayout.SOUTH);
        main.add(middlePanel, BorderLayout.CENTER);
        lowerPanel.add(btnOK);
        lowerPanel.add(btnLAN);
        lowerPanel.add(btnCancel);
        main.add(lowerPanel, BorderLayout.SOUTH);
        main.validate();
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(btnOK);
        // Under the Windows look and feel the password field gets a fixed pixel size; under other
        // looks it gets 13 columns, the same as the other two fields.
        if (UIManager.getLookAndFeel().getName().equals("Windows")) {
            fldPassword.setPreferredSize(new Dimension(143, 20));
        } else {
            fldPassword.setColumns(13);
        }
    }

    final void setAppropriateFocus() {

        // When a login is already filled in, the cursor goes straight to the password field.
        if (!fldLogin.getText().equals("")) {
            fldPassword.requestFocus();
        } else {
            fldLogin.requestFocus();
        }
    }

    private void okPressed() {
        password = new String(fldPassword.getPassword());
        login = fldLogin.getText();

        // With an empty login the dialog stays open and nothing is saved, although the password
        // has already been captured.
        if (getLogin().length() == 0) {
            return;
        }
        // The login and address are saved before the proxy step, so they persist even if the proxy
        // settings cannot be read.
        LocaleSettings.setValue(STR_CONNECT, LOGIN, getLogin());
        LocaleSettings.setValue(STR_CONNECT, URL, fldURL.getText());
        LocaleSettings.saveSettings();
        try {
            // Boolean.valueOf gives true only for the text "true" in any case, so any other stored
            // value skips the proxy properties.
            if (Boolean.valueOf(LocaleSettings.getValue(STR_CONNECT, ProxySettingsDialog.PROXY_ENABLED)).booleanValue()) {

                System.setProperty("proxy.addr", LocaleSettings.getValue(STR_CONNECT, ProxySettingsDialog.PROXY_ADDR));
                System.setProperty("proxy.port", LocaleSettings.getValue(STR_CONNECT, ProxySettingsDialog.PROXY_PORT));
                System.setProperty("proxy.enabled", LocaleSettings.getValue(STR_CONNECT, ProxySettingsDialog.PROXY_ENABLED));
            }
        } catch (SettingsException se) {
            if (LOG.isDebugEnabled())
                LOG.debug(se.getMessage());
        }

        DeploymentFactory.getByName("connect").getStringProperty("appName");
        DeploymentFactory.getByName("connect").getStringProperty("receiverName");
        DeploymentFactory.getByName("connect").getStringProperty("receptionistName");
        DeploymentFactory.getByName("connect").getStringProperty("uploaderName");
        DeploymentFactory.getByName("connect").getStringProperty("downloaderName");
        DeploymentFactory.getByName("connect").getStringProperty("publisherName");

        // Marks success and hides the dialog, which lets the blocked constructor return to its
        // caller.
        ok = true;
        setVisible(false);
    }

    final void cancelPressed() {
        // Hides the dialog without touching ok, login or password.
        hide();
    }

    private void lanSettings() {
        // okPressed reads the proxy keys named by this dialog's constants from the connect
        // section.
        new ProxySettingsDialog(parentFrame, ProxySetttingsDialogTitleString, true);
    }

    /**
     * The login as read at the last OK press; empty if OK was never accepted.
     */
    public String getLogin() {
        return login;
    }

    /**
     * The password as read at the last OK press, which can be set even when an empty login kept
     * the dialog open.
     */
    public String getPassword() {
        return password;
    }

    public boolean isOk() {
        return ok;
    }
}
