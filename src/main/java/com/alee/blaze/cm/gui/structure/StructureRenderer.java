/*
 * Renders the rows of a Swing tree of site-structure nodes, picking an icon for each row from a
 * set loaded once in the constructor. getTreeCellRendererComponent lets the default renderer set
 * text and colours, then asks getImage for the icon. getImage branches on the type code of tree
 * element objects and consults the optional menu tree, the part's default page and the site's
 * default part. Any other value falls back to plain leaf or folder icons, chosen by
 * DefaultMutableTreeNode leafness.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.gui.menu.MenuesTree;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementFileObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementPartNodeObj;
import com.alee.blaze.misc.BlazeImg;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class StructureRenderer extends DefaultTreeCellRenderer {

  private static final org.apache.log4j.Category LOG = org.apache.log4j.Category.getInstance("com.alee.blaze.cm.gui.structure.StructureRenderer");

	private ImageIcon dir_open;
	private ImageIcon dir_close;
	private ImageIcon dir_open_menu;
	private ImageIcon dir_close_menu;
	private ImageIcon dir_open_index;
	private ImageIcon dir_close_index;
	private ImageIcon leaf;
	private ImageIcon leafunvis;
	private ImageIcon leaf_index;
	private ImageIcon leaf_menu;
	private ImageIcon leaf_file;
	private ImageIcon Cnode_open;
	private ImageIcon Cnode_close;

	/**
	 * Null when built with the no-argument constructor; isInMenu then always answers false, so no
	 * leaf gets the menu icon.
	 */
	private MenuesTree menuesTree;

	public StructureRenderer() {
		this(null);
	}

	public StructureRenderer(MenuesTree menuesTree) {
		super();

		this.menuesTree = menuesTree;

		// Icons are looked up once here and reused for every row the renderer paints.
		dir_open = BlazeImg.getImageIcon("cm/part-open.gif");
		dir_close = BlazeImg.getImageIcon("cm/part-close.gif");
	leaf = BlazeImg.getImageIcon("cm/leaf.gif");
	leafunvis = BlazeImg.getImageIcon("cm/leaf_unvis.gif");
		leaf_menu = BlazeImg.getImageIcon("cm/leaf_menu.gif");
		leaf_file = BlazeImg.getImageIcon("cm/file16.gif");
		leaf_index = BlazeImg.getImageIcon("cm/leaf_index.gif");
		Cnode_open = BlazeImg.getImageIcon("cm/dir_open.gif");
		Cnode_close = BlazeImg.getImageIcon("cm/dir_close.gif");

		dir_open_menu = BlazeImg.getImageIcon("cm/dir_open_menu.gif");
		dir_close_menu = BlazeImg.getImageIcon("cm/dir_close_menu.gif"); 
		dir_open_index = BlazeImg.getImageIcon("cm/part-open_index.gif");
		dir_close_index = BlazeImg.getImageIcon("cm/part-close_index.gif");

		setBorderSelectionColor(Color.black);

		setIconTextGap(10);

	}

  /**
   * Sets the icon matching the type and state of the given node.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
        boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The default renderer has already disabled the label for a disabled tree, and a disabled
		// JLabel paints its disabled icon, so the chosen image goes there instead.
		if (tree.isEnabled())
			setIcon(getImage(value, expanded, leaf));
		else
			setDisabledIcon(getImage(value, expanded, leaf));

	setToolTipText(null); //no tool tips

	return this;
	}

  /**
   * Returns the image for the given <code>value</code>.
   */
  public Icon getImage(Object value, boolean expanded, boolean isLeaf) {

		if (value instanceof TreeElementDefaultObj) {
			TreeElementDefaultObj node = (TreeElementDefaultObj) value;

			// A part that equals the site's default part gets the index folder icons; any other
			// part continues to the checks below.
			if (node.getTypeNode() == TreeElementDefaultObj.PART) {
				// The cast assumes a node reporting PART is a TreeElementPartNodeObj; isIndexPart
				// logs and returns false if the site's default part cannot be read.
				boolean index = isIndexPart((TreeElementPartNodeObj) node);
				if (index && !expanded)
					return dir_close_index;
				if (index && expanded)
					return dir_open_index;
			}

			if ((node.getTypeNode() == TreeElementDefaultObj.FILE)) {
				return leaf_file;
			}

			if ((node.getTypeNode() == TreeElementDefaultObj.CNODE)) {
				if (expanded) {
					return Cnode_open;
				} else {
					return Cnode_close;
				}
			}

			// Order matters: index page wins over in-menu, which wins over hidden, so a hidden
			// page that is also in a menu shows the menu icon. Each test also needs isLeaf, so a
			// CLEAF the tree reports as having children gets the plain leaf icon.
			if ((node.getTypeNode() == TreeElementDefaultObj.CLEAF)) {
				if (isLeaf && isIndexPage((TreeElementLeafObj) node)) {
					return leaf_index;
				}

				if (isLeaf && isInMenu((TreeElementLeafObj) node))
					return leaf_menu;
				if (isLeaf && !isVisible(node))
					return leafunvis;
				return leaf;
			}

		}

		// Values that are not tree element objects must be DefaultMutableTreeNode instances or
		// this cast fails. The three tests together cover every mix of leafness and expansion.
		if (((DefaultMutableTreeNode) value).isLeaf()) {
			return leaf;
		}

		if (!((DefaultMutableTreeNode) value).isLeaf() && expanded) {
			return dir_open;
		}

		if (!((DefaultMutableTreeNode) value).isLeaf() && !expanded) {
			return dir_close;
		}

		return null; //never should get here
	}


	/**
	 * Asks the menu tree only when one was supplied.
	 */
	public boolean isInMenu(TreeElementLeafObj node) {
		if (menuesTree == null)
			return false;
		return menuesTree.isInMenu(node);
	}

	/**
	 * Only CLEAF and FILE nodes carry a visibility flag; every other type reports not visible. For
	 * FILE the flag is read from the user object, cast to TreeElementFileObj. getImage calls this
	 * only for CLEAF nodes.
	 */
	private boolean isVisible(TreeElementDefaultObj node) {

		boolean visible = false;

		if (node.getTypeNode() == TreeElementDefaultObj.CLEAF) {
			return ((TreeElementLeafObj) node).isVisible();
		}

		if (node.getTypeNode() == TreeElementDefaultObj.FILE) {
			TreeElementFileObj leafObj = (TreeElementFileObj)node.getUserObject();
			return leafObj.isVisible();
		}
		return visible;

	}

	/**
	 * A page counts as the index page when it equals the default page of the part that holds it.
	 */
	private boolean isIndexPage(TreeElementLeafObj node) {
		return node.getPartNode().getDefaultPage().equals(node);
	}

	/**
	 * Any exception while loading site data or reading the default part is logged and treated as
	 * not the index part, so rendering goes on with the generic icon.
	 */
	private boolean isIndexPart(TreeElementPartNodeObj node) {
		try {
		return LoadCMData.getSiteNodeObj().getDefaultPart().equals(node);
		} catch (Exception e) {
      LOG.error("Exeption message",e);
    }
		return false;
	}

}
