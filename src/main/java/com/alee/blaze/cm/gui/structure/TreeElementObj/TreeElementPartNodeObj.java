/*
 * Models a part node of the site structure tree: a container that holds a default page leaf and a
 * menu id, and converts to and from DOM elements. fromNode looks up the default page in the shared
 * CreateStructureUtil node map and registers it there. It then adds the cnode, cleaf and file
 * children, reusing any object already registered for a DOM node, and passes the node to the
 * superclass. asNode writes the default_page and menu attributes onto the element that
 * getDefaultNode builds. viewPropDialog applies edits from DialogPartProperties, and
 * searchElementByPK finds a descendant depth-first.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.gui.dialogs.DialogPartProperties;
import com.alee.blaze.cm.gui.structure.StructureRenderer;
import com.alee.blaze.cm.htmlGenerator.ViewStrucutreManager;
import com.alee.tools.namer.NamerException;
import com.alee.tools.runtime.Trace;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TreeElementPartNodeObj extends TreeElementCNodeObj {
    private static final Category LOG = Category.getInstance(TreeElementPartNodeObj.class);
    /**
     * Leaf used as the part's default page; may be null, in which case asNode writes an empty
     * default_page attribute.
     */
    private TreeElementLeafObj defaultPage;
    private String menu;
    public static final String DEFAULT_PAGE = "default_page";
    public static final String MENU = "menu";
    /**
     * Element name of a part, the same "part" name the site's fromNode selects among its children.
     */
    public static final String NODENAME = "part";

    public TreeElementPartNodeObj(Node node) {
        super(node);
    }

    /**
     * Builds a new part from a visual name; NamerException and IOException come from the
     * superclass constructor.
     */
    public TreeElementPartNodeObj(String visualName, String menu, TreeElementLeafObj defaultPage) throws NamerException, IOException {
        super(visualName);
        setMenu(menu);
        setDefaultPage(defaultPage);
    }

    @Override
    public int getTypeNode() {
        return PART;
    }

    @Override
    public String getNodeName() {
        return NODENAME;
    }

    public TreeElementLeafObj getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(TreeElementLeafObj cleaf) {
        defaultPage = cleaf;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    @Override
    public boolean canAddLeaf() {
        return true;
    }

    @Override
    public boolean hasProperties() {
        return true;
    }

    public Node asNode(Document doc) {
        Element node = (Element) getDefaultNode(doc);
        if (getDefaultPage() != null) {
            // The default page is stored by its node identificator, which fromNode later resolves
            // back through the node map.
            node.setAttribute(DEFAULT_PAGE, getDefaultPage().getNodeIdentificator());
        } else {
            node.setAttribute(DEFAULT_PAGE, "");
        }
        node.setAttribute(MENU, getMenu());
        return node;
    }

    public void fromNode(Node node) throws XMLConvertException {
        CreateStructureUtil util = CreateStructureUtil.getInstance();
        // A missing default page aborts the whole conversion with XMLConvertException instead of
        // leaving defaultPage null.
        Node cleafNode = util.getNodeFromMap(new PrimaryKey(CreateStructureUtil.getAttribute(node, DEFAULT_PAGE)));
        if (cleafNode == null) {
            throw new XMLConvertException("Default page not found");
        }
        TreeElementLeafObj defaultPage = new TreeElementLeafObj(cleafNode);
        // Registering the leaf before the child loop means a cleaf child for the same DOM node
        // reuses this object, so the default page and the child are one instance.
        util.addTreeElementObj(cleafNode, defaultPage);
        this.setDefaultPage(defaultPage);

        this.setMenu(CreateStructureUtil.getAttribute(node, MENU));
        // Only element children named cnode, cleaf or file are added, in document order; text and
        // other elements are ignored.
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node n = node.getChildNodes().item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("cnode")) {
                TreeElementCNodeObj cNodeObj;
                if (util.hasTreeElementObj(n)) {
                    cNodeObj = (TreeElementCNodeObj) util.getTreeElementObj(n);
                } else {
                    cNodeObj = new TreeElementCNodeObj(n);
                }
                add(cNodeObj);
            } else if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("cleaf")) {
                TreeElementLeafObj cLeafObj;
                if (util.hasTreeElementObj(n)) {
                    cLeafObj = (TreeElementLeafObj) util.getTreeElementObj(n);
                } else {
                    cLeafObj = new TreeElementLeafObj(n);
                }
                add(cLeafObj);
            } else if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("file")) {
                TreeElementFileObj fileObj;
                if (util.hasTreeElementObj(n)) {
                    fileObj = (TreeElementFileObj) util.getTreeElementObj(n);
                } else {
                    fileObj = new TreeElementFileObj(n);
                }
                add(fileObj);
            }
        }
        // The part registers itself only after its children are built, and before the superclass
        // reads the rest of the node.
        util.addTreeElementObj(node, this);
        super.fromNode(node);
    }

    /**
     * The param table must hold "menu_name" (a Vector), "frame" and "RendererTree"; wrong types
     * fail at these casts.
     */
    public void viewPropDialog(Hashtable param) {
        java.util.Vector menues = (java.util.Vector) param.get("menu_name");
        DialogPartProperties dlg = new DialogPartProperties(
                (javax.swing.JFrame) param.get("frame"),
                (StructureRenderer) param.get("RendererTree"),
                menues, this);
        if (dlg.press_ok) {
            String viewStructureFile = dlg.getViewStructureFileName();
            // A null or empty view-structure name leaves the view-structure rule untouched.
            if (viewStructureFile != null
                    && !viewStructureFile.equalsIgnoreCase("")) {
                boolean viewStructureChanged = true;
                try {
                    // Compares the file name of the current view-structure path with the chosen
                    // name; if the lookup throws, the change is applied anyway.
                    viewStructureChanged = !ViewStrucutreManager
                            .getViewStructurePath(getPart(), null).getName()
                            .equals(viewStructureFile);
                } catch (Exception e) {
                    // no current view structure: treat as changed
                }
                if (viewStructureChanged) {
                    ViewStrucutreManager.setViewStructureRule(getPart(), viewStructureFile);
                    FtpStorageKeeper.getInstance().addTreeToSavedDocuments(this);
                }
            }

            // The old default page, menu and name are kept so they can be restored if making the
            // new default page visible fails.
            TreeElementLeafObj def_page = getDefaultPage();
            String menu_id = getMenu();
            String old_name = getName();

            setDefaultPage(dlg.getDefPage());
            setMenu(dlg.getMenuId());
            setName(dlg.getName());

            // The parent must be a site node, or this cast throws. Only a ticked index part
            // changes the site's default part; otherwise the current default stays.
            TreeElementSiteNodeObj siteNode = (TreeElementSiteNodeObj) getParent();

            if (dlg.isIndexPart()) {
                siteNode.setDefaultPart(this);
            }


            try {
                // setVisible can throw IOException; the catch then restores the three saved
                // values, logs the error and shows its message.
                getDefaultPage().setVisible(true);

            } catch (IOException e) {
                LOG.error("Exeption message", e);
                setDefaultPage(def_page);
                setMenu(menu_id);
                setName(old_name);
                Trace.viewErrorMessage(e.getMessage());

            }

        }
    }

    /**
     * Searches only the descendants, not this node itself, returning the first match in
     * depth-first pre-order, or null.
     */
    public TreeElementDefaultObj searchElementByPK(PrimaryKey pk) {
        return searchElementByPK(children(), pk);
    }

    private TreeElementDefaultObj searchElementByPK(Enumeration nodes, PrimaryKey pk) {
        do {
            if (!nodes.hasMoreElements()) {
                return null;
            }
            TreeElementDefaultObj treeObj = (TreeElementDefaultObj) nodes.nextElement();
            if (pk.equals(treeObj.getPrimaryKey())) {
                return treeObj;
            }
            // Each child's subtree is searched fully before its next sibling, so a deep match in
            // an earlier child wins over a later sibling.
            TreeElementDefaultObj obj = searchElementByPK(treeObj.children(), pk);
            if (obj != null) {
                return obj;
            }
        } while (true);
    }
}
