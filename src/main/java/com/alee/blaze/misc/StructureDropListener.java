/*
 * Lets a JTree's own nodes be moved by drag and drop. On each dragOver it takes the dragged node
 * from the tree's selection and, from the pointer position, works out the insertion point and the
 * new parent. Near a row's bottom edge it draws a thin separator so the node goes between rows;
 * elsewhere over a row the node will become that row's last child. drop repeats the same
 * computation, moves the node in the DefaultTreeModel, has it store itself and selects it in its
 * new place. The separator is painted straight onto the tree, and rect remembers it so a repaint
 * can erase it.
 */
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

/*
 * Class for handling drop actions in tree
 */

public class StructureDropListener implements DropTargetListener {

    private static final Category LOG =
            Category.getInstance( "com.alee.archive.gui.structure.StructureDropListener" );

    /**
     * Area of the separator currently drawn on the tree, or null when none is shown; repainting
     * this area erases the line.
     */
    private Rectangle rect = null;

    private final Color separatorColor = new Color( 82, 107, 165 );

    /**
     * Nothing to do there
     */
    public void dragEnter(DropTargetDragEvent dtde)
    {
    }

    /**
     * As this method receives events - it will hightlight objects as they can be
     * dropped there.
     */
    public void dragOver( DropTargetDragEvent dtde )
    {
        checkObject( dtde );

        /* Get JTree object */
        final JTree tree = ( JTree )dtde.getDropTargetContext().getDropTarget().getComponent();

        /* Get destination address */
        final Point location = dtde.getLocation();
        TreeElementDefaultObj dragNode = getDragNode( tree );
        TreeElementDefaultObj beforeNode = getBeforeNode( tree, location );
        TreeElementDefaultObj dropNode = getDropNode( tree, location, beforeNode );

        final TreePath pathForLocation = tree.getPathForLocation( ( int )location.getX(), ( int )location.getY() );
        // Over empty space there is no drop node, so checkObject has already rejected the drag and
        // nothing is drawn.
        if ( pathForLocation == null )
        {
            return;
        }
        final Rectangle bounds = tree.getUI().getPathBounds( tree, pathForLocation );

        Rectangle newRect = null;
        // A value of 1 places the line along the top of the hovered row and -1 just below its
        // bottom; see onTheEdge for the pixel bands.
        if ( onTheEdge( location, bounds ) > 0 )
        {
            newRect = new Rectangle( bounds.x, bounds.y, bounds.width, 3 );
        }
        else if ( onTheEdge( location, bounds ) < 0 )
        {
            newRect = new Rectangle( bounds.x, bounds.y + bounds.height, bounds.width, 3 );
        }
        else
        {
            // The pointer is in the middle of a row, so any separator is erased and the row is
            // marked as the target parent through the lead selection path.
            if ( rect != null )
            {
                tree.repaint( rect );
                rect = null;
            }
            if ( canBeDropped( dragNode, dropNode ) )
            {
                tree.setLeadSelectionPath( pathForLocation );
            }
        }
        if ( canBeDropped( dragNode, dropNode ) )
        {
            // The line is redrawn only when its position changes, so a resting pointer causes no
            // repaint on each event; the old area is repainted first to erase it.
            if ( newRect != null && !newRect.equals( rect ) )
            {
                if ( rect != null )
                {
                    tree.repaint( rect );
                }
                rect = newRect;
                showSeparator( tree );
            }
        }
        if ( canBeDropped( dragNode, dropNode ) )
        {
            dtde.acceptDrag( DnDConstants.ACTION_MOVE );
        }
        else
        {
            dtde.rejectDrag();
        }
    }

    private void showSeparator( final JTree tree )
    {
        Graphics graphics = tree.getGraphics();
        // Draws rect.height one-pixel lines, which is three for the rects built in dragOver,
        // restoring the previous colour after each line.
        for ( int i = 0; i < rect.height; i++ )
        {
            Color color = graphics.getColor();
            graphics.setColor( separatorColor );
            graphics.drawLine( rect.x, rect.y + i, rect.x + rect.width - 1, rect.y + i );
            graphics.setColor( color );
        }
        // The context from getGraphics is disposed here; the line is not part of the tree's own
        // painting, so any repaint of that area removes it.
        graphics.dispose();
    }

