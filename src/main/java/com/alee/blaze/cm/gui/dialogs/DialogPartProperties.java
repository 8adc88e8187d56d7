/*
 * A modal dialog that creates or edits a part: its name, the index-part flag, a view structure
 * file, menu settings and a default page picked from a tree. The constructor builds the tree, lays
 * out the dialog through jbInit, fills in the checkbox and name, then packs, records the minimum
 * size, centres and shows itself. Because the dialog is modal, show blocks until OK or Cancel
 * hides it. OK stays enabled only while the name is non-empty and, for an existing part, the tree
 * selection is a TreeElementLeafObj. pressOK copies the results into fields that callers read
 * through the getters once the constructor returns.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.structure.StructureRenderer;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementPartNodeObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementSiteNodeObj;
import com.alee.blaze.cm.htmlGenerator.ViewStructureException;
import com.alee.blaze.cm.htmlGenerator.ViewStrucutreManager;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;
import org.w3c.dom.Document;

public class DialogPartProperties extends JDialog implements TreeSelectionListener {
    private static final Category LOG = Category.getInstance(DialogPartProperties.class.getName());

    private static final String okButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.buttons", "OkButtonName");
    private static final String cancelButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.buttons",
            "CancelButtonName");
    private static final String partPropertiesName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties",
            "partPropertiesName");
    private static final String newPartName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties",
            "newPartName");
    private static final String contentNodeName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties",
            "contentNodeName");
    private static final String namePanelName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties",
            "namePanelName");
    private static final String menuPanelName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties",
            "menuPanelName");
    private static final String indPartName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties",
            "indexPartName");
    private static final String propertiesBorderName = LanguageManager.getValue(
            "cm.StructurePanel.dialogs.DialogPartProperties.properties", "propertiesBorderName");
    private static final String selectIndexPageName = LanguageManager.getValue(
            "cm.StructurePanel.dialogs.DialogPartProperties.properties", "selectIndexPageName");
    private static final String viewFileName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties",
            "viewFileName");
    private static final String noneMenuLabel = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogPartProperties.properties",
            "noneMenuLabel");
    private static final String changeViewStructureTitle = LanguageManager.getValue(
            "cm.StructurePanel.dialogs.DialogPartProperties.properties", "changeViewStructureTitle");
    private static final String changeViewStructureActionName = LanguageManager.getValue(
            "cm.StructurePanel.dialogs.DialogPartProperties.properties", "changeViewStructureActionName");

    private JPanel panel = new JPanel(new BorderLayout());
    private JPanel menuname_panel = new JPanel(new VerticalFlowLayout());
    private JPanel menu_panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel name_panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel indexPart_panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel tree_panel = new JPanel(new BorderLayout());
    private JPanel but_panel = new JPanel();
    private JPanel viewRulesPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JTextField viewRulesFileld = new JTextField();
    private String viewStructureFile;

    private JTextField name = new JTextField(20);
    private JCheckBox indPart = new JCheckBox();
    private JButton ok = new JButton(okButtonName);
    private JButton cancel = new JButton(cancelButtonName);
    private JTree tree;
    private SettingMenuTable menues;
    /**
     * Set to true only by pressOK; Cancel only hides the dialog, so it stays false and the caller
     * can tell the two apart after the constructor returns.
     */
    public boolean press_ok = false;

    private String name_part = "";
    private TreeElementLeafObj def_page;
    private String menu_id = "";
    private Vector menu_v;
    private TreeElementPartNodeObj elem;
    /**
     * Stays null until pack at the end of the constructor; the resize listener reads it as the
     * lower bound.
     */
    Dimension minSize = null;
    private Dimension labelDimmension = new Dimension(120, 20);

    public DialogPartProperties(Frame frame, StructureRenderer renderer, Vector menu_v) {
        this(frame, renderer, menu_v, null);
    }

    public DialogPartProperties(Frame frame, StructureRenderer renderer, Vector menu_v, TreeElementPartNodeObj elem) {
        super(frame, partPropertiesName, true);
        this.menu_v = menu_v;
        this.elem = elem;
        // The tree must exist before jbInit, because jbInit wraps it in a scroll pane and reads
        // its selection.
        tree = createJTree(elem, renderer);

        jbInit();

        if (elem != null) {
            // The box starts ticked when the parent site's default part is this element; the cast
            // assumes the part's parent is a TreeElementSiteNodeObj.
            indPart.setSelected(((TreeElementSiteNodeObj) elem.getParent()).getDefaultPart().equals(elem));
            // Once the box is ticked it is disabled, so the dialog cannot remove an existing index
            // part.
            indPart.setEnabled(!indPart.isSelected());
        }
        indPart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The first click disables the box, so the user can switch it on at most once and
                // never back off in this dialog.
                indPart.setEnabled(false);
            }
        });

        if (elem != null) {
            name.setText(elem.toString());
        } else {
            name.setText(newPartName);
        }
        name.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                checkEmptiness();
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // keep the dialog no smaller than its packed size
                Dimension size = e.getComponent().getSize();
                // Each size is clamped from below. For example, with a packed size of 400x500,
                // dragging to 300x600 gives setSize(400, 600).
                setSize((int) Math.max(size.getWidth(), minSize.getWidth()), (int) Math.max(size.getHeight(), minSize.getHeight()));
            }
        });
        // This runs after jbInit's valueChanged(null), so the starting OK state depends on the
        // name text and, for an existing part, the tree selection.
        checkEmptiness();

        pack();
        minSize = getSize();
        // The dialog is centred over the owner frame. With the frame at x=100, width 800 and the
        // dialog 400 wide, x = 100 + (800-400)/2 = 300.
        setLocation(frame.getX() + (frame.getWidth() - getWidth()) / 2, frame.getY() + (frame.getHeight() - getHeight()) / 2);
        show();
    }

    /**
     * Among names, only an exactly empty one disables OK. A name of spaces still counts as filled.
     */
    final void checkEmptiness() {
        if (name.getText().equals("")) {
            ok.setEnabled(false);
        } else if (elem != null) {
            // For an existing part, a non-empty name does not enable OK by itself; valueChanged
            // re-checks the tree selection.
            valueChanged(null);
        } else {
            // A new part's tree holds only plain placeholder nodes, so valueChanged had disabled
            // OK; a non-empty name is what turns it back on here.
            ok.setEnabled(true);
        }
    }

    private JTree createJTree(TreeElementPartNodeObj partNode, StructureRenderer renderer) {
        JTree tree;
        if (partNode == null) {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(contentNodeName);
            DefaultMutableTreeNode index = new DefaultMutableTreeNode("index");
            root.add(index);
            tree = new JTree(root);
            tree.setSelectionPath(new TreePath(index.getPath()));
        } else {
            // The model is rooted at the part node itself, so the tree shows only this part's
            // subtree.
            tree = new JTree(new DefaultTreeModel(partNode));
            try {
                TreeElementDefaultObj dp = partNode.getDefaultPage();
                Vector v = new Vector(Arrays.asList(dp.getPath()));
                // The default page's path runs from the top of the whole structure, but this model
                // starts at partNode, so the parent is removed. For example, [site, part, folder,
                // page] becomes [part, folder, page].
                v.remove(partNode.getParent());
                tree.scrollPathToVisible(new TreePath(v.toArray()));
                tree.setSelectionPath(new TreePath(v.toArray()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tree.setCellRenderer(renderer);
        tree.setRootVisible(false);
        return tree;
    }

    private void jbInit() {
        JLabel nameLabel = new JLabel(namePanelName);
        nameLabel.setPreferredSize(labelDimmension);
        name_panel.add(nameLabel);
        name_panel.add(name);
        JLabel indexPart = new JLabel(indPartName);
        indexPart.setPreferredSize(labelDimmension);
        indexPart_panel.add(indexPart);
        indexPart_panel.add(indPart);
        JScrollPane treeSP = new JScrollPane(tree);
        treeSP.setPreferredSize(new Dimension(200, 200));
        tree_panel.add("Center", treeSP);

        but_panel.add(ok);
        but_panel.add(cancel);

        menuname_panel.add(name_panel);
        menuname_panel.add(indexPart_panel);
        JLabel viewRulesLabel = new JLabel(viewFileName);
        // The field is read-only; it changes only through the ChangeStructureFile action, and
        // getViewStructureFileName reads it.
        viewRulesFileld.setEditable(false);
        String part = null;
        try {
            if (elem != null) {
                part = elem.getPart();
                // For a new part, the field is left empty.
                viewRulesFileld.setText(ViewStrucutreManager.getViewStructureName(part, null));
            } else viewRulesFileld.setText("");
        } catch (ViewStructureException e) {
            // On a lookup failure the field keeps its empty text, and the part name is logged at
            // debug level only.
            if (LOG.isDebugEnabled())
                LOG.debug("Error get view structure file name for this part:" + part);
            LOG.error("Exeption message", e);
        }
        JButton viewRulesBut = new JButton(new ChangeStructureFile(this));
        viewRulesBut.setPreferredSize(new Dimension(16, 16));
        viewRulesLabel.setPreferredSize(labelDimmension);
        viewRulesPane.add(viewRulesLabel);
        viewRulesFileld.setPreferredSize(new Dimension(200, 20));
        viewRulesPane.add(viewRulesFileld);
        viewRulesPane.add(viewRulesBut);
        menuname_panel.add(viewRulesPane);
        File viewStructureFile = null;
        try {
            // The field text set just above, which is empty for a new part, decides which file
            // backs the menu table.
            viewStructureFile = ViewStrucutreManager.getViewStructureFile(getViewStructureFileName());
        } catch (FileNotFoundException e) {
            // On FileNotFoundException, viewStructureFile stays null and the table is built with
            // null.
            LOG.error("Error init setting menu table");
        }
        menues = new SettingMenuTable(viewStructureFile, menu_v);
        JScrollPane menuesSP = new JScrollPane(menues);
        menuesSP.setPreferredSize(new Dimension(200, 100));
        menuesSP.setBorder(new TitledBorder("Setting menu"));
        menuname_panel.add(menuesSP);

        panel.add("North", menuname_panel);
        panel.add("Center", tree_panel);
        panel.add("South", but_panel);

        getContentPane().add(panel);

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pressOK();
            }
        });
        // Enter fires OK, but only while OK is enabled, so the same rules as clicking apply.
        getRootPane().setDefaultButton(ok);

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        TitledBorder border = BorderFactory.createTitledBorder(propertiesBorderName);
        panel.setBorder(border);

        border = BorderFactory.createTitledBorder(selectIndexPageName);
        tree_panel.setBorder(border);

        tree.setPreferredSize(new Dimension(200, 150));
        tree.addTreeSelectionListener(this);
        // This sets the first OK state from the selection that createJTree made.
        valueChanged(null);
    }

    /**
     * The event argument is never read and only the current selection counts, so checkEmptiness
     * and jbInit can call this with null.
     */
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        ok.setEnabled(node != null && node.isLeaf() && node instanceof TreeElementLeafObj);
    }

    public void pressOK() {
        // def_page is assigned only when a TreeElementLeafObj is selected; for a new part, whose
        // tree holds plain nodes, it stays null.
        if (tree.getLastSelectedPathComponent() instanceof TreeElementLeafObj) {
            def_page = (TreeElementLeafObj) tree.getLastSelectedPathComponent();
        }
        name_part = name.getText();
        press_ok = true;
        // Menu settings are saved before hide, because hide lets the blocked show in the
        // constructor return to the caller.
        menues.saveSettings();
        hide();
    }

    public TreeElementLeafObj getDefPage() {
        return def_page;
    }

    public String getMenuId() {
        return menu_id;
    }

    public String getName() {
        // This returns the name captured at OK and stays empty if the dialog was cancelled.
        return name_part;
    }

    public boolean isIndexPart() {
        // This reads the checkbox live rather than a value captured at OK.
        return indPart.isSelected();
    }

    public String getViewStructureFileName() {
        return viewRulesFileld.getText();
    }

    /**
     * This is the action behind the "..." button next to the view structure field.
     */
    private static class ChangeStructureFile extends AbstractAction {
        private final DialogPartProperties dialog;

        public ChangeStructureFile(DialogPartProperties dialog) {
            this.dialog = dialog;
            putValue(NAME, "...");
            putValue(LONG_DESCRIPTION, changeViewStructureActionName);
            putValue(SHORT_DESCRIPTION, changeViewStructureActionName);
        }

        public void actionPerformed(ActionEvent e) {
            DialogViewStructure viewStructure = new DialogViewStructure(dialog, changeViewStructureTitle, true, dialog.viewRulesFileld
                    .getText());
            String newFileName = viewStructure.showDialog();
            LOG.info("New file template name:" + newFileName);
            // An empty result from the chooser keeps the old file name.
            if (!newFileName.equalsIgnoreCase(""))
                dialog.viewRulesFileld.setText(newFileName);
            try {
                // The menu table's template is reloaded from the field whether or not the name
                // changed; a missing file is only logged.
                dialog.menues.setTemplateFile(ViewStrucutreManager.getViewStructureFile(dialog.getViewStructureFileName()));
            } catch (FileNotFoundException e1) {
                LOG.error("Error set template file for setting menu table", e1);
            }
        }
    }

    private static class SettingMenuTableModel extends AbstractTableModel {
        Vector menues;
        private final DialogPartProperties dialog;

        public SettingMenuTableModel(DialogPartProperties dialog, Document templateDoc) {
            this.dialog = dialog;
            menues = new Vector();
        }

        public int getColumnCount() {
            return 0;
        }

        public int getRowCount() {
            return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }
    }
}
