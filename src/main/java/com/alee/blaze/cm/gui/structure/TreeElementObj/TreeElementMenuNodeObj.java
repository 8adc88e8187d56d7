/*
 * Keeps a menu group that holds nested groups and menu entries. fromNode rebuilds the children
 * from the element's direct children: menuNode elements become nested groups and menuLeaf elements
 * become entries, each built from its own element. A child that fails to convert is logged under
 * this group's key and left out, so loading carries on. asNode returns only the default element
 * for the group.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.namer.NamerException;

import java.io.IOException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TreeElementMenuNodeObj extends TreeElementDefaultObj {
    public static final String NODENAME = "menuNode";
    private static final Category LOG = Category.getInstance("com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuNodeObj");

    public TreeElementMenuNodeObj(Node node) throws XMLConvertException {
        super(node);
    }

    public TreeElementMenuNodeObj(String visualName) throws NamerException {
        super("menu_", visualName);
    }

    public int getTypeNode() {
        return MNODE;
    }

    public String getNodeName() {
        return NODENAME;
    }

    public boolean canAddLeaf() {
        return true;
    }

    public void fromNode(Node node) {
        super.fromNode(node);

        // Children are matched by node type and name only; text nodes and other element names are
        // skipped.
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(TreeElementMenuNodeObj.NODENAME)) {
                TreeElementMenuNodeObj newChild = null;
                try {
                    newChild = new TreeElementMenuNodeObj(n);
                    add(newChild);
                } catch (XMLConvertException e) {
                    LOG.error("Attribute not found. PrimaryKey: " +
                            getPrimaryKey().toString(), e);
                }
            } else if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(TreeElementMenuLeafObj.NODENAME)) {
                try {
                    TreeElementMenuLeafObj newChild = new TreeElementMenuLeafObj(n);
                    add(newChild);
                } catch (XMLConvertException e) {
                    LOG.error("Attribute not found. PrimaryKey: " +
                            getPrimaryKey().toString(), e);
                }
            }
        }
    }

    public Node asNode(Document doc) throws XMLConvertException {
        return getDefaultNode(doc);
    }


    /**
     * Only String values rename the group; others are ignored. An IOException from the rename is
     * logged.
     */
    public void setUserObject(Object str) {
        try {
            if (str instanceof String) {
                setNameWithUpdate(str.toString());
            }
        } catch (IOException e) {
            LOG.error("Rename failed. PrimaryKey: " +
                    getPrimaryKey().toString(), e);
        }
    }
}
