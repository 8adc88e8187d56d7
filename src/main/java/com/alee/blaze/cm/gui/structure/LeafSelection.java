/*
 * Clipboard and drag payload for a tree leaf: it copies only the leaf's name at construction and
 * offers it under the single leafFlavor. getTransferData returns that name for leafFlavor and
 * throws UnsupportedFlavorException for any other flavor, and losing clipboard ownership triggers
 * nothing.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.misc.Message;
import com.alee.blaze.mainStarterBlaze;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class LeafSelection implements Transferable, ClipboardOwner {

    /**
     * Shared by all instances; isDataFlavorSupported compares each requested flavor against this
     * object with equals.
     */
    public static DataFlavor
            leafFlavor = new DataFlavor(TreeElementLeafObj.class, "Leaf element");

    private DataFlavor flavors[] = {leafFlavor};

    private String docName;

    public LeafSelection(TreeElementLeafObj obj) {
        // The name is captured once, so later changes to the leaf do not change what this
        // selection transfers.
        docName = obj.getName();
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        // Returns a copy so callers cannot change the array this selection reports.
        return flavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (flavor.equals(leafFlavor));
    }

    // Transfers the name of the dragged document
    public synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {

        if (isDataFlavorSupported(flavor)) {
            try {
                return (docName);
            } catch (Exception ex) {
                new Message(mainStarterBlaze.getBlazeMainFrame(), "Error", "You cannot insert document here!", Message.OK_ONLY, Message.OK);
                return null;
            }

        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public void lostOwnership(Clipboard clip, Transferable t) {
    }
}
