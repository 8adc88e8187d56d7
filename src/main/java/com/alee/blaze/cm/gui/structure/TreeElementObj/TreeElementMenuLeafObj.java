/*
 * Keeps a menu entry that points to a page leaf of the site tree. fromNode resolves the src
 * attribute, which holds the page's tree key, by searching the site tree, and asNode writes that
 * key back. The entry has no properties and is not editable in place.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.namer.NamerException;

import java.io.IOException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TreeElementMenuLeafObj extends TreeElementDefaultObj {
    private static final Category LOG = Category.getInstance("com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuLeafObj");
    public static final String SRC_ATTR = "src";
    /**
     * Linked page, set by the constructor or resolved by fromNode; may be null.
     */
    private TreeElementLeafObj cleaf;
    public static final String NODENAME = "menuLeaf";

    public TreeElementMenuLeafObj(Node node) throws XMLConvertException {
        super(node);
    }

    public TreeElementMenuLeafObj(String visualName, TreeElementLeafObj cleaf) throws NamerException {
        super("menu_", visualName);
        setLinkDoc(cleaf);
    }

    public TreeElementLeafObj getLinkDoc() {
        return cleaf;
    }

    private void setLinkDoc(TreeElementLeafObj cleaf) {
        this.cleaf = cleaf;
    }

    public boolean isLeaf() {
        return true;
    }

    public boolean hasProperties() {
        return false;
    }

    public int getTypeNode() {
        return MLEAF;
    }

    public String getNodeName() {
        return NODENAME;
    }

    public void fromNode(Node node) throws XMLConvertException {
        super.fromNode(node);
        try {
            PrimaryKey pk = new PrimaryKey(CreateStructureUtil.getAttribute(node, SRC_ATTR));
            // The element found must be a page leaf; any other type raises ClassCastException,
            // rethrown as XMLConvertException, while a null search result passes the cast and
            // leaves the link null.
            setLinkDoc((TreeElementLeafObj) LoadCMData.getSiteNodeObj().searchElementByPK(pk));
        } catch (ClassCastException e) {
            LOG.error("Exeption message", e);
            throw new XMLConvertException(e.getMessage());
        }
    }

    public boolean isEditable() {
        return false;
    }

    public Node asNode(Document doc) throws XMLConvertException {
        Element node = (Element) getDefaultNode(doc);
        // An entry without a linked page is written without a src attribute.
        if (getLinkDoc() != null) {
            node.setAttribute(SRC_ATTR, getLinkDoc().getPrimaryKey().toString());
        }
        return node;
    }

    /**
     * Only String values rename the entry; others are ignored. An IOException from the rename is
     * logged.
     */
    public void setUserObject(Object str) {
        try {
            if (str instanceof String) {
                setNameWithUpdate(str.toString());
            }
        } catch (IOException e) {
            LOG.error("Exeption message", e);
        }
    }

}
