/*
 * Keeps a plain grouping node of the site tree that accepts leaves, takes item_ keys like page
 * leaves and serializes to its default element under the name node.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.namer.NamerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TreeElementNodeObj extends TreeElementDefaultObj {
    public static final String NODENAME = "node";

    public TreeElementNodeObj(Node node) {
        super(node);
    }

    public TreeElementNodeObj(String visualName) throws NamerException {
        super("item_", visualName);
    }

    public int getTypeNode() {
        return NODE;
    }

    public String getNodeName() {
        return NODENAME;
    }

    public boolean canAddLeaf() {
        return true;
    }

    public Node asNode(Document doc) throws XMLConvertException {
        return getDefaultNode(doc);
    }

}
