/*
 * A folder in the image tree that holds nested folders and images and is created with the image_
 * key prefix. It is written to XML as a node element carrying only name and id. Reading from XML
 * builds the whole subtree, because each child folder's constructor reads its own children in
 * turn.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.namer.NamerException;
import com.alee.tools.runtime.Trace;

import java.io.IOException;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TreeElementImgNodeObj extends TreeElementDefaultObj {
    private static final Category LOG = Category.getInstance(
            "com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementImgNodeObj");

    public static final String NODENAME = "node";

    public TreeElementImgNodeObj(Node node) {
        super(node);
    }

    public TreeElementImgNodeObj(String visualName) throws NamerException {
        // Images are created with the same prefix, so folders and images get their keys from one
        // prefix.
        super("image_", visualName);
    }

    public int getTypeNode() {
        return IMGNODE;
    }

    public String getNodeName() {
        return NODENAME;
    }

    public void fromNode(Node node) throws XMLConvertException {
        super.fromNode(node);

        // Код добавления дочерних элементов


        NodeList list = node.getChildNodes();

        // Парсим дочерные узлы
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            // Only element children tagged node or image become tree children, in document order.
            // Text, whitespace and other tags are skipped.
            if (n.getNodeType() == Node.ELEMENT_NODE &&
                    n.getNodeName().equals(NODENAME))
                add(new TreeElementImgNodeObj(n));
            else if (n.getNodeType() == Node.ELEMENT_NODE &&
                    n.getNodeName().equals(TreeElementImgObj.NODENAME))
                add(new TreeElementImgObj(n));
        }
    }

    /**
     * Задается название узла
     *
     * @param str - new name
     */
    public void setUserObject(Object str) {
        if (str instanceof String) {
            try {
                // A blank name is refused, and a failed save puts the old name back, so after an
                // error the folder still shows its old name.
                setNameWithUpdate((String) str);
            } catch (IOException e) {
                LOG.error("Exeption message", e);
                // The error is logged and shown rather than thrown, since setUserObject cannot
                // declare IOException.
                Trace.viewErrorMessage(e.getMessage());
            }
        } else
            super.setUserObject(str);
    }

    public Node asNode(Document doc) throws XMLConvertException {
        return getDefaultNode(doc);
    }

    public boolean canBeDragged() {
        return true;
    }
}
