/*
 * Keeps shared lookup tables used while turning an XML structure document into tree element
 * objects. initNodeMap walks the whole DOM once and indexes every element that has an id attribute
 * by PrimaryKey. getBinds resolves each child bind element's dest id through that index and
 * returns the matching folder or page object. It reuses an object already registered for that DOM
 * node through addTreeElementObj, as TreeElementCNodeObj.fromNode does. initNodeMap must therefore
 * run before any bind lookup, and reuse depends on the order in which nodes are converted.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.runtime.Trace;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreateStructureUtil {

  private static final org.apache.log4j.Category LOG = org.apache.log4j.Category.getInstance("com.alee.blaze.cm.gui.structure.TreeElementObj.CreateStructureUtil");

	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static CreateStructureUtil util = null;

	/**
	 * Maps element id keys to DOM elements; replaced as a whole by initNodeMap.
	 */
	private Hashtable nodesMap = new Hashtable();
	/**
	 * Maps DOM nodes to the tree objects built from them; initNodeMap does not clear it.
	 */
	private Hashtable treeObjMap = new Hashtable();

	private CreateStructureUtil() {

	}

	public static CreateStructureUtil getInstance() {
		if (util == null)
			util = new CreateStructureUtil();
		return util;
	}

    public void initNodeMap(Node root) {
		nodesMap.clear();
		nodesMap = initnodesmap(root);
	}


	/**
	 * Depth-first over all descendants. An element without an id is skipped with a debug log, but
	 * its children are still searched. For duplicate ids, the element later in document order
	 * wins, because each child's subtree is merged after the child itself.
	 */
	private Hashtable initnodesmap(Node root) {

		Hashtable n = new Hashtable();
		NodeList nodeList = root.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
					String id = null;
					try {
						id = getAttribute(node, "id");
						n.put(new PrimaryKey(id), node);
					} catch (XMLConvertException e) {
            if (LOG.isDebugEnabled()) { LOG.debug("Node hasn't id - [" + node.getNodeName() + "] -" ); }
					}
			}
			if (node.hasChildNodes())
				n.putAll(initnodesmap(node));
		}
		return n;

	}

	public List getBinds(Node node) {
		List binds = new LinkedList();

		NodeList bind_nodes = node.getChildNodes();
		for (int i = 0; i < bind_nodes.getLength(); i++) {
			Node bind_node = bind_nodes.item(i);
			// Only direct children named bind are considered; other children are ignored.
			if (bind_node.getNodeType() == Node.ELEMENT_NODE && bind_node.getNodeName().equals(TreeElementCLeafObj.BINDNODE)) {

				// An exception from getAttribute, such as a missing dest attribute, is not caught
				// here.
				Node n = getNodeFromMap(new PrimaryKey(getAttribute(bind_node, TreeElementCLeafObj.BINDDEST)));
        // An unresolved id is warned about and skipped. A target that is neither a cnode nor a
        // cleaf is dropped without a message.
        if (n==null) Trace.warning(0,"Bind is not found by bind id!!!");
  			if (n != null && n.getNodeName().equals(TreeElementCNodeObj.NODENAME)) {
  				TreeElementCNodeObj nodeObj = null;

  				if (hasTreeElementObj(n))
  					nodeObj = (TreeElementCNodeObj) getTreeElementObj(n);
  				else
  					nodeObj = new TreeElementCNodeObj(n);

  				binds.add(nodeObj);
  			} else if (n != null && n.getNodeName().equals(
  				TreeElementCLeafObj.NODENAME)) {
  				TreeElementLeafObj leaf = null;

  				if (hasTreeElementObj(n))
  					leaf = (TreeElementLeafObj) getTreeElementObj(n);
  				else
  					leaf = new TreeElementLeafObj(n);
  				binds.add(leaf);
  			}

			}
		}

		return binds;
	}

	public Node getNodeFromMap(PrimaryKey pk) {
		return (Node) this.nodesMap.get(pk);
	}

	public void addTreeElementObj(Node nodeTreeObj, TreeElementDefaultObj treeObj) {
		treeObjMap.put(nodeTreeObj, treeObj);
	}

	public boolean hasTreeElementObj(Node nodeTreeObj) {
		return treeObjMap.containsKey(nodeTreeObj);
	}

	public TreeElementDefaultObj getTreeElementObj(Node nodeTreeObj) {
		return (TreeElementDefaultObj) treeObjMap.get(nodeTreeObj);
	}

	/**
	 * Presence is checked through the attribute map, so a null node, a non-element node or a
	 * missing attribute each raise XMLConvertException instead of yielding a default.
	 */
	public static String getAttribute(Node node, String nameAttr) throws XMLConvertException {
		if (node == null) throw new XMLConvertException("Node is null!!!");
		if (node.getNodeType() == Node.ELEMENT_NODE) {

			if (node.getAttributes().getNamedItem(nameAttr) != null)
				return ((Element)node).getAttribute(nameAttr);
			else
				throw new XMLConvertException("Attribute [" + nameAttr + "] not found");
		} else {
			throw new XMLConvertException("Node is not element");
		}
	}

}
