/*
 * Reads the top-level child elements of an XML document into a table of names and texts, the same
 * shape StyledDoc2XML.initAttrDoc writes.
 */
package com.alee.blaze.cm.misc;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XML2StyledDoc {
    public static Hashtable createAttrDoc(Document xmlDoc) {
        Hashtable attr = new Hashtable();
        Node n = xmlDoc.getDocumentElement();
        for (int i = 0; i < n.getChildNodes().getLength(); i++) {
            Node i_node = n.getChildNodes().item(i);
            if (i_node.getNodeType() == Node.ELEMENT_NODE) {
                // The content element is skipped, and an element with no children maps to "". A
                // repeated name keeps the last value.
                if (i_node.getNodeName().equals(StyledDoc2XML.ELEM_CONTENT)) {
                    continue;
                } else {
                    if (i_node.hasChildNodes()) {
                        attr.put(i_node.getNodeName(), i_node.getTextContent());
                    } else {
                        attr.put(i_node.getNodeName(), "");
                    }
                }
            }
        }

        return attr;
    }
}