    /**
     * Classifies the pointer's height against the row's bottom edge within a 5-pixel band. For a
     * row at y 20 with height 18 the bottom is 38: pointer y 38 to 43 gives 1, y 33 to 37 gives
     * -1, and y 20 to 32 gives 0. Null arguments give 0.
     */
    private int onTheEdge( Point location, Rectangle bounds )
    {
        if ( location != null && bounds != null )
        {
            int DIFF = 5;
            final int bottom = bounds.y + bounds.height;
            if ( location.y >= bottom && location.y - DIFF <= bottom )
            {
                return 1;
            }
            else if ( location.y <= bottom && location.y + DIFF >= bottom )
            {
                return -1;
            }
            return 0;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Nothing to do here
     */
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    /**
     * Removes the drawn separator
     */
    public void dragExit( DropTargetEvent dte )
    {
        if ( rect != null )
        {
            final JTree tree = ( JTree )dte.getDropTargetContext().getDropTarget().getComponent();
            tree.repaint( rect );
        }
        rect = null;
    }

    /*
     * This method handles drop action
     */
    public void drop(DropTargetDropEvent e)
    {
        /* Get JTree object and its model */
        final JTree tree = ( JTree )e.getDropTargetContext().getDropTarget().getComponent();
        final DefaultTreeModel treeModel = ( DefaultTreeModel )tree.getModel();

        /* Get destination address */
        final Point location = e.getLocation();

        final TreeElementDefaultObj dragNode = getDragNode( tree );
        final TreeElementDefaultObj beforeNode = getBeforeNode( tree, location );
        final TreeElementDefaultObj dropNode = getDropNode( tree, location, beforeNode );
        // Once insertInto has removed dragNode, getIndex could no longer find it as a before node,
        // so this case is refused before anything changes.
        if ( beforeNode == dragNode )
        {
            e.rejectDrop();
            return;
        }
        /* Move this node to the correct "droppable" position */
        if ( !canBeDropped( dragNode, dropNode ) )
        {
            e.rejectDrop();
            return;
        }
        // The drop is accepted before the model changes; dropComplete below reports whether
        // storing succeeded.
        e.acceptDrop( DnDConstants.ACTION_MOVE );
        final TreeElementDefaultObj oldParent = ( TreeElementDefaultObj )dragNode.getParent();
        int index = oldParent.getIndex( dragNode );

        // Order matters: the node is stored only after it has its new parent, and its path is read
        // for expansion and selection only after insertion.
        try
        {
            /* Insert dragged node into new parent */
            insertInto( treeModel, dragNode, dropNode, tree, beforeNode );

            /* Store all changes on drive */
            dragNode.storeOnDisk();

            /* Expand target node */
            tree.expandPath( new TreePath( dropNode.getPath() ) );

            /* Select pasted node */
            TreePath draggedPath = new TreePath( dragNode.getPath() );
            tree.setSelectionPath( draggedPath );
            tree.setLeadSelectionPath( draggedPath );
            tree.scrollPathToVisible( draggedPath );
            e.dropComplete( true );
        }
        catch ( IOException ie )
        {
            LOG.error( "Failed to store moved node", ie );
            e.dropComplete( false );
        }
    }

    /**
     * The dragged node comes from the tree's selection at the time of each event; setting the lead
     * path in dragOver does not change the selection.
     */
    private TreeElementDefaultObj getDragNode( final JTree tree )
    {
        return ( TreeElementDefaultObj )tree.getLastSelectedPathComponent();
    }

    /**
     * On an edge the node goes between rows, so the parent is the hovered row's parent. The
     * exception is a next row that is the hovered node's own child, in which case the hovered node
     * becomes the parent. In the middle of a row the hovered node is the parent and, with
     * beforeNode null, the node is appended.
     */
    private TreeElementDefaultObj getDropNode( final JTree tree, final Point location, final TreeElementDefaultObj beforeNode )
    {
        final TreePath pathForLocation = tree.getPathForLocation( ( int )location.getX(), ( int )location.getY() );
        final Rectangle bounds = tree.getUI().getPathBounds( tree, pathForLocation );

        if ( pathForLocation == null ) // drop is out of tree bounds
        {
            return null;
        }

        final TreeElementDefaultObj nodeForLocation = ( TreeElementDefaultObj )pathForLocation.getLastPathComponent();
        TreeElementDefaultObj dropNode;
        if ( onTheEdge( location, bounds ) != 0 )
        {
            if ( beforeNode != null && beforeNode.getParent().equals( nodeForLocation ) )
            {
                dropNode = nodeForLocation;
            }
            else
            {
                dropNode = ( TreeElementDefaultObj )nodeForLocation.getParent();
            }
        }
        else
        {
            dropNode = nodeForLocation;
        }
        return dropNode;
    }

    /**
     * Finds the sibling the dragged node will be inserted before. For 1 it checks the previous
     * row, and for -1 the next row, which may also be the hovered node's child. A row under a
     * different parent, or no edge at all, gives null, which means append at the end.
     */
    private TreeElementDefaultObj getBeforeNode( final JTree tree, final Point location )
    {
        final TreePath pathForLocation = tree.getPathForLocation( ( int )location.getX(), ( int )location.getY() );
        if ( pathForLocation == null ) // drop is out of tree bounds
        {
            return null;
        }
        final Rectangle bounds = tree.getUI().getPathBounds( tree, pathForLocation );
        TreeElementDefaultObj beforeNode = null;
        if ( onTheEdge( location, bounds ) != 0 )
        {
            if ( onTheEdge( location, bounds ) > 0 )
            {
                final TreePath pathForRow = tree.getPathForRow( tree.getRowForPath( pathForLocation ) - 1 );
                if ( pathForRow != null && pathForRow.getParentPath().equals( pathForLocation.getParentPath() ) )
                {
                    beforeNode = ( TreeElementDefaultObj )pathForRow.getLastPathComponent();
                }
            }
            else
            {
                final TreePath pathForRow = tree.getPathForRow( tree.getRowForPath( pathForLocation ) + 1 );

                if ( pathForRow != null &&
                     ( pathForRow.getParentPath().equals( pathForLocation.getParentPath() ) ||
                       pathForRow.getParentPath().equals( pathForLocation ) ) )
                {
                    beforeNode = ( TreeElementDefaultObj )pathForRow.getLastPathComponent();
                }
            }
        }
        return beforeNode;
    }

    /*
     * This method checks is this node could be pasted in this tree node
     */
    protected boolean canBeDropped( TreeElementDefaultObj dragNode, TreeElementDefaultObj dropNode )
    {
        if ( dropNode != null && dragNode != null )
        {
            // Refuses a drop target that has the dragged node among its ancestors, so a node
            // cannot be moved under its own subtree.
            if ( dropNode.isNodeAncestor( dragNode ) )
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }

    /*
     * This method inserts node in newParent before node beforeNode
     */
    protected void insertInto( DefaultTreeModel treeModel,
                               TreeElementDefaultObj dragNode,
                               TreeElementDefaultObj dropNode,
                               JTree tree,
                               TreeElementDefaultObj beforeNode )
    {
        // Removing first makes the index refer to the children after removal. Moving A before D
        // among A, B, C, D leaves B, C, D with D at 2, and inserting there gives B, C, A, D. An
        // index taken before removal would be 3 and put A after D.
        treeModel.removeNodeFromParent( dragNode );
        int index;
        if ( beforeNode != null )
        {
            index = dropNode.getIndex( beforeNode );
        }
        else
        {
            // With no before node the dragged node becomes the last child.
            index = dropNode.getChildCount();
        }
        treeModel.insertNodeInto( dragNode, dropNode, index );
    }

    /**
     * Works out the same drag and drop nodes as dragOver and accepts or rejects the drag from them
     * alone.
     */
    protected void checkObject( DropTargetDragEvent dtde )
    {
        /* Get JTree object and its model */
        final JTree tree = ( JTree )dtde.getDropTargetContext().getDropTarget().getComponent();
        final DefaultTreeModel treeModel = ( DefaultTreeModel )tree.getModel();

        /* Get destination address */
        final Point location = dtde.getLocation();

        TreeElementDefaultObj dragNode = ( TreeElementDefaultObj )tree.getLastSelectedPathComponent();
        TreeElementDefaultObj beforeNode = getBeforeNode( tree, location );
        TreeElementDefaultObj dropNode = getDropNode( tree, location, beforeNode );

        if ( canBeDropped( dragNode, dropNode ) )
        {
            dtde.acceptDrag( DnDConstants.ACTION_MOVE );
        }
        else
        {
            dtde.rejectDrag();
        }
    }
}
