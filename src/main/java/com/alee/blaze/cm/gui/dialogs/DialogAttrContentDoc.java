/*
 * Extends the document attribute dialog with a binding section that shows the tree node bound to a
 * content leaf and lets the user browse for another node or clear the binding. The first element
 * of the leaf's bind list fills the section initially. Browse opens the nested modal AddDialog,
 * which returns a CLEAF or CNODE selection. getBind exposes the result, which is null after Clear.
 * IDSearcher is a Visitor that records an element whose primary key equals a given key.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.Visitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

public class DialogAttrContentDoc extends DialogAttrDoc {

    private static final Category LOG = Category.getInstance(DialogAttrContentDoc.class);
    private static final String noneTypeName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrContentDoc", "noneTypeName");
    private static final String browseName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrContentDoc", "browseName");
    private static final String clearName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrContentDoc", "clearName");

    private static final String bindBorderName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrContentDoc", "bindBorderName");
    private static final String docTypeName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrContentDoc", "docTypeName");
    private static final String folderTypeName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrContentDoc", "folderTypeName");

    JPanel panel = new JPanel(new BorderLayout());
    JPanel bPanel = new JPanel();

    JLabel text = new JLabel();
    JLabel type = new JLabel(noneTypeName);

    JButton browse = new JButton(browseName);
    JButton clear = new JButton(clearName);
    /**
     * Null means no binding; getBind returns it as is.
     */
    TreeElementDefaultObj bindObj = null;
    TreeElementDefaultObj cleaf = null;

    public DialogAttrContentDoc(JFrame frame, Hashtable openDocAttr, Vector all_attr,
                                TreeElementLeafObj cleaf) {
        super(frame, openDocAttr, all_attr);
        this.cleaf = cleaf;
        panel.add(BorderLayout.WEST, type);
        panel.add(BorderLayout.CENTER, text);
        panel.add(BorderLayout.EAST, bPanel);
        bPanel.add(browse);
        bPanel.add(clear);
        TitledBorder border = BorderFactory.createTitledBorder(bindBorderName);
        panel.setBorder(border);
        // bindPanel belongs to the superclass; this section is placed in its centre.
        bindPanel.add(BorderLayout.CENTER, panel);

        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DialogAttrContentDoc.this.browse();
            }
        });
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DialogAttrContentDoc.this.text.setText("");
                DialogAttrContentDoc.this.type.setText(DialogAttrContentDoc.noneTypeName);
                DialogAttrContentDoc.this.bindObj = null;
            }
        });

        // Only the first bind is shown and edited, even when the list holds several.
        if ((cleaf.getBinds() != null) && (!cleaf.getBinds().isEmpty())) {
            bindObj = (TreeElementDefaultObj) cleaf.getBinds().get(0);
            viewName(bindObj);
        }
        // Called after the binding panel is added so the size includes it.
        initSize_Location();
    }

    private void browse() {
        // The AddDialog constructor shows itself modally, so the user has already chosen or closed
        // it by the time it returns.
        AddDialog dlg = new AddDialog(this, this, bindObj);
        // confirm is false after Close, the window button or a construction error, leaving the
        // previous binding in place.
        if (dlg.confirm) {
            bindObj = dlg.getTreeNode();
            viewName(bindObj);
        }
        dlg.dispose();
        dlg = null;
    }

    private void viewName(TreeElementDefaultObj bindObj) {
        text.setText(bindObj.toString());
        // Leaf nodes get the document label and all others the folder label.
        if (bindObj.isLeaf()) {
            type.setText(docTypeName);
        } else {
            type.setText(folderTypeName);
        }
    }

    public TreeElementDefaultObj getBind() {
        return bindObj;
    }

    /**
     * Tree picker used by browse(). It opens from its own constructor, and its result is read
     * through confirm and getTreeNode afterwards.
     */
    public static class AddDialog extends JDialog {
        private final String okButtonName;
        private final String cancelButtonName;
        private final String structureOfCPBorder;

        JButton add;
        JButton close;
        JPanel pan;
        JPanel butPanel;
        JLabel lab;
        JLabel lab2;

        TreeElementDefaultObj treeNode;
        boolean confirm;
        PartsStructurePanel treePanel;
        private final DialogAttrContentDoc outer;

        public AddDialog(final DialogAttrContentDoc outer, DialogAttrContentDoc frame,
                         TreeElementDefaultObj treeNode) {
            super(frame, LanguageManager.getValue("cm.StructurePanel.dialogs.AddDialog", "title"), true);
            this.outer = outer;
            okButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.AddDialog", "OkBtnName");
            cancelButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.AddDialog", "CancelBtnName");
            structureOfCPBorder =
                    LanguageManager.getValue("cm.StructurePanel.dialogs.AddDialog", "structureOfCPBorder");

            add = new JButton(okButtonName);
            close = new JButton(cancelButtonName);
            pan = new JPanel(new BorderLayout());
            butPanel = new JPanel();
            confirm = false;
            treePanel = new PartsStructurePanel();  //init tree in part
            // Any exception during setup is logged and the dialog is never shown, so confirm stays
            // false.
            try {
                this.treeNode = treeNode;
                jbInit();
                initPath();
                pack();
                this.setLocation(frame.getX() + (frame.getWidth() - this.getWidth()) / 2,
                        frame.getY() + (frame.getHeight() - this.getHeight()) / 2);
                show();
            }
            catch (Exception ex) {
                LOG.error("Exeption message", ex);
            }
        }

        void jbInit() throws Exception {
            //панель кнопок
            butPanel.add(add);
            butPanel.add(close);
            pan.add(BorderLayout.CENTER, treePanel);
            pan.add(BorderLayout.SOUTH, butPanel);
            getContentPane().add(pan);


            add.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    AddButton();
                }
            });

            treePanel.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    TreeElementDefaultObj node = treePanel.getSelectedComponent();
                    // Only CLEAF and CNODE nodes can be chosen; any other node type, or no
                    // selection, disables the add button.
                    add.setEnabled(node != null && (node.getTypeNode() == TreeElementDefaultObj.CLEAF ||
                            node.getTypeNode() == TreeElementDefaultObj.CNODE));
                }
            });

            close.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            });
            TitledBorder border = BorderFactory.createTitledBorder(structureOfCPBorder);
            pan.setBorder(border);
        }

        /**
         * Preselects the current binding. The selection fires the listener above, which sets the
         * add button's state.
         */
        private void initPath() {
            if (treeNode != null) {
                treePanel.setTreePart(treeNode.getPartNode());
                LinkedList singlePath = new LinkedList(Arrays.asList(treeNode.getPath()));
                singlePath.removeFirst();
                treePanel.setSelectionPath(new TreePath(singlePath.toArray()));
            }
        }

        final void AddButton() {
            // The add button is enabled before any selection event fires, so an empty selection is
            // ignored here.
            if (treePanel.getSelectedComponent() == null) {
                return;
            }
            treeNode = treePanel.getSelectedComponent();
            // Set before hiding so browse() sees the confirmation once the modal show returns.
            confirm = true;
            setVisible(false);
        }

        public TreeElementDefaultObj getTreeNode() {
            return treeNode;
        }
    }


    /**
     * Inner, non-static class, so creating it needs a DialogAttrContentDoc instance.
     */
    public class IDSearcher extends Visitor {
        private PrimaryKey pk;

        /**
         * найденный ТУ элемент
         */
        private TreeElementDefaultObj treeObj;

        public IDSearcher(PrimaryKey pk) {
            this.pk = pk;
        }

        /**
         * Each visited element whose key equals pk overwrites the stored one, so after a full walk
         * the last match is kept.
         */
        public void visit(TreeElementDefaultObj treeObj) {
            if (treeObj.getPrimaryKey().equals(pk)) {
                this.treeObj = treeObj;
            }
        }

        /**
         * Null if no visited element matched.
         */
        public TreeElementDefaultObj getTreeObj() {
            return treeObj;
        }
    }
}
