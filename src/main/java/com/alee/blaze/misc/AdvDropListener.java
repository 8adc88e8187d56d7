package com.alee.blaze.misc;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

/**
 * Listener used to maintain tree D'n'D.
 *
 */
public class AdvDropListener implements DropTargetListener {

	private static final Category LOG = Category.getInstance(AdvDropListener.class.getName());

	/**
	 * Last separator drawn, kept so its area can be repainted to erase it.
	 */
	private Rectangle rect = null; //remember rectangle for separator

	private final Color separatorColor = new Color( 82, 107, 165 );

	public void dragEnter( DropTargetDragEvent dtde ) {
	}


	/*
	 * check if drag is available in some point of time
	 */
	public void dragOver(DropTargetDragEvent dtde) {

		// The accept/reject call at the end of this method uses the same nodes, so its verdict is
		// the one that stands.
		checkObject( dtde );

		final JTree tree = (JTree) dtde.getDropTargetContext().getDropTarget().getComponent();// get JTree
		final java.awt.Point location = dtde.getLocation();

		final TreeElementDefaultObj dragNode = getDragNode( tree );
		final TreeElementDefaultObj beforeNode = getBeforeNode( tree, location );
		final TreeElementDefaultObj dropNode = getDropNode( tree, location, beforeNode );

		final javax.swing.tree.TreePath pathForLocation = tree.getPathForLocation( (int) location.getX(),
			(int) location.getY() );

		if (pathForLocation == null) { // default
			return;
		}

		final Rectangle bounds = tree.getUI().getPathBounds( tree, pathForLocation );//get last node bounds
		Rectangle newRect = null;

		// A 3 px separator at the row's top or just below its bottom.
		if (onTheEdge(location, bounds) > 0) {// top
			newRect = new Rectangle( bounds.x, bounds.y, bounds.width, 3 );
		} else if (onTheEdge(location, bounds) < 0) {// bottom
			newRect = new Rectangle( bounds.x, bounds.y + bounds.height, bounds.width, 3 );
		} else { //clear separator if not at edge
			if ( rect != null ) {
				tree.repaint( rect ); //clear previous line
				rect = null;
			}

			// Away from the edges the row becomes the lead selection, marking a drop into that
			// node.
			if (canBeDropped(dragNode, dropNode)) {
				tree.setLeadSelectionPath(pathForLocation); //show that selection available
			}
		}

		// Redraws only when the separator moved, so the same line is not repainted on every
		// dragOver.
		if ( canBeDropped(dragNode, dropNode) && newRect != null && !newRect.equals( rect ) ) {

			if ( rect != null ) {
				tree.repaint( rect ); //clear previous line
			}

			rect = newRect; //assign latest line

			showSeparator( tree ); //draw line
		} else if ( newRect != null && rect != null && !canBeDropped(dragNode, dropNode) ) {
			tree.repaint( rect ); //clear previous line
			rect = null;
		}

		if ( canBeDropped(dragNode, dropNode) )
			dtde.acceptDrag( DnDConstants.ACTION_MOVE ); // this object can be dragged
		else
			dtde.rejectDrag(); // this object can't be dropped here
	}

	/**
	 * Paints straight onto the tree's Graphics, so the line lasts only until that area is
	 * repainted; rect is tracked for that. Draws one line per pixel row of rect.
	 */
	private void showSeparator(JTree tree) {
		final Graphics g = tree.getGraphics();
		for ( int i = 0; i < rect.height; i++ ) {
			final Color oldColor = g.getColor();
			g.setColor( separatorColor );
			g.drawLine( rect.x, rect.y + i, rect.x + rect.width - 1, rect.y + i );
			g.setColor( oldColor );
		}
		g.dispose();
	}


	/**
	 * Uses only the row's bottom y = bounds.y + bounds.height. Example: y 20, height 18 gives 38;
	 * location.y 38..43 returns 1, 33..37 returns -1, anything else 0. Null input returns 0.
	 */
	private int onTheEdge(Point location, Rectangle bounds) {
		if ( location == null || bounds == null ) {
			return 0;
		}

		final int DIFF = 5; //distance to alloc sep

		int y = bounds.y + bounds.height;
		if ( location.y >= y && ( location.y - DIFF ) <= y ) {
			return 1;
		} else if ( location.y <= y && ( location.y + DIFF ) >= y ) {
			return -1;
		} else {
			return 0;
		}
	}


