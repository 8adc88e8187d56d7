/*
 * Keeps a top-level menu; it inherits the group loading of TreeElementMenuNodeObj and changes only
 * the type code and the element name, menu.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.tools.namer.NamerException;

import org.w3c.dom.Node;

public class TreeElementMenuObj extends TreeElementMenuNodeObj {
    public static final String NODENAME = "menu";


    public TreeElementMenuObj(String visualName) throws NamerException {
        super(visualName);
    }

    public TreeElementMenuObj(Node node) {
        super(node);
    }

    public int getTypeNode() {
        return MENU;
    }

    public String getNodeName() {
        return NODENAME;
    }

}
