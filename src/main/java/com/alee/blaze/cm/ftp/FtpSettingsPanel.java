/*
 * Swing form for editing the FTP connection settings kept in the ftpSettings area of FtpSettings.
 * It stacks labelled rows for host, login, password, remember password, remote HTML directory with
 * a browse button, and passive mode, plus an empty row for buttons, then fills them from the
 * stored area or from defaults. saveFtpSettings copies the fields back into that area and writes
 * the settings file. ChooseFtpDirAction connects with the values currently typed in the fields,
 * lets the user pick a remote directory in FtpFileBrowser and disconnects afterwards.
 * MyProtocolListener prints each FTP command and reply to standard output.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.LanguageManager;
import org.apache.commons.net.ftp.FTPClient;
import com.borland.jbcl.layout.VerticalFlowLayout;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

public class FtpSettingsPanel extends JPanel {

    private static final Category LOG = Category.getInstance(FtpSettingsPanel.class.getName());

    /**
     * Localized captions, looked up once when the class loads, all from the resource for this
     * dialog; FtpBrowserTitle also serves as the browse button's descriptions and the title passed
     * to FtpFileBrowser.
     */
    private static final String FtpHead = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "head");
    private static final String FtpHost = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "host");
    private static final String FtpLogin = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "login");
    private static final String FtpPass = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "pass");
    private static final String FtpRemember = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "remember");
    private static final String FtpHtmlPath = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "htmlpath");
    private static final String FtpPassiveMode = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "passiveMode");
    private static final String FtpBrowserTitle = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "FtpBrowserTitle");
    //content components sizes
    private int JLABEL_WIDTH = 150;

    /**
     * A label that has not been laid out reports a height of 0, so this is 0; each row's
     * BorderLayout stretches WEST components to the row height anyway, so only the 150-pixel width
     * takes effect.
     */
    private int JLABEL_HEIGHT = new JLabel().getHeight();

    /**
     * Read and written by saveFtpSettings and by ChooseFtpDirAction through its panel reference.
     */
    protected JTextField ftpHostField;
    protected JTextField ftpLoginField;
    protected JPasswordField ftpPassField;
    protected JCheckBox ftpPassRemField;
    protected JCheckBox ftpPassiveMode;
    protected JTextField ftpDirField;

    public FtpSettingsPanel() {

        // Rows are stacked from the top; each row is a BorderLayout with the label on the WEST and
        // the input in the CENTER, so inputs take the remaining width.
        setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
        init();
    }

    private void init() {

        setBorder(new TitledBorder(FtpHead));

        //host
        JPanel ftpHostPane = new JPanel(new BorderLayout(2, 2));
        add(ftpHostPane);
        JLabel ftpHostLabel = new JLabel(FtpHost);
        ftpHostLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));   //default JLABEL width
        ftpHostPane.add(ftpHostLabel, BorderLayout.WEST);
        ftpHostField = new JTextField();
        ftpHostPane.add(ftpHostField, BorderLayout.CENTER);
        ftpHostLabel.setLabelFor(ftpHostField);

        //login
        JPanel ftpLoginPane = new JPanel(new BorderLayout(2, 2));
        add(ftpLoginPane);
        JLabel ftpLoginLabel = new JLabel(FtpLogin);
        ftpLoginPane.add(ftpLoginLabel, BorderLayout.WEST);
        ftpLoginLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));    //default JLABEL width
        ftpLoginField = new JTextField();
        ftpLoginPane.add(ftpLoginField, BorderLayout.CENTER);
        ftpLoginLabel.setLabelFor(ftpLoginField);

        //password
        JPanel ftpPassPane = new JPanel(new BorderLayout(2, 2));
        add(ftpPassPane);
        JLabel ftpPassLabel = new JLabel(FtpPass);
        ftpPassPane.add(ftpPassLabel, BorderLayout.WEST);
        ftpPassLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));   //default JLABEL width
        ftpPassField = new JPasswordField();
        ftpPassPane.add(ftpPassField, BorderLayout.CENTER);
        ftpPassLabel.setLabelFor(ftpPassField);

        //remember password
        JPanel ftpPassRemPane = new JPanel(new BorderLayout(2, 2));
        add(ftpPassRemPane);
        JLabel ftpPassRemLabel = new JLabel(FtpRemember);
        ftpPassRemPane.add(ftpPassRemLabel, BorderLayout.WEST);
        ftpPassRemLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));   //default JLABEL width
        ftpPassRemField = new JCheckBox();
        ftpPassRemPane.add(ftpPassRemField, BorderLayout.CENTER);
        ftpPassRemLabel.setLabelFor(ftpPassRemField);

        //ftp dir
        JPanel ftpDirPane = new JPanel(new BorderLayout(2, 2));
        add(ftpDirPane);
        JLabel ftpDirLabel = new JLabel(FtpHtmlPath);
        ftpDirPane.add(ftpDirLabel, BorderLayout.WEST);
        ftpDirLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));    //default JLABEL width
        ftpDirField = new JTextField();
        ftpDirPane.add(ftpDirField, BorderLayout.CENTER);
        ftpDirLabel.setLabelFor(ftpDirField);
        // The browse action keeps this panel so it reads the current field values when clicked;
        // the 20x20 preferred size keeps the button small at the row's east edge.
        JButton chooseFtpDir = new JButton(new ChooseFtpDirAction(this));
        chooseFtpDir.setPreferredSize(new Dimension(20, 20));
        ftpDirPane.add(chooseFtpDir, BorderLayout.EAST);

        //passive mode
        JPanel ftpPassivePane = new JPanel(new BorderLayout(2, 2));
        add(ftpPassivePane);
        JLabel ftpPassiveLabel = new JLabel(FtpPassiveMode);
        ftpPassivePane.add(ftpPassiveLabel, BorderLayout.WEST);
        ftpPassiveLabel.setPreferredSize(new Dimension(JLABEL_WIDTH, JLABEL_HEIGHT));   //default JLABEL width
        ftpPassiveMode = new JCheckBox();
        ftpPassivePane.add(ftpPassiveMode, BorderLayout.CENTER);
        ftpPassiveLabel.setLabelFor(ftpPassiveMode);

        //buttons
        JPanel buttonsPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        add(buttonsPane);

        // Loading ftp settings
        FtpSettings settsArea = FtpSettings.getInstance();
        // Without a stored area the fields get a placeholder host and the /www directory, while
        // login and password stay empty and both checkboxes unchecked.
        if (!settsArea.existsArea("ftpSettings")) {
            ftpHostField.setText("ftp.host.name");
            ftpDirField.setText("/www");
        } else {
            Hashtable ftp = settsArea.getValuesInArea("ftpSettings");
            ftpHostField.setText((String) ftp.get("ftpHost"));
            ftpLoginField.setText((String) ftp.get("ftpLogin"));
            ftpPassField.setText((String) ftp.get("ftpPass"));
            String remember = (String) ftp.get("ftpPassRemember");
            // Assumes ftpPassRemember is present whenever the area exists, as saveFtpSettings
            // always writes it; a missing entry would throw NullPointerException here.
            if (remember.equalsIgnoreCase("true"))
                ftpPassRemField.setSelected(true);
            else
                ftpPassRemField.setSelected(false);
            ftpDirField.setText((String) ftp.get("ftpHtmlDir"));
            // Passive mode is checked only when the key is stored with exactly "true"; an area
            // without the key leaves it unchecked.
            if (ftp.containsKey("ftpPassiveMode"))
                ftpPassiveMode.setSelected(ftp.get("ftpPassiveMode").equals("true"));
        }
    }

    public void saveFtpSettings() {
        LOG.info("Saving ftp setts...");
        FtpSettings ftpSettings = FtpSettings.getInstance();
        // getValuesInArea creates the area on first save and returns the stored table, so these
        // puts go straight into the settings.
        Hashtable setts = ftpSettings.getValuesInArea("ftpSettings");
        setts.put("ftpHost", ftpHostField.getText());
        setts.put("ftpLogin", ftpLoginField.getText());
        // Without remember, the password is cleared in memory as well as on disk, so it will not
        // reappear when the panel is built again.
        if (ftpPassRemField.isSelected()) {
            setts.put("ftpPassRemember", "true");
            setts.put("ftpPass", ftpPassField.getText());
        }
        else {
            setts.put("ftpPassRemember", "false");
            setts.put("ftpPass", "");
        }
        // Stored as the string "true" or "false", matching the check in init.
        setts.put("ftpPassiveMode", new Boolean(ftpPassiveMode.isSelected()).toString());
        setts.put("ftpHtmlDir", ftpDirField.getText());
        // Writes the whole file, including the file lists, not just this area.
        ftpSettings.saveSettings();
    }

    /**
     * Browse action that owns one FTPClient, reused for every click and exposed to the package
     * through getFtpClient.
     */
    public static class ChooseFtpDirAction extends AbstractAction {
        private FTPClient ftpClient;
        private final FtpSettingsPanel panel;

        public ChooseFtpDirAction(FtpSettingsPanel panel) {
            this.panel = panel;
            ftpClient = new FTPClient();
            // The button shows three dots as its text.
            putValue(Action.NAME, "...");
            putValue(Action.SHORT_DESCRIPTION, FtpBrowserTitle);
            putValue(Action.LONG_DESCRIPTION, FtpBrowserTitle);
        }

        FTPClient getFtpClient() {
            return ftpClient;
        }

        /**
         * Invoked when an action occurs.
         *
         * @param e
         */
        public void actionPerformed(ActionEvent e) {
            // Uses the values typed in the fields at click time, not the saved settings, so
            // unsaved edits are tried.
            String host = panel.ftpHostField.getText();
            String htmlDir = panel.ftpDirField.getText();
            String login = panel.ftpLoginField.getText();
            // getPassword returns a char array, turned into a String for the connection call.
            String pass = new String(panel.ftpPassField.getPassword());
            // When FtpUploadAction.connection reports failure, the action ends without opening the
            // browser or disconnecting.
            if (!FtpUploadAction.connection(ftpClient, host, login, pass))
                return;

            // Browsing starts at the directory from the field; a null selected path leaves the
            // field unchanged.
            FtpFileBrowser br = new FtpFileBrowser(ftpClient, htmlDir, FtpBrowserTitle, false);
            String selectedPath = br.getSelectedPath();
            if (selectedPath != null)
                panel.ftpDirField.setText(selectedPath);
            
            // Disconnects after browsing so the next click connects afresh; a failed disconnect is
            // ignored.
            if (ftpClient.isConnected())
                try {
                    ftpClient.disconnect();
                } catch (IOException f) {
                        // do nothing
                }
        }

    }

    /**
     * Inner class tied to a panel instance; prints every FTP command sent and reply received, as
     * given by the event message, to standard output.
     */
    public class MyProtocolListener implements ProtocolCommandListener {
        public void protocolCommandSent(ProtocolCommandEvent event) {
            System.out.println("Sent: " + event.getMessage());
        }

        public void protocolReplyReceived(ProtocolCommandEvent event) {
            System.out.println("Received: " + event.getMessage());
        }
    }
}
