/*
 * Models the root site node of the structure tree, which holds the default part and its part
 * children. The site is not deletable or draggable, takes no leaves and has no properties.
 * fromNode first initialises the shared CreateStructureUtil node map from the site node, resolves
 * the default part through it and registers that part, then adds every part child. asNode writes
 * only the default_part attribute onto the base element. findNodeByPK searches the site itself and
 * then its subtree depth-first.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.namer.NamerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TreeElementSiteNodeObj extends TreeElementDefaultObj {
    private static final Category LOG = Category.getInstance(TreeElementSiteNodeObj.class);
    /**
     * Part named by the default_part attribute; the part properties dialog replaces it when the
     * index part box is ticked.
     */
    private TreeElementPartNodeObj defaultPart;

    public static final String DEFAULT_PART = "default_part";
    public static final String NODENAME = "site";

    public TreeElementSiteNodeObj(Node node) {
        super(node);
    }

    public TreeElementSiteNodeObj(TreeElementPartNodeObj defaultPart, String visualName) throws NamerException {
        super("item_", visualName);
        setDefaultPart(defaultPart);
    }

    @Override
    public File getStorageFile() throws FileNotFoundException {
        // The site structure is stored in the file LocaleStorage gives for it.
        return LocaleStorage.getInstance().getStructureSite();
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public boolean canBeDragged() {
        return false;
    }

    @Override
    public boolean canAddLeaf() {
        return false;
    }

    public String getNodeName() {
        return NODENAME;
    }

    public int getTypeNode() {
        return SITE;
    }

    public void setDefaultPart(TreeElementPartNodeObj part) {
        defaultPart = part;
    }

    public TreeElementPartNodeObj getDefaultPart() {
        return defaultPart;
    }

    @Override
    public boolean hasProperties() {
        return false;
    }

    /**
     * Returns a new Vector of direct children whose type is PART, in child order; it is empty when
     * there are none.
     */
    public Vector getParts() {
        Vector allPart = new Vector();
        Enumeration parts = children();
        while (parts.hasMoreElements()) {
            TreeElementDefaultObj part = (TreeElementDefaultObj) parts.nextElement();
            if (part.getTypeNode() == PART) {
                allPart.add(part);
            }
        }
        return allPart;
    }

    /**
     * Unlike the part search, this one checks the site's own key first.
     */
    public TreeElementDefaultObj findNodeByPK(PrimaryKey pk) {
        if (this.getPrimaryKey().equals(pk)) {
            return this;
        }
        return findAmongChildren(this, pk);
    }

    /**
     * Pre-order recursion: a child is compared, then its whole subtree is searched before the next
     * sibling; null means no match anywhere below parent.
     */
    private TreeElementDefaultObj findAmongChildren(TreeElementDefaultObj parent, PrimaryKey pk) {
        Enumeration children = parent.children();
        do {
            if (!children.hasMoreElements()) {
                return null;
            }
            TreeElementDefaultObj child = (TreeElementDefaultObj) children.nextElement();
            if (child.getPrimaryKey().equals(pk)) {
                return child;
            }
            TreeElementDefaultObj foundNode = findAmongChildren(child, pk);
            if (foundNode != null) {
                return foundNode;
            }
        } while (true);
    }

    public Node asNode(Document doc) throws XMLConvertException {
        Element site = (Element) getDefaultNode(doc);
        // A null default part is written as an empty attribute.
        if (getDefaultPart() != null) {
            site.setAttribute(DEFAULT_PART, getDefaultPart().getNodeIdentificator());
        } else {
            site.setAttribute(DEFAULT_PART, "");
        }
        return site;
    }

    public void fromNode(Node node) throws XMLConvertException {
        CreateStructureUtil util = CreateStructureUtil.getInstance();
        // The node map is built here, before any getNodeFromMap lookup, including those made later
        // by the part and leaf fromNode calls.
        util.initNodeMap(node);
        Node partNode = util.getNodeFromMap(new PrimaryKey(CreateStructureUtil.getAttribute(node, DEFAULT_PART)));
        if (partNode == null) {
            throw new XMLConvertException("default part not found");
        }
        TreeElementPartNodeObj partTreeObj = new TreeElementPartNodeObj(partNode);
        // Registered before the loop, so the matching part child reuses this object rather than
        // creating a second one.
        util.addTreeElementObj(partNode, partTreeObj);
        this.setDefaultPart(partTreeObj);
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node n = node.getChildNodes().item(i);
            // Skips text nodes and any element not named part.
            if (n.getNodeType() != Node.ELEMENT_NODE || !n.getNodeName().equals("part")) {
                continue;
            }
            TreeElementPartNodeObj p;
            if (util.hasTreeElementObj(n)) {
                p = (TreeElementPartNodeObj) util.getTreeElementObj(n);
            } else {
                p = new TreeElementPartNodeObj(n);
            }
            add(p);
        }
        super.fromNode(node);
    }
}
