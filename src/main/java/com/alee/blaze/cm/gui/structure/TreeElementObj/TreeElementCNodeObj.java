/*
 * A folder stored as a "cnode" element. fromNode walks its direct child elements and turns nested
 * cnode, cleaf and file elements into child objects in document order. It reuses any object
 * already registered for that DOM node in CreateStructureUtil, then registers itself. clone
 * round-trips through a new XMLDocument in the same way as the other node types.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.XMLConvertException;
import com.alee.blaze.cm.gui.structure.StoreData;
import com.alee.tools.namer.NamerException;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Папка.
 */
public class TreeElementCNodeObj extends TreeElementDefaultObj {

	public TreeElementCNodeObj(Node node)
		{ super(node); }

    public TreeElementCNodeObj(String visualName) throws NamerException
	  	{ super("item_", visualName); }

	/** Возможность добавить в дерево меню */
	public boolean canBeAddedToMenu() {	return true; }

	public int getTypeNode() {	return CNODE; }
	public String getNodeName() {	return NODENAME; }

  public boolean canAddLeaf() { return true; };
  public Node asNode(Document doc) throws XMLConvertException {
    // Output comes entirely from the shared getDefaultNode; nothing folder-specific is added here.
    return getDefaultNode(doc);
  }

  /** Название узла.*/
  public static final String NODENAME = "cnode";

  public void fromNode(Node node) throws XMLConvertException {
    super.fromNode(node);
    Node n;
    CreateStructureUtil util = CreateStructureUtil.getInstance();

    for (int i = 0; i < node.getChildNodes().getLength(); i++) {
      n = node.getChildNodes().item(i);
      // Elements with other names, such as bind, are ignored.
      if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(NODENAME)) {
        TreeElementCNodeObj cnode;

        if (util.hasTreeElementObj(n))
          cnode = (TreeElementCNodeObj)util.getTreeElementObj(n);
        else
          cnode = new TreeElementCNodeObj(n);

          add(cnode);
      } else if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(TreeElementCLeafObj.NODENAME)) {
        // A cleaf element becomes a plain TreeElementLeafObj here, not a TreeElementCLeafObj.
        TreeElementLeafObj cleaf;

        if (util.hasTreeElementObj(n))
          cleaf = (TreeElementLeafObj)util.getTreeElementObj(n);
        else
          cleaf = new TreeElementLeafObj(n);

          add(cleaf);
      } else if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("file")) {

        TreeElementFileObj fileLeaf;

        if (util.hasTreeElementObj(n))
          fileLeaf = (TreeElementFileObj )util.getTreeElementObj(n);
        else
          fileLeaf = new TreeElementFileObj (n);
          add(fileLeaf);
      }
    }
    // Registration comes after the children are built, so a child cannot find this folder in the
    // map while it is being constructed.
    util.addTreeElementObj(node, this);
	}

	public Object clone() {
			XMLDocument doc = new XMLDocument();
			StoreData.getInstance().createDocument(doc, null, this);
	        return new TreeElementCNodeObj(doc.getDocumentElement());
	}

}
