/*
 * Checked exception naming a missing attribute on a DOM node; it keeps the node and the attribute
 * name and builds its text only when getMessage is called.
 */
package com.alee.blaze.cm.gui.structure;

import org.apache.log4j.Category;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class NotFoundAttributeException extends Exception {
    private static final Category
            LOG = Category.getInstance(NotFoundAttributeException.class.getName());

    private Node node;
    private String nameAttr;

    public NotFoundAttributeException(Node node, String nameAttr) {
        this.node = node;
        this.nameAttr = nameAttr;
    }

    public String getMessage() {
        String nodeID;
        try {
            // The node is labelled by its own id attribute; if that is absent or reading it raises
            // DOMException the label is undef, giving e.g. Not found attribute [name], node =
            // undef.
            Node idAttr = node.getAttributes().getNamedItem("id");
            nodeID = idAttr != null ? idAttr.getNodeValue() : "undef";
        } catch (DOMException e) {
            LOG.error("Exeption message",e);
            nodeID = "undef";
        }
        return "Not found attribute ["+ nameAttr +"]"+", node = "+nodeID;
    }
}
