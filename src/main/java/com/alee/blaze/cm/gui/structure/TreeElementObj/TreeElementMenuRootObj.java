/*
 * Keeps the root of all menus, stored in the menu file that LocaleStorage supplies. fromNode adds
 * one TreeElementMenuObj per direct menu child element and then runs the inherited conversion on
 * the same element. The root can be neither deleted nor dragged.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.namer.NamerException;

import java.io.File;
import java.io.FileNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TreeElementMenuRootObj extends TreeElementDefaultObj {
    public static final String NODENAME = "menues";

    public TreeElementMenuRootObj(Node root) {
        super(root);
    }

    public TreeElementMenuRootObj(String visualName) throws NamerException {
        super("menu_", visualName);
    }

    public File getStorageFile() throws FileNotFoundException {
        return LocaleStorage.getInstance().getMenu();
    }

    public int getTypeNode() {
        return MENUROOT;
    }

    public String getNodeName() {
        return NODENAME;
    }

    public void fromNode(Node node) {
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            // Only direct children named menu are taken; any other element at this level is
            // ignored.
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(TreeElementMenuObj.NODENAME)) {
                add(new TreeElementMenuObj(n));
            }
        }
        super.fromNode(node);
    }

    public boolean isDeletable() {
        return false;
    }

    public boolean canBeDragged() {
        return false;
    }

    public Node asNode(Document doc) throws XMLConvertException {
        return getDefaultNode(doc);

    }

}
