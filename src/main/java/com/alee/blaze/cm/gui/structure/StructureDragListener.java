/*
 * Starts drags from the structure tree: when a drag gesture is recognized it takes the tree's last
 * selected node and, if allowed, starts a move drag with that node as the transferred data and
 * this object as the source listener. The drag-source callbacks are left empty.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;

import org.apache.log4j.Category;

public class StructureDragListener implements DragGestureListener, DragSourceListener {

    private static final Category
            LOG = Category.getInstance("com.alee.blaze.cm.gui.structure.StructureDragListener");


    public void dragGestureRecognized(DragGestureEvent dge) {
        try {
            TreeElementDefaultObj dragNode = (TreeElementDefaultObj) ((JTree) dge.getComponent()).
                    getLastSelectedPathComponent();
            // The gesture must come more than 100 ms after its trigger event and the node must
            // allow dragging; a trigger at t=1000 recognized at t=1050 starts nothing. With no
            // selection dragNode is null, the call fails, and the exception is only logged.
            if ((System.currentTimeMillis() - dge.getTriggerEvent().getWhen() > 100) && (dragNode.canBeDragged()))
                dge.startDrag(DragSource.DefaultMoveDrop, dragNode, this);
        } catch (Exception e) {
            LOG.error("Exeption message",e);
        }
    }

    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

}
