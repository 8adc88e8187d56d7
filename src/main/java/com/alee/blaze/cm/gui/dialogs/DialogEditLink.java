/*
 * Shows a modal dialog for choosing a link target. The target is a leaf in the site data tree,
 * narrowed to one document part via a combo box, or a web address, or a mailto address. Radio
 * buttons pick the kind, and only that kind's inputs stay enabled. For in-document links, OK is
 * enabled only while a node of leaf type is selected. The constructor blocks until the dialog is
 * hidden; callers then read `isConfirmed`, `getSrcLink` and `getSourceElement`.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementPartNodeObj;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DialogEditLink extends JDialog implements ActionListener, TreeSelectionListener {

    private static final String EditLinkDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.properties",
            "title");
    private static final String DocumentRButtonName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "DocumentRButtonName");
    private static final String InternetAddrButtonName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "InternetAddrButtonName");
    private static final String MailToRButtonName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "MailToRButtonName");

    private static final String OkButtonName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons", "OkButtonName");
    private static final String CancelButtonName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.buttons",
            "CancelButtonName");
    private static final String PartsLabelName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.labels",
            "PartsLabelName");
    private static final String NoPartsLabelName = LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.labels",
            "NoPartsLabelName");

    Box main = new Box(BoxLayout.Y_AXIS);
    JPanel buttons = new JPanel();
    JPanel partPanel = new JPanel();
    /**
     * Prefilled prefixes; `shieldAgainstFool` keeps them from being erased, and `OK` returns the
     * text with the prefix included.
     */
    JTextField fldWWWAddr = new JTextField("http://");
    JTextField fldMailAddr = new JTextField("mailto:");
    JRadioButton rbInside = new JRadioButton(DocumentRButtonName);
    JRadioButton rbOutside = new JRadioButton(InternetAddrButtonName);
    JRadioButton rbMailto = new JRadioButton(MailToRButtonName);
    ButtonGroup group = new ButtonGroup();
    JButton btnOK = new JButton(OkButtonName);
    JButton btnCancel = new JButton(CancelButtonName);
    JComboBox parts;
    /**
     * Result: the chosen node's identifier, or the raw address text.
     */
    String src_link = "";
    String type = "";

    JTree xmlTree;
    /**
     * The tree currently shown and listened to; `setTreeParts` replaces it with a subtree of the
     * selected part.
     */
    JTree curr_tree;
    JScrollPane scTree;
    /**
     * True only when `OK` accepted a target; Cancel, Escape and OK with no tree selection leave it
     * false.
     */
    boolean confirmed = false;

    /**
     * Содержит только элемент для ссылки, если ссылка ведет на объект внутри документа.
     */
    TreeElementLeafObj treeNode = null;

    // конструктор
    public DialogEditLink(JFrame frame) {
        super(frame, EditLinkDialogTitle, true);

        // Full site tree, used as the source of parts and of the cell renderer; for in-document
        // links it is replaced in the view by a part's subtree.
        xmlTree = new JTree(LoadCMData.getSiteNodeObj());
        curr_tree = xmlTree;
        scTree = new JScrollPane(xmlTree);
        scTree.setPreferredSize(new Dimension(300, 250));
        buttons.add(btnOK);
        buttons.add(btnCancel);
        group.add(rbInside);
        group.add(rbOutside);
        group.add(rbMailto);
        // The combo holds the part node objects themselves, so the selected item can be cast back
        // to a part node.
        parts = new JComboBox(getParts());
        partPanel.add(new JLabel(PartsLabelName));
        partPanel.add(parts);
        main.add(rbInside);
        main.add(partPanel);
        main.add(scTree);
        main.add(rbOutside);
        main.add(fldWWWAddr);
        main.add(rbMailto);
        main.add(fldMailAddr);
        main.add(buttons);
        getContentPane().add(main);

        addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    confirmed = false;
                    setVisible(false);
                }
            }
        });

        btnOK.addActionListener(this);
        btnCancel.addActionListener(this);
        rbInside.addActionListener(this);
        rbOutside.addActionListener(this);
        rbMailto.addActionListener(this);
        parts.addActionListener(this);

        // With no parts, a placeholder tree is shown and the in-document choice is disabled, so
        // the dialog opens on the web address option.
        if (parts.getItemCount() != 0) {
            setTreeParts((TreeElementPartNodeObj) parts.getItemAt(0));
            rbInside.setSelected(true);
        } else {
            DefaultMutableTreeNode treeObj = new DefaultMutableTreeNode(NoPartsLabelName);
            scTree.setViewportView(new JTree(new DefaultTreeModel(treeObj)));
            scTree.setEnabled(false);
            rbInside.setEnabled(false);
            rbOutside.setSelected(true);
        }

        curr_tree.addTreeSelectionListener(this);
        curr_tree.setSelectionRow(0);
        // Everything is disabled first, then only the inputs for the selected radio button are
        // turned back on.
        DisableAll();
        if (rbInside.isSelected()) {
            curr_tree.setEnabled(true);
            parts.setEnabled(true);
        } else {
            fldWWWAddr.setEnabled(true);
        }

        // зашита от дурака. не удалять.
        shieldAgainstFool();

        getRootPane().setDefaultButton(btnOK);
        // For in-document links, the OK state depends on the first row that was selected;
        // otherwise OK is always allowed.
        if (rbInside.isSelected()) {
            valueChanged();
        } else {
            btnOK.setEnabled(true);
        }
        pack();
        // Centers on the owner frame: frame width 800 and dialog width 300 give an offset of (800
        // - 300) / 2 = 250.
        setLocation(frame.getX() + (frame.getWidth() - getWidth()) / 2, frame.getY() + (frame.getHeight() - getHeight()) / 2);
        // On a modal dialog this call blocks, so the constructor returns only after OK, Cancel or
        // Escape.
        show();
    }

    // зашита от дурака. не удалять.
    private void shieldAgainstFool() {
        fldWWWAddr.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                if (fldWWWAddr.getText().length() <= "http://".length()) {
                    fldWWWAddr.setText("http://");
                }
            }
        });
        fldMailAddr.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                if (fldMailAddr.getText().length() <= "mailto:".length()) {
                    fldMailAddr.setText("mailto:");
                }
            }
        });
    }

    /**
     * Получение частей документа
     * 
     * @return Vector Частей.
     */
    private Vector getParts() {
        Vector parts = new Vector();

        // Parts are taken only from the root's direct children; deeper nodes are not searched.
        TreeElementDefaultObj root = (TreeElementDefaultObj) xmlTree.getModel().getRoot();
        Enumeration childs = root.children();
        while (childs.hasMoreElements()) {
            TreeElementDefaultObj partNode = (TreeElementDefaultObj) childs.nextElement();
            // тип узла 2 - часть документа
            if (partNode.getTypeNode() == TreeElementDefaultObj.PART) {
                // Only children of PART type become combo items; other node types are skipped.
                parts.add(partNode);
            }
        }

        return parts;
    }

    /**
     * Setting the parts of the document.
     */
    private void setTreeParts(TreeElementPartNodeObj part) {
        // Shows the part's CONTENT child as a new tree with hidden root; with several such
        // children the last one ends up shown, and with none the previous tree stays.
        Enumeration childs = part.children();
        while (childs.hasMoreElements()) {
            TreeElementDefaultObj contNode = (TreeElementDefaultObj) childs.nextElement();
            if (contNode.getTypeNode() == TreeElementDefaultObj.CONTENT) {
                JTree newTree = new JTree(new DefaultTreeModel(contNode));
                newTree.setCellRenderer(xmlTree.getCellRenderer());
                newTree.setRootVisible(false);
                // Each new tree gets its own selection listener and selects its first row so that
                // `valueChanged` has a node to check.
                newTree.addTreeSelectionListener(this);
                newTree.setSelectionRow(0);
                curr_tree = newTree;

                scTree.setViewportView(newTree);
                scTree.updateUI();
            }
        }
    }

    /**
     * Switching radio buttons re-enables only the matching inputs; the address options enable OK
     * at once, the document option re-checks the tree selection.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == btnOK) {
            OK();
        } else if (source == btnCancel) {
            confirmed = false;
            setVisible(false);
        } else if (source == rbInside) {
            DisableAll();
            curr_tree.setEnabled(true);
            parts.setEnabled(true);
            valueChanged();
        } else if (source == rbOutside) {
            DisableAll();
            fldWWWAddr.setEnabled(true);
            btnOK.setEnabled(true);
        } else if (source == rbMailto) {
            DisableAll();
            fldMailAddr.setEnabled(true);
            btnOK.setEnabled(true);
        } else if (source == parts) {
            // Changing the part replaces the tree, so the OK state is recomputed for its first
            // row.
            setTreeParts((TreeElementPartNodeObj) parts.getSelectedItem());
            valueChanged();
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        valueChanged();
    }

    /**
     * Управляет включением кнопки OK в зависимости от того может ли быть ссылка у выбранного в определенный момент элемента или нет.
     */
    private void valueChanged() {
        // Смена узла
        TreeElementDefaultObj treeNode = (TreeElementDefaultObj) curr_tree.getLastSelectedPathComponent();
        // With no selection the OK state is left as it was; otherwise OK is on only for nodes of
        // CLEAF type.
        if (treeNode != null) {
            // Может ли узел иметь ссылку.
            btnOK.setEnabled(treeNode.getTypeNode() == TreeElementDefaultObj.CLEAF);
        }
    }

    /**
     * Does not touch OK; callers set it afterwards according to the chosen option.
     */
    private void DisableAll() {
        fldWWWAddr.setEnabled(false);
        curr_tree.setEnabled(false);
        fldMailAddr.setEnabled(false);
        parts.setEnabled(false);
    }

    private void OK() {
        treeNode = null;

        if (rbInside.isSelected()) {
            // With no selected path the dialog closes as if cancelled, rather than accepting an
            // empty link.
            if (!curr_tree.isPathSelected(curr_tree.getSelectionPath())) {
                confirmed = false;
                setVisible(false);
                return;
            }

            // The cast relies on `valueChanged` having enabled OK only for leaf-type nodes.
            treeNode = (TreeElementLeafObj) curr_tree.getLastSelectedPathComponent();
            src_link = treeNode.getNodeIdentificator();
        } else if (rbOutside.isSelected()) {
            src_link = fldWWWAddr.getText();
        } else if (rbMailto.isSelected()) {
            src_link = fldMailAddr.getText();
        }

        // Reached only for an accepted target, so callers may trust `getSrcLink` only when this
        // flag is true.
        confirmed = true;
        setVisible(false);
    }

    public TreeElementLeafObj getSourceElement() {
        return treeNode;
    }

    public String getSrcLink() {
        return src_link;
    }

    public String getLinkType() {
        return type;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
