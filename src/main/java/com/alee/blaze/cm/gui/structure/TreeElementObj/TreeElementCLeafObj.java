/*
 * A page leaf stored as a "cleaf" element with a visible flag of "1" or "0" and child bind
 * elements linking to other folders or pages. fromNode reads the flag and resolves binds through
 * CreateStructureUtil; asNode writes both back. viewPropDialog loads the page document and lets
 * the user edit its attributes and one bind in a dialog. It then saves the content, stores to disk
 * and queues the page for FTP upload.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.XMLConvertException;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.gui.dialogs.DialogAttrContentDoc;
import com.alee.blaze.cm.gui.structure.LoadDataException;
import com.alee.blaze.cm.gui.structure.StoreDataException;
import com.alee.tools.namer.NamerException;
import com.alee.tools.runtime.Trace;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Лист.
 */
public class TreeElementCLeafObj extends TreeElementLeafObj {

  private static final org.apache.log4j.Category LOG = org.apache.log4j.Category.getInstance("com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementCLeafObj");

	/**
	 * Null until fromNode or the dialog sets it; asNode then writes no bind elements.
	 */
	private List binds;

	/** Видимость страницы */
  private boolean visible;

	public TreeElementCLeafObj(Node node) {
		super(node);
	}

    public TreeElementCLeafObj(String visualName, boolean visible)
		throws NamerException, StoreDataException {

		super(visualName, visible);
		this.visible = visible;
	}
  /** Атрибут видимости страницы */
  public static final String VISIBLE = "visible";
  /** Название узла.*/
  public static final String NODENAME = "cleaf";
  /** Атрибут id ссылаемого узла элемента */
  public static final String BINDDEST = "dest";
  /** Атрибут типа ссылаемого узла элемента */
  public static final String BINDTYPE = "desttype";
  /** Название элемента связи с другим узлом */
  public static final String BINDNODE = "bind";

	public boolean canBeAddedToMenu() {
		return true;
	}

  public String getNodeName() {
    return NODENAME;
  };

  public int getTypeNode() {
    return CLEAF;
  };

  public void viewPropDialog(Hashtable param) {
    // A load failure is reported, but the dialog still opens with whatever docAttrs currently
    // holds.
    try { loadDocument(); } catch (FileNotFoundException e) {
      Trace.viewErrorMessage(e.getMessage(), "Unexpected error");
      LOG.error("Exeption message",e);
    } catch (LoadDataException e) {
      Trace.viewErrorMessage(e.getMessage(), "Unexpected error");
      LOG.error("Exeption message",e);
    }
    DialogAttrContentDoc dialogAttr =
      new DialogAttrContentDoc((JFrame)param.get("frame"),
      docAttrs,
      (Vector)param.get("all_attr_doc"),
      this);
    dialogAttr.show();

    if(binds == null) binds = new LinkedList();

    // The dialog's result replaces all existing binds, so after editing a page has at most one
    // bind; choosing none clears them.
    binds.clear();
    if (dialogAttr.getBind() != null) binds.add(dialogAttr.getBind());

    try {
      //Сериализуем измененный контент
      saveDocument(getDocumentContent());
      // Content is saved before storeOnDisk, and the upload entry is added only when both succeed,
      // since an exception skips the rest of the block.
      storeOnDisk();
      //Добавляем в список для загрузки на сервер
      FtpStorageKeeper.getInstance().addSavedDocument(getPrimaryKey(), "page");
    } catch (IOException e) {
      Trace.viewErrorMessage(e.getMessage(), "Unexpected error");
      LOG.error("Exeption message",e);
    } catch (StoreDataException e) {
      Trace.viewErrorMessage(e.getMessage(), "Unexpected error");
      LOG.error("Exeption message",e);
    }
  }
  
  public boolean isVisible() {
	  return visible;
  }

  public void setVisible(boolean visible) throws IOException
  {
    // The field changes even if storeOnDisk then throws.
    this.visible = visible; 
    storeOnDisk();
  }
  
  public void fromNode(Node node) throws XMLConvertException {
    super.fromNode(node);
    // A missing attribute throws XMLConvertException; any value other than "1" means hidden.
    visible = CreateStructureUtil.getAttribute(node, VISIBLE).equals("1");

		binds = CreateStructureUtil.getInstance().getBinds(node);
	}

	public Node asNode(Document doc) {

		Element cleaf = (Element)super.asNode(doc);

		cleaf.setAttribute(VISIBLE, visible ? "1" : "0");

		// A CNODE or ADVANCE target is written as a bind with desttype "path" and its primary key
		// as dest; any other target gets "doc". A bind whose DOM creation fails is logged and
		// skipped, and the rest are still written.
		if (binds != null)
		for (int i = 0; i < binds.size(); i++) {
			TreeElementDefaultObj node = (TreeElementDefaultObj) binds.get(i);
			try {
				Element bind = doc.createElement(BINDNODE);
				bind.setAttribute(BINDDEST, node.getPrimaryKey().toString());
				String bindtype;
				if (node.getTypeNode() == CNODE ||
			node.getTypeNode() == ADVANCE)
			bindtype = "path";
				else
			bindtype = "doc";
				bind.setAttribute(BINDTYPE, bindtype);
				cleaf.appendChild(bind);
			} catch (DOMException e) {
        if (LOG.isDebugEnabled()) { LOG.debug(e.getMessage()); }
			}
		}

		return cleaf;
	}

	/**
	 * Returns the field itself, so callers see and change the same list asNode writes.
	 */
	public List getBinds() {
		return binds;
	}

	/** Возвращает признак возможности перемещения объекта */
  public boolean canBeDragged()
  {
    // The default page of the part cannot be dragged.
    return !getPartNode().getDefaultPage().equals(this);
  };

}
