/*
 * A folder-like node stored under the element name "n" with type code ADVANCE, and it can always
 * be deleted. clone writes this object into a new XMLDocument through StoreData and builds a fresh
 * instance from that document's root. The copy is therefore rebuilt from XML rather than sharing
 * this object's fields.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.XMLConvertException;
import com.alee.blaze.cm.gui.structure.StoreData;
import com.alee.tools.namer.NamerException;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Node;

/**
 * Раздел официальных и рекламныых групп контента.
 */
public class TreeElementAdvNodeObj extends TreeElementNodeObj {

	public TreeElementAdvNodeObj(Node node)
		throws XMLConvertException
    {
        super(node);
    }

    public TreeElementAdvNodeObj(String visualName) throws NamerException
    {
        super(visualName);
	}

  public boolean isDeletable() { return true; }

  public int getTypeNode()	{return ADVANCE; }
  public String getNodeName()	{return NODENAME; }

  public static final String NODENAME = "n";
	/** Клонирование объекта */
  public Object clone() {
      XMLDocument doc = new XMLDocument();
      StoreData.getInstance().createDocument(doc, null, this);
      return new TreeElementAdvNodeObj(doc.getDocumentElement());
  }

}
