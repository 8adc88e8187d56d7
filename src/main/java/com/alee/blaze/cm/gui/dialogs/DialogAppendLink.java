/*
 * Modal dialog that picks a hyperlink target: a document from the parts tree, a web address, or a
 * mail address. Three radio buttons decide which input is live: each one calls disableAll and then
 * turns its own input back on. Tree selection decides whether OK is enabled. On construction the
 * href of an existing anchor is parsed and preselects the matching mode, tree node or text.
 * showDialog blocks until OK or Cancel hides the dialog. Callers then read getLinkType, getHref
 * and getSourceElement, which use the type, src_link and treeNode that OK() recorded.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.HTMLEditor.dialogs.LinkPropertiesDialog;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.tree.TreePath;

public class DialogAppendLink extends JDialog
        implements ActionListener, TreeSelectionListener, LinkPropertiesDialog {
    private static final String EditLinkDialogTitle =
            LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.properties",
            "title");
    private static final String DocumentRButtonName =
            LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "DocumentRButtonName");
    private static final String InternetAddrButtonName =
            LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "InternetAddrButtonName");
    private static final String MailToRButtonName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "MailToRButtonName");
    private static final String OkButtonName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "OkButtonName");
    private static final String CancelButtonName =
            LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "CancelButtonName");
    private static final String PartsLabelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.labels",
            "PartsLabelName");
    private static final String NoPartsLabelName =
            LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.labels",
            "NoPartsLabelName");

    String dir = "";
    /**
     * Empty until OK() sets it to TYPE_INTERNAL, TYPE_WWW or TYPE_EMAIL; getHref branches on it.
     */
    String type = "";

    public static final String BLAZE_PROTOCOL = "blaze://";
    public static final String BLAZEFILE_PROTOCOL = "blazeFile://";
    public static final String HTTP_PROTOCOL = "http://";
    public static final String MAILTO_PROTOCOL = "mailto:";
    FlowLayout fl = new FlowLayout();
    JPanel panel = new JPanel(new BorderLayout());
    JPanel mailtopanel = new JPanel(new BorderLayout());
    JPanel formpanel = new JPanel(new BorderLayout());
    JPanel bottomPanel = new JPanel(new BorderLayout());
    JPanel labelPanel = new JPanel(fl);
    JPanel buttons = new JPanel(new FlowLayout());
    PartsStructurePanel treePanel;

    public static final String TYPE_INTERNAL = "internal";
    public static final String TYPE_WWW = "www";
    public static final String TYPE_EMAIL = "email";

    JTextField addr = new JTextField(HTTP_PROTOCOL);
    JTextField mail = new JTextField(MAILTO_PROTOCOL);

    TreeElementLeafObj treeNode;

    JRadioButton inside = new JRadioButton(DocumentRButtonName);
    JRadioButton outside = new JRadioButton(InternetAddrButtonName);
    JRadioButton mailto = new JRadioButton(MailToRButtonName);
    ButtonGroup group = new ButtonGroup();
    JButton btnOk = new JButton(OkButtonName);
    JButton btnCancel = new JButton(CancelButtonName);
    /**
     * For internal links this holds the node identifier without a protocol; for web and mail links
     * it holds the full field text.
     */
    String src_link = "";

    /**
     * Value returned by showDialog; it starts as CANCEL_OPTION, so closing the window without
     * pressing a button reports cancel.
     */
    private int pressedButton = JOptionPane.CANCEL_OPTION;

    /**
     * Anchor element being edited, or null for a new link; only initProperties reads it.
     */
    private AbstractDocument.LeafElement linkElement;

    /**
     * frame must be non-null because it is used to centre the dialog.
     */
    public DialogAppendLink(JFrame frame, AbstractDocument.LeafElement _linkElement) {
        super(frame, EditLinkDialogTitle, true);
        linkElement = _linkElement;

        treePanel = new PartsStructurePanel();

        buttons.add(btnOk);
        buttons.add(btnCancel);
        group.add(inside);
        group.add(outside);
        group.add(mailto);

        mailtopanel.add(BorderLayout.NORTH, mailto);
        mailtopanel.add(BorderLayout.CENTER, mail);
        mailtopanel.add(BorderLayout.SOUTH, formpanel);

        formpanel.add(BorderLayout.SOUTH, buttons);
        bottomPanel.add(BorderLayout.NORTH, outside);
        bottomPanel.add(BorderLayout.CENTER, addr);
        bottomPanel.add(BorderLayout.SOUTH, mailtopanel);
        fl.setVgap(10);

        panel.add(BorderLayout.NORTH, inside);
        panel.add(BorderLayout.CENTER, treePanel);
        panel.add(BorderLayout.SOUTH, bottomPanel);
        getContentPane().add(panel);
        btnOk.addActionListener(this);
        btnCancel.addActionListener(this);

        inside.addActionListener(this);
        outside.addActionListener(this);
        mailto.addActionListener(this);

        // Document mode is the default, so the next lines set up the same state that clicking the
        // inside button would.
        inside.setSelected(true);
        treePanel.addTreeSelectionListener(this);

        disableAll();
        treePanel.setTreeEnabled(true);
        treePanel.setPartsCBEnabled(true);
        getRootPane().setDefaultButton(btnOk);

        // OK starts enabled only if the tree already has a CLEAF or FILE node selected.
        valueChanged(treePanel.getSelectedComponent());
        shieldAgainstFool();
        // Runs after the listeners are attached, so the doClick calls in setHref reach
        // actionPerformed and switch the enabled inputs.
        initProperties();
        // pack must come first because the centring below uses the dialog's size; e.g. frame x=100
        // width 800, dialog width 300 gives x = 100 + 500/2 = 350.
        pack();
        this.setLocation(frame.getX() + (frame.getWidth() - this.getWidth()) / 2,
                frame.getY() + (frame.getHeight() - this.getHeight()) / 2);
    }

    /**
     * Защита от дурака
     */
    private void shieldAgainstFool() {
        addr.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) || (e.getKeyCode() == KeyEvent.VK_LEFT)) &&
                        (addr.getText().length() <= HTTP_PROTOCOL.length())) {
                    e.consume();
                }
            }

            public void keyReleased(KeyEvent e) {
                if (((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) || (e.getKeyCode() == KeyEvent.VK_LEFT)) &&
                        (addr.getText().length() <= HTTP_PROTOCOL.length())) {
                    e.consume();
                }
            }
        });
        mail.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) || (e.getKeyCode() == KeyEvent.VK_LEFT)) &&
                        (mail.getText().length() <= MAILTO_PROTOCOL.length())) {
                    e.consume();
                }
            }

            public void keyReleased(KeyEvent e) {
                if (((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) || (e.getKeyCode() == KeyEvent.VK_LEFT)) &&
                        (mail.getText().length() <= MAILTO_PROTOCOL.length())) {
                    e.consume();
                }
            }
        });
    }

    /**
     * Radio handlers never disable btnOk through disableAll. Web and mail modes enable it
     * unconditionally, while document mode recomputes it from the tree selection.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == btnOk)
            OK();
        else if (source == btnCancel) {
            pressedButton = JOptionPane.CANCEL_OPTION;
            // Hiding the modal dialog makes the show() call in showDialog return.
            this.hide();
        } else if (source == inside) {//doc radio btn
            disableAll();
            treePanel.setTreeEnabled(true);
            treePanel.setPartsCBEnabled(true);
            valueChanged(treePanel.getSelectedComponent());
        } else if (source == outside) {//www radio btn
            disableAll();
            addr.setEnabled(true);
            btnOk.setEnabled(true);
        } else if (source == mailto) {//email radio btn
            disableAll();
            mail.setEnabled(true);
            btnOk.setEnabled(true);
        }
    }

    /**
     * A null lead path, for example when the selection is cleared, disables OK.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        valueChanged(path == null ? null : (TreeElementDefaultObj) path.getLastPathComponent());
    }

    private void valueChanged(TreeElementDefaultObj treeNode) {
        // Only CLEAF and FILE nodes can be linked to; any other node type, or no selection,
        // disables OK.
        btnOk.setEnabled(treeNode != null && (treeNode.getTypeNode() == TreeElementDefaultObj.CLEAF ||
                treeNode.getTypeNode() == TreeElementDefaultObj.FILE));
    }

    private void disableAll()//locks all
    {
        // Leaves btnOk untouched; each caller sets it afterwards.
        addr.setEnabled(false);
        treePanel.setTreeEnabled(false);
        mail.setEnabled(false);
        treePanel.setPartsCBEnabled(false);
    }

    private void OK()//fills field here and pressed Ok button in dialog
    {
        treeNode = null;
        if (inside.isSelected()) {//doc selected
            // OK is enabled in this mode only when a CLEAF or FILE node is selected, so a node is
            // present here.
            treeNode = (TreeElementLeafObj) treePanel.getSelectedComponent();
            src_link = treeNode.getNodeIdentificator();
            type = TYPE_INTERNAL;
        } else if (outside.isSelected()) {//www selected
            src_link = addr.getText();
            type = TYPE_WWW;
        } else if (mailto.isSelected()) {//mailto selected
            src_link = mail.getText();
            type = TYPE_EMAIL;
        }

        // Set before hide() so showDialog returns OK_OPTION once the blocking show() ends.
        pressedButton = OK_OPTION;
        this.hide();
    }

    /**
     * Null unless OK() ran in document mode.
     */
    public TreeElementLeafObj getSourceElement() {
        return treeNode;
    }

    public String getLinkType() {
        return type;
    }

    public String getHref() {
        if (getLinkType().equals(TYPE_INTERNAL)) {
            if (treeNode.getTypeNode() == TreeElementDefaultObj.FILE) {
                return BLAZEFILE_PROTOCOL + src_link;
            }
            return BLAZE_PROTOCOL + src_link;
        } else {
            return src_link;
        }
    }

    protected void initProperties() {
        // The A attribute of the leaf is itself an AttributeSet holding the anchor's attributes,
        // including HREF.
        if ((linkElement != null) && (linkElement.isDefined(HTML.Tag.A))) {
            String href = (String) ((AttributeSet) linkElement.getAttribute(HTML.Tag.A)).
                    getAttribute(HTML.Attribute.HREF);
            if (href != null) {
                setHref(href);
            }
        }
    }

    public void setHref(String href) {
        if (href.regionMatches(0, BLAZE_PROTOCOL, 0, BLAZE_PROTOCOL.length())) {
            PrimaryKey pk = new PrimaryKey(href.substring(BLAZE_PROTOCOL.length()));
            // Setting the selection path fires the tree listener, which re-enables OK for a CLEAF
            // or FILE target.
            selectPathByPK(pk);
        } else if (href.regionMatches(0, BLAZEFILE_PROTOCOL, 0, BLAZEFILE_PROTOCOL.length())) {
            PrimaryKey pk = new PrimaryKey(href.substring(BLAZEFILE_PROTOCOL.length()));
            selectPathByPK(pk);
        } else if (href.regionMatches(0, HTTP_PROTOCOL, 0, HTTP_PROTOCOL.length())) {
            outside.doClick();
            addr.setText(href);
            addr.requestFocus();
        } else if (href.regionMatches(0, MAILTO_PROTOCOL, 0, MAILTO_PROTOCOL.length())) {
            mailto.doClick();
            mail.setText(href);
            mail.requestFocus();
        } else {
            //by default link treated like external
            outside.doClick();
            addr.setText(href);
            addr.requestFocus();
        }
    }

    /**
     * Looks the key up in the whole site tree. A missing key (null) or a non-leaf match fails the
     * instanceof test and leaves the selection unchanged.
     */
    private void selectPathByPK(PrimaryKey pk) {
        TreeElementDefaultObj obj =
                (LoadCMData.getSiteNodeObj()).findNodeByPK(pk);
        if (obj instanceof TreeElementLeafObj) {
            // The panel is switched to the node's part first, so the path below can be resolved in
            // that part's tree.
            treePanel.setTreePart(obj.getPartNode());
            LinkedList singlePath = new LinkedList(Arrays.asList(obj.getPath()));
            // The path's first element is dropped before it is handed to the panel.
            singlePath.removeFirst();
            treePanel.setSelectionPath(new TreePath(singlePath.toArray()));
        }
    }

    /**
     * Blocks until the modal dialog is hidden, then reports which button ended it.
     */
    public int showDialog() {
        this.show();
        return pressedButton;
    }
}
