package com.alee.tools.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Copies nodes of one DOM document into another.
 */
public class ImportHelper {

	/**
	 * Returns a copy of node owned by doc (with its subtree when deep); it is not yet inserted.
	 */
	public static Node importNode(Document doc, Node node, boolean deep) {
		return doc.importNode(node, deep);
	}
}
