/*
 * A dialog for editing proxy settings: an enable checkbox plus address and port fields, stored in
 * the "connect" section of LocaleSettings. The constructor lays out the form through jbInit, which
 * also loads the current values through init_data, then centres and shows the dialog. OK writes
 * all three values back as text and hides the dialog; Cancel only hides it. The checkbox sets
 * whether the address and port controls are enabled, and init_data applies the same rule to the
 * loaded flag.
 */
package com.alee.blaze.cm.misc;

import com.alee.blaze.BlazeMainFrame;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.LocaleSettings;
import com.alee.blaze.SettingsException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Category;

public class ProxySettingsDialog extends JDialog {
    private static final Category LOG = Category.getInstance(ProxySettingsDialog.class.getName());
    /**
     * Keys in the "connect" section; the enabled flag is stored as the text "true" or "false".
     */
    public static final String PROXY_ENABLED = "proxy.enabled";
    public static final String PROXY_ADDR = "proxy.addr";
    public static final String PROXY_PORT = "proxy.port";

    public static final String OK_STRING = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.LoginDialog2.buttons", "OK");
    public static final String CANCEL_STRING = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.LoginDialog2.buttons", "Cancel");
    public static final String ProxyEnabledCheckboxString = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.LANSettings.properties", "ProxyEnabledCheckbox");
    public static final String ProxyAddressString = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.LANSettings.labels", "ProxyAddress");
    public static final String ProxyPortString = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.LANSettings.labels", "ProxyPortTxt");
    public static final String TitlePanelLabelString = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.LANSettings.labels", "ProxySettings");

    private JPanel main_panel = new JPanel(new BorderLayout());
    private JPanel title_panel = new JPanel();
    private JPanel center_panel = new JPanel(new BorderLayout());
    private JPanel but_panel = new JPanel();

    private JButton ok = new JButton(OK_STRING);
    private JButton cancel = new JButton(CANCEL_STRING);

    private JCheckBox proxy_enabled = new JCheckBox(ProxyEnabledCheckboxString);
    private JTextField proxy_addr = new JTextField(20);
    private JLabel proxy_addr_txt = new JLabel(ProxyAddressString);
    private JTextField proxy_port = new JTextField(5);
    private JLabel proxy_port_txt = new JLabel(ProxyPortString);

    /**
     * Holds the owner frame cast to BlazeMainFrame; a null owner casts to null.
     */
    public BlazeMainFrame frame;

    private static final String STR_CONNECT = "connect";


    public ProxySettingsDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            // If frame is some other Frame subclass, this cast throws, and the catch below only
            // logs the error, so the dialog is never laid out or shown.
            this.frame = (BlazeMainFrame) frame;
            jbInit();
            pack();
            setResizable(false);
            int width = (int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getWidth());
            int height = (int) Math.round(Toolkit.getDefaultToolkit().getScreenSize().getHeight());
            setLocation(width / 2 - getWidth() / 2, height / 2 - getHeight() / 2);
            // With modal true, show blocks until OK or Cancel hides the dialog; with modal false,
            // it returns at once.
            this.show();
        } catch (Exception ex) {
            LOG.error("Exeption message", ex);
        }
    }

    /**
     * Builds a non-modal, untitled dialog with no owner.
     */
    public ProxySettingsDialog() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        getContentPane().add(main_panel);
        title_panel.add(new JLabel(TitlePanelLabelString));

        JPanel ch = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ch.add(proxy_enabled);
        JPanel txt_panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        txt_panel.add(proxy_addr_txt);
        txt_panel.add(proxy_addr);
        txt_panel.add(proxy_port_txt);
        txt_panel.add(proxy_port);
        center_panel.add(ch, BorderLayout.NORTH);
        center_panel.add(txt_panel);

        but_panel.add(ok);
        but_panel.add(cancel);

        main_panel.add(title_panel, BorderLayout.NORTH);
        main_panel.add(center_panel, BorderLayout.CENTER);
        main_panel.add(but_panel, BorderLayout.SOUTH);

        proxy_enabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                proxy_addr.setEnabled(proxy_enabled.isSelected());
                proxy_port.setEnabled(proxy_enabled.isSelected());
                proxy_addr_txt.setEnabled(proxy_enabled.isSelected());
                proxy_port_txt.setEnabled(proxy_enabled.isSelected());
            }
        });

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Values are saved exactly as typed; the enabled flag becomes "true" or "false" by
                // string concatenation.
                LocaleSettings.setValue(STR_CONNECT, PROXY_ADDR, proxy_addr.getText());
                LocaleSettings.setValue(STR_CONNECT, PROXY_PORT, proxy_port.getText());
                LocaleSettings.setValue(STR_CONNECT, PROXY_ENABLED, proxy_enabled.isSelected() + "");
                hide();
            }
        });

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hide();
            }
        });

        // Loading runs inside jbInit, after the listeners are attached, so the fields hold the
        // stored values before pack sizes the dialog.
        init_data();
    }

    /**
     * Fills the form from the stored settings. If a lookup throws SettingsException, any field
     * already set keeps its value and the proxy is treated as disabled.
     */
    public void init_data() {

        boolean proxyEn = false;
        try {
            proxy_addr.setText(LocaleSettings.getValue(STR_CONNECT, PROXY_ADDR));
            proxy_port.setText(LocaleSettings.getValue(STR_CONNECT, PROXY_PORT));
            // Boolean.valueOf is true only for "true", ignoring case; any other stored text, or
            // null, leaves the proxy disabled.
            proxyEn = Boolean.valueOf(LocaleSettings.getValue(STR_CONNECT, PROXY_ENABLED)).booleanValue();

        } catch (SettingsException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(e.getMessage());
            }
        }
        // Mirrors the checkbox listener, so the enabled state of the controls matches the stored
        // flag without a click.
        proxy_enabled.setSelected(proxyEn);
        proxy_addr.setEnabled(proxyEn);
        proxy_port.setEnabled(proxyEn);
        proxy_addr_txt.setEnabled(proxyEn);
        proxy_port_txt.setEnabled(proxyEn);
    }

}
