package com.alee.HTMLEditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.StringReader;

/**
 * <code>StyledSelection</code> Implementation of <code>Transferable</code>.
 * hold a string for use in cut/copy/paste operations.
 * It support <code>DataFlavor</code>  <code>StyledSelection.styleTextFlavor</code> which
 * is a class <code>StyledSelection</code>. return store string in the flavors from
 * <code>DataFlavor.stringFlavor</code>, <code>StyledSelection.styleTextFlavor</code>
 * <code>DataFlavor.plainTextFlavor</code>.
 * <code>String</code> is the same if the <code>DataFlavor</code> is <code>DataFlavor.stringFlavor</code>,
 * and if <code>StyledSelection.styleTextFlavor</code>,
 * and <code>StringReader</code> if the <code>DataFlavor</code> is <code>DataFlavor.plainTextFlavor</code>.
 * <code>Reader</code> is <code>StringReader</code> of the same string.
 */

public class StyledSelection implements Transferable, ClipboardOwner {
    /**
     * Indices into flavors. They must match that array's order, which getTransferData relies on.
     */
    private static final int STYLE = 0;
    private static final int STRING = 1;
    private static final int PLAIN_TEXT = 2;
    private static final int HTML_TEXT = 3;

    /**
     * getTransferData returns the HTML string for this flavor.
     */
    public static DataFlavor styleTextFlavor =
            new DataFlavor(StyledSelection.class, "blazeStyleTextFlavor");

    public static DataFlavor htmlTextFlavor =
            new DataFlavor("text/html", "htmlText");

    /**
     * The order must stay in step with STYLE, STRING and PLAIN_TEXT. htmlTextFlavor is not listed,
     * so isDataFlavorSupported reports false for it.
     */
    private DataFlavor[] flavors =
    {styleTextFlavor, DataFlavor.stringFlavor, DataFlavor.plainTextFlavor};

    private String htmlStr = "";
    private String str = "";

    public StyledSelection(String htmlStr, String str) {
        this.htmlStr = htmlStr;
        this.str = str;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // Returns a copy, so callers cannot reorder the array that getTransferData indexes.
        return flavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavor.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // STRING returns the plain string, STYLE returns the HTML string, and PLAIN_TEXT returns a
        // new Reader over the plain string on every call.
        if (flavor.equals(flavors[STRING])) {
            return str;
        }
        else if (flavor.equals(flavors[STYLE])) {
            return htmlStr;
        }
        else if (flavor.equals(flavors[PLAIN_TEXT])) {
            return new StringReader(str);
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Nothing is held that needs releasing when the clipboard is taken over.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
