/*
 * A fixed folder stored under the element name "content" with type code CONTENT. It inherits cnode
 * loading and saving but can be neither deleted nor dragged.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.tools.namer.NamerException;

import org.w3c.dom.Node;

/**
 * Раздел официальных и рекламныых групп контента.
 */
public class TreeElementContentNodeObj extends TreeElementCNodeObj {

	public TreeElementContentNodeObj(Node node)
		{ super(node); }

    public TreeElementContentNodeObj(String visualName) throws NamerException
    { super(visualName); }

  public boolean isDeletable() { return false; }

  public boolean canBeDragged() { return false; }

  public int getTypeNode()	{ return CONTENT; }
  public String getNodeName()	{ return NODENAME; }

  public static final String NODENAME = "content";
}
