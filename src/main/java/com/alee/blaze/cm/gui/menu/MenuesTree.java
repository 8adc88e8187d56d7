package com.alee.blaze.cm.gui.menu;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuNodeObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuRootObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.Visitor;
import com.alee.tools.runtime.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

/**
 * Tree of the site menus read from the menu file. Every change is written back to that file at once
 * (the root node owns it).
 */
public class MenuesTree extends JTree {
    private static final Category LOG = Category.getInstance(MenuesTree.class);

    public MenuesTree(Node menuNode) {
        super(new DefaultTreeModel(new TreeElementMenuRootObj(menuNode)));
        setEditable(true);
    }

    private DefaultTreeModel model() {
        return (DefaultTreeModel) getModel();
    }

    /**
     * Only nodes that allow it (menus and folders) are renamed in place; menu entries keep the
     * page's name.
     */
    public boolean isPathEditable(TreePath path) {
        return super.isPathEditable(path) && ((TreeElementDefaultObj) path.getLastPathComponent()).isEditable();
    }

    /**
     * The top-level menus, in tree order.
     */
    public Vector getMenues() {
        Vector menues = new Vector();
        Enumeration e = ((TreeElementDefaultObj) model().getRoot()).children();
        while (e.hasMoreElements())
            menues.add(e.nextElement());
        return menues;
    }

    /**
     * All menu entries that point at the given page.
     */
    private Vector getMenuLeaves(final TreeElementLeafObj leaf) {
        final Vector found = new Vector();
        ((TreeElementDefaultObj) model().getRoot()).accept(new Visitor() {
            public void visit(TreeElementDefaultObj node) {
                if (node instanceof TreeElementMenuLeafObj && leaf.equals(((TreeElementMenuLeafObj) node).getLinkDoc()))
                    found.add(node);
            }
        });
        return found;
    }

    public boolean isInMenu(TreeElementLeafObj leaf) {
        return !getMenuLeaves(leaf).isEmpty();
    }

    /**
     * Takes every entry of the page out of the menus and saves the menu file.
     */
    public void delFromMenu(TreeElementLeafObj leaf) throws IOException {
        Vector leaves = getMenuLeaves(leaf);
        for (int i = 0; i < leaves.size(); i++)
            model().removeNodeFromParent((TreeElementMenuLeafObj) leaves.get(i));
        if (!leaves.isEmpty())
            ((TreeElementDefaultObj) model().getRoot()).storeOnDisk();
    }

    /**
     * Adds a page as a menu entry, or a site folder as a menu folder holding its pages and
     * subfolders, under menuNode, and saves the menu file.
     */
    public void addToMenu(TreeElementDefaultObj node, TreeElementMenuNodeObj menuNode) {
        try {
            TreeElementDefaultObj menuElem = toMenuElement(node);
            if (menuElem != null) {
                menuNode.addWithSave(menuElem);
                resetTree(menuElem);
                // the menu stays selected, so more pages can be added to it
                setSelectionPath(new TreePath(menuNode.getPath()));
            }
        } catch (Exception e) {
            LOG.error("Exeption message", e);
            Trace.viewErrorMessage(e.getMessage());
        }
    }

    private TreeElementDefaultObj toMenuElement(TreeElementDefaultObj node) throws Exception {
        if (!node.canBeAddedToMenu())
            return null;
        if (node instanceof TreeElementLeafObj)
            return new TreeElementMenuLeafObj(node.getName(), (TreeElementLeafObj) node);
        TreeElementMenuNodeObj folder = new TreeElementMenuNodeObj(node.getName());
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeElementDefaultObj child = toMenuElement((TreeElementDefaultObj) node.getChildAt(i));
            if (child != null)
                folder.add(child);
        }
        return folder;
    }

    /**
     * Shows a new or changed node: refreshes its parent's branch (keeping what was open there),
     * then opens and selects the node.
     */
    public void resetTree(TreeElementDefaultObj node) {
        TreeElementDefaultObj changed = node.getParent() != null ? (TreeElementDefaultObj) node.getParent() : node;
        Enumeration expanded = getExpandedDescendants(new TreePath(changed.getPath()));
        model().nodeStructureChanged(changed);
        while (expanded != null && expanded.hasMoreElements())
            expandPath((TreePath) expanded.nextElement());
        TreePath path = new TreePath(node.getPath());
        expandPath(path);
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    /**
     * Removes the selected node (not the root) from the menus and saves the menu file; the parent
     * is selected afterwards.
     */
    public void delete() {
        TreeElementDefaultObj node = (TreeElementDefaultObj) getLastSelectedPathComponent();
        if (node == null || !node.isDeletable())
            return;
        TreeElementDefaultObj parent = (TreeElementDefaultObj) node.getParent();
        model().removeNodeFromParent(node);
        setSelectionPath(new TreePath(parent.getPath()));
        try {
            parent.storeOnDisk();
        } catch (IOException e) {
            LOG.error("Exeption message", e);
            Trace.viewErrorMessage(e.getMessage());
        }
    }
}
