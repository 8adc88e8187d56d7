/*
 * Lets the user pick one of the site's part nodes from a combo box and then select nodes in that
 * part's tree. Choosing a part rebuilds the JTree around that node as a hidden root. The rebuild
 * applies the stored renderer and selection mode, and reattaches every listener kept in the
 * listeners list. Keeping that list is what lets selection listeners survive each rebuild. The
 * getters always read whichever tree is current.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.gui.structure.StructureRenderer;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementPartNodeObj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PartsStructurePanel extends JPanel
    implements ActionListener
{
    private JComboBox parts;
    private JPanel partPanel;
    private JScrollPane scTree;
    private StructureRenderer renderer;
    private JTree tree;
    private JTree partsTree;
    /**
     * Every TreeSelectionListener ever added is kept here, because each part switch creates a new
     * JTree that starts with no listeners.
     */
    private LinkedList listeners;
    private int treeSelectionMode;

    public PartsStructurePanel()
    {
        this(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    public PartsStructurePanel(int treeSelectionMode)
    {
        partPanel = new JPanel();
        renderer = new StructureRenderer();
        listeners = new LinkedList();
        this.treeSelectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
        setLayout(new BorderLayout());
        this.treeSelectionMode = treeSelectionMode;
        // This first tree, built on the whole site, is replaced by updateTreePart at the end of
        // the constructor.
        tree = new JTree(LoadCMData.getSiteNodeObj());
        tree.setCellRenderer(new StructureRenderer());
        partsTree = tree;
        partsTree.getSelectionModel().setSelectionMode(treeSelectionMode);
        parts = new JComboBox(getParts());
        partPanel.add(new JLabel(LanguageManager.getValue("cm.EditPanel.dialogs.EditLinkDialog.labels", "PartsLabelName")));
        partPanel.add(parts);
        parts.addActionListener(this);
        scTree = new JScrollPane(partsTree);
        scTree.setPreferredSize(new Dimension(300, 250));
        add("North", partPanel);
        add("Center", scTree);
        // If there are no parts, getItemAt(0) returns null and the tree is built on a null root.
        updateTreePart((TreeElementPartNodeObj)parts.getItemAt(0));
    }

    /**
     * Only direct children of the site root whose type is PART are collected. Deeper nodes are not
     * searched.
     */
    private Vector getParts()
    {
        Vector parts = new Vector();
        TreeElementDefaultObj root = LoadCMData.getSiteNodeObj();
        for(Enumeration childs = root.children(); childs.hasMoreElements();)
        {
            TreeElementDefaultObj partNode = (TreeElementDefaultObj)childs.nextElement();
            if(partNode.getTypeNode() == TreeElementDefaultObj.PART)
                parts.add(partNode);
        }

        return parts;
    }

    public void setTreePart(TreeElementPartNodeObj part)
    {
        // setSelectedItem fires actionPerformed when the selection changes, which rebuilds the
        // tree.
        parts.setSelectedItem(part);
    }

    private void updateTreePart(TreeElementPartNodeObj part)
    {
        // Making the part its own root, and hiding that root, shows only the part's contents.
        partsTree = new JTree(new DefaultTreeModel(part));
        partsTree.setCellRenderer(renderer);
        partsTree.setRootVisible(false);
        partsTree.getSelectionModel().setSelectionMode(getTreeSelectionMode());
        for(int i = 0; i < listeners.size(); i++)
            partsTree.addTreeSelectionListener((TreeSelectionListener)listeners.get(i));

        // Selecting row 0 after the listeners are attached notifies them of the new part's first
        // node.
        partsTree.setSelectionRow(0);
        scTree.setViewportView(partsTree);
        // setViewportView swaps the new tree into the scroll pane, and updateUI refreshes its
        // look.
        scTree.updateUI();
    }

    public void addTreeSelectionListener(TreeSelectionListener l)
    {
        listeners.add(l);
        // The listener is also added to the current tree so it takes effect before the next part
        // switch.
        partsTree.addTreeSelectionListener(l);
    }

    public void actionPerformed(ActionEvent e)
    {
        updateTreePart((TreeElementPartNodeObj)parts.getSelectedItem());
    }

    public void setPartsCBEnabled(boolean flag)
    {
        parts.setEnabled(flag);
    }

    public void setTreeEnabled(boolean flag)
    {
        partsTree.setEnabled(flag);
    }

    public TreeElementDefaultObj getSelectedComponent()
    {
        return (TreeElementDefaultObj)partsTree.getLastSelectedPathComponent();
    }

    /**
     * Returns an empty array rather than null when nothing is selected.
     */
    public TreeElementDefaultObj[] getSelectedComponents()
    {
        TreePath selectionPaths[] = partsTree.getSelectionPaths();
        if(selectionPaths == null)
            return new TreeElementDefaultObj[0];
        TreeElementDefaultObj selectionComps[] = new TreeElementDefaultObj[selectionPaths.length];
        for(int i = 0; i < selectionPaths.length; i++)
        {
            selectionComps[i] = (TreeElementDefaultObj)selectionPaths[i].getLastPathComponent();
        }

        return selectionComps;
    }

    public void setSelectionPath(TreePath path)
    {
        partsTree.setSelectionPath(path);
    }

    public int getTreeSelectionMode()
    {
        return treeSelectionMode;
    }

    /**
     * The new mode applies only when updateTreePart next builds a tree. The tree shown now keeps
     * its old mode.
     */
    public void setTreeSelectionMode(int treeSelectionMode)
    {
        this.treeSelectionMode = treeSelectionMode;
    }
}