	public void dropActionChanged( DropTargetDragEvent dtde ) {
	}


	/**
	 * Forgets the separator so the next drag starts without a stale rectangle.
	 */
	public void dragExit( DropTargetEvent dte ) {
		if ( rect != null ) {
			final JTree tree = (JTree) dte.getDropTargetContext().getDropTarget().getComponent(); // get JTree
			tree.repaint( rect );
		}
		rect = null;
	}


	public void drop( DropTargetDropEvent e ) {
		final JTree tree = (JTree) e.getDropTargetContext().getDropTarget().getComponent(); // get JTree
		final DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel(); // get model from JTree

		final java.awt.Point location = e.getLocation();

		final TreeElementDefaultObj dragNode = getDragNode( tree );
		final TreeElementDefaultObj beforeNode = getBeforeNode( tree, location );
		final TreeElementDefaultObj dropNode = getDropNode( tree, location, beforeNode );

		// Placing a node right before itself would not move it.
		if ( beforeNode == dragNode ) {
			e.rejectDrop();
			return; //do nothing if dragNode was dropped before dragNode
		}

		if ( !canBeDropped(dragNode, dropNode) ) {
			e.rejectDrop();
			return;
		}
		e.acceptDrop( DnDConstants.ACTION_MOVE );


		// The root never gets here: every node has it as ancestor, so canBeDropped rejects it and
		// a parent always exists.
		TreeElementDefaultObj oldParent = (TreeElementDefaultObj) dragNode.getParent();
		final int oldIndex = oldParent.getIndex( dragNode );

		try {
			// The model is changed before storeOnDisk, and the paths are built afterwards, so the
			// selection points to the new position.
			insertInto(treeModel, dragNode, dropNode, tree, beforeNode);

			dragNode.storeOnDisk(); //save on disk

			tree.expandPath( new TreePath( dropNode.getPath() ) ); // make it unrolled

			TreePath draggedPath = new TreePath( dragNode.getPath() ); // create tree path

			tree.setSelectionPath( draggedPath );
			tree.setLeadSelectionPath( draggedPath );
			tree.scrollPathToVisible( draggedPath );
			e.dropComplete( true );

		} catch ( IOException e1 ) {
			LOG.error( "Unable to store moved node", e1 );
			treeModel.removeNodeFromParent( dragNode );
			treeModel.insertNodeInto( dragNode, oldParent, oldIndex );
			e.dropComplete( false );
		}
	}


	/**
	 * Taken from the tree selection, not from the transferable, so a drag must start from the
	 * selected node.
	 */
	private TreeElementDefaultObj getDragNode(JTree tree) {
		return (TreeElementDefaultObj)tree.getLastSelectedPathComponent();
	}


	/**
	 * At an edge the target is the row's parent, unless the before node is a child of that row, in
	 * which case it is the row itself. Away from the edges it is the row.
	 */
	private TreeElementDefaultObj getDropNode(JTree tree, Point location, TreeElementDefaultObj beforeNode) {
		final javax.swing.tree.TreePath pathForLocation = tree.getPathForLocation( (int) location.getX(),
			(int) location.getY() );
		final Rectangle bounds = tree.getUI().getPathBounds( tree, pathForLocation ); //get last node bounds

		if (pathForLocation == null) { // default
			return null;
		}

		final TreeElementDefaultObj object = (TreeElementDefaultObj)pathForLocation.getLastPathComponent();
		final TreeElementDefaultObj dropNode;
		if (onTheEdge(location, bounds) != 0) {
			if (beforeNode != null && beforeNode.getParent().equals(object)) {
				dropNode = object;
			} else {
				dropNode = (TreeElementDefaultObj)object.getParent();
			}
		} else {
			dropNode = object;
		}

		return dropNode;
	}

