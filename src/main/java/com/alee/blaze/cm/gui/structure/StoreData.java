/*
 * Serializes a tree of TreeElementDefaultObj nodes to XML: store builds a fresh document from the
 * given element downward and prints it, with the configured encoding, into that element's own
 * storage file. createDocument recurses depth-first, turning each element into a DOM Element and
 * appending it under its parent's node in child enumeration order. A single instance is created
 * lazily by getInstance.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.misc.Encoding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;

public class StoreData {

    private static StoreData storeData = null;

    private StoreData() {}

    public static StoreData getInstance() {
        if (storeData == null)
            storeData = new StoreData();
        return storeData;
    }

    /**
     * stores all data starting from "element";
     * use element == top node to store all tree
     * @param element top node of data to store
     * @throws IOException
     */
    public void store(TreeElementDefaultObj element) throws IOException {
        // The target file comes from the top element, and FileOutputStream truncates it, so
        // storing a subtree replaces that file's contents with just the subtree.
        File file = element.getStorageFile();
        XMLDocument doc = createDocument(new XMLDocument(), null, element);
        doc.setEncoding(Encoding.getEncoding());
        FileOutputStream fos = new FileOutputStream(file);
        try {
            doc.print(fos);
        } finally {
            // Closing in finally releases the file even if printing throws.
            fos.close();
        }
    }

    public XMLDocument createDocument(XMLDocument doc, Element parent, TreeElementDefaultObj element) {
        Element node = (Element) element.asNode(doc);
        // A null parent marks the top call, whose node becomes the document's root element.
        if (parent == null)
            doc.appendChild(node);
        else
            parent.appendChild(node);
        Enumeration childs = element.children();
        while (childs.hasMoreElements()) {
            TreeElementDefaultObj e = (TreeElementDefaultObj) childs.nextElement();
            createDocument(doc, node, e);
        }
        return doc;
    }

}