	/**
	 * Edge 1 looks at the previous row, edge -1 at the next row. That row must be a sibling, or
	 * for -1 also a child, of the hovered row. Null means append at the end.
	 */
	private TreeElementDefaultObj getBeforeNode(JTree tree, Point location) {
		final javax.swing.tree.TreePath pathForLocation = tree.getPathForLocation( (int) location.getX(),
			(int) location.getY() );

		if (pathForLocation == null) { // default
			return null;
		}

		final Rectangle bounds = tree.getUI().getPathBounds( tree, pathForLocation ); //get last node bounds

		TreeElementDefaultObj beforeNode = null;
		if (onTheEdge(location, bounds) != 0) {// top or bottom
			if (onTheEdge(location, bounds) > 0) {// top
				final javax.swing.tree.TreePath before = tree.getPathForRow( tree.getRowForPath( pathForLocation ) - 1 );

				if ( before != null && before.getParentPath().equals(pathForLocation.getParentPath()) ) {
					beforeNode = (TreeElementDefaultObj) before.getLastPathComponent();
				} else {
					beforeNode = null;
				}
			} else { // bottom
				final javax.swing.tree.TreePath before = tree.getPathForRow( tree.getRowForPath( pathForLocation ) + 1 );

				if ( before != null && ( before.getParentPath().equals( pathForLocation.getParentPath() ) || before.getParentPath().equals( pathForLocation ) ) ) { //if at same level or a child
					beforeNode = (TreeElementDefaultObj) before.getLastPathComponent();
				} else {
					beforeNode = null;
				}
			}
			return beforeNode;
		} else {
			return null; // not at an edge, no before node
		}
	}

	/**
	 * Is drag available in the current case.
	 *
	 * @param dragNode dragged Node
	 * @param dropNode dropped Node
	 * @return true if available
	 */
	protected boolean canBeDropped(final TreeElementDefaultObj dragNode,
								   final TreeElementDefaultObj dropNode) {
		// Nothing selected or no row under the pointer.
		if (dropNode == null || dragNode == null) { // check if not null
			return false;
		}

		// isNodeAncestor is also true for the node itself, so dropping onto itself or any
		// descendant is refused; that would detach the subtree.
		if (dropNode.isNodeAncestor(dragNode)) {// check if not drop into childs (or itself)
			return false;
		}

		return true;
	}

	/**
	 * Insert drag node into drop node before before node.
	 *
	 * @param treeModel tree model to change
	 * @param dragNode dragged item
	 * @param dropNode drop to item
	 * @param tree jtree to repaint structure
	 * @param beforeNode before item (null allowed)
	 */
	protected void insertInto(DefaultTreeModel treeModel, TreeElementDefaultObj dragNode, TreeElementDefaultObj dropNode, JTree tree, TreeElementDefaultObj beforeNode) {
		// Removed first, so getIndex sees the siblings after the removal: a move inside the same
		// parent uses the shifted indices.
		treeModel.removeNodeFromParent( dragNode );

		final int insertIndex;

		if (beforeNode != null) {
			insertIndex = dropNode.getIndex(beforeNode);
		} else {
			// No before node: insert as the last child.
			insertIndex = dropNode.getChildCount();
		}

		// Add data to model.
		treeModel.insertNodeInto( dragNode, dropNode, insertIndex );
	}

	/**
	 * Accepts or rejects the drag depending on the current drop target.
	 *
	 * @param dtde drag event
	 */
	protected void checkObject(DropTargetDragEvent dtde) {
		// Same computation as in dragOver; the model cast requires a DefaultTreeModel.
		final JTree tree = (JTree) dtde.getDropTargetContext().getDropTarget().getComponent(); // get JTree
		final DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel(); // get model from JTree
		final java.awt.Point location = dtde.getLocation();

		final TreeElementDefaultObj drag = (TreeElementDefaultObj) tree.getLastSelectedPathComponent();

		final TreeElementDefaultObj beforeItem = getBeforeNode( tree, location );

		final TreeElementDefaultObj dropNode = getDropNode( tree, location, beforeItem );

		if ( canBeDropped(drag, dropNode) ) {
			dtde.acceptDrag( DnDConstants.ACTION_MOVE ); // this object can be dragged
		} else {
			dtde.rejectDrag(); // this object can't be dropped here
		}
	}

}
