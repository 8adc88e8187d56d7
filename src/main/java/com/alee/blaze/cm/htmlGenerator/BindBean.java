package com.alee.blaze.cm.htmlGenerator;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.xml.ImportHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.apache.xpath.XPathAPI;
import org.xml.sax.SAXException;

public class BindBean {
  /**
   * Identifier that the no-argument getDocument passes to readBinds; it is matched against cleaf
   * id attributes.
   */
  private String src = "Sample";

  private String part = null;

  BufferedInputStream din = null;

  /**
   * Taken once per bean; it supplies the structure file and resolves document ids to files.
   */
  private LocaleStorage storage = LocaleStorage.getInstance();


  public void setPart(String newPart) {
    part = newPart;
  }

  public String getSrc() {
  	return src;
  }

  public void setSrc(String src) {
  	this.src = src;
  }
  
  public XMLDocument getDocument() throws WebViewException {
    return getDocument(getSrc());
  }
  
  public XMLDocument getDocument(String src) throws WebViewException {
    return readBinds(src);
  }

  /**
   * Serializes the built document with XMLDocument.print into a StringWriter; an IOException from
   * printing is rethrown as a WebViewException.
   */
  public String getHTML() throws WebViewException {
    XMLDocument doc = getDocument();
    if (doc == null)
      return "Bind not found";
    try {
      StringWriter writer = new java.io.StringWriter();
      PrintWriter printWriter = new PrintWriter(writer);

      doc.print(printWriter);
      return writer.toString();
    } catch (IOException e) {
      throw new WebViewException("BindBean error: " + e.getMessage());
    }
  }

  /**
   * Always returns a document with a root element, and it stays empty when no cleaf matches src.
   * Any exception inside the try, including the XMLConvertException and WebViewException thrown
   * here and a NullPointerException from a missing attribute, is printed and rethrown as one
   * WebViewException prefixed "BindBean error: ".
   */
  public XMLDocument readBinds(String src) throws WebViewException {

    XMLDocument doc = new XMLDocument();
    Element root = doc.createElement("root");
    doc.appendChild(root);

    try { 
    	
 			// Site 
 			XMLDocument siteDoc = storage.parseXMLFile(storage.getStructureSite());
 			// Collects cleaf elements at any depth in document order; every matching one is
 			// processed, so duplicate ids import their binds more than once.
 			NodeList cleaf_list = siteDoc.getElementsByTagName("cleaf");

      for (int i = 0; i < cleaf_list.getLength(); i++) {
        Node cleaf = cleaf_list.item(i);
        if (cleaf.getAttributes().getNamedItem("id").getNodeValue().equals(src)) {
      		if (cleaf.hasChildNodes()) {
      			NodeList bind_list = cleaf.getChildNodes();
      			for (int j = 0; j < bind_list.getLength(); j++) {
      				// Only element children named bind count, so text and whitespace nodes between
      				// them are skipped.
      				if (bind_list.item(j).getNodeType() == Node.ELEMENT_NODE && ((Element)bind_list.item(j)).getTagName().equals("bind")) {
      				  Node item = bind_list.item(j);
      					// desttype must be present. It is compared ignoring case, and values other
      					// than doc or path are silently ignored.
      					String desttype = item.getAttributes().getNamedItem("desttype").getNodeValue();
      					if (new String("doc").equalsIgnoreCase(desttype)) {
      						if (!((Element)item).hasAttribute("dest")) {
      							throw new XMLConvertException("Node hasn't attribute 'dest' [id = " + ((Element)item).getAttribute("id") + "]");
      						} else {
      							String id = ((Element)item).getAttribute("dest");
      							// Two hops: dest names a structure node, and that node's src_id
      							// names the content document to import.
      							Node node = XPathAPI.selectSingleNode(siteDoc, "//*[@id='" + id + "']");
      							if (node == null) {
      								throw new WebViewException("Structure leaf with id=" + id + " not found");
    								} else {
    								// Example: a bind with dest="n5" finds the node with id n5 and
    								// src_id "d9". Document d9 is then parsed and its root element
    								// is appended under root.
    								root.appendChild(findNodeBySrc(doc, node.getAttributes().getNamedItem("src_id").getNodeValue()));
    								}    	
      						} 
      					} else if (new String("path").equalsIgnoreCase(desttype)) {
      						// For path binds, dest names a structure node, and every cleaf leaf
      						// beneath it is imported into root.
      						findFragmentByPath(siteDoc, root, bind_list.item(j).getAttributes().getNamedItem("dest").getNodeValue());
      					}
      				}
      			}
      		}
        }
      }
      
      // Runs only after all imports, so links inside every imported fragment are rewritten.
      NodeList aElements = doc.getElementsByTagName("a");
      for (int i=0; i<aElements.getLength(); i++) {
      	Element aHref = (Element)aElements.item(i);
      	if (aHref.hasAttribute("href")) {
      		String href = aHref.getAttribute("href");
      		if (href.regionMatches(0, "blaze://", 0, "blaze://".length())) {
      			String idObj = href.substring("blaze://".length());
      			aHref.setAttribute("href", idObj+".html");
      		}
      		else if (href.regionMatches(0, "blazeFile://", 0, "blazeFile://".length())) {
      			String idFileObj = href.substring("blazeFile://".length());
      			// The path starts with //, so the whole structure document is searched, not just
      			// below the document element.
      			Element file = (Element)XPathAPI.selectSingleNode(siteDoc.getDocumentElement(), "//*[@id='" + idFileObj + "']");
      			if (file == null) {
      				throw new WebViewException("File with id = "+idFileObj+" not found");
      			}
      			String srcFileObj = file.getAttribute("src");
      			// Backslashes become slashes, so a src of "img\logo.png" turns into
      			// "files/img/logo.png".
      			aHref.setAttribute("href", "files/"+srcFileObj.replace('\\', '/'));
      		}
      	}
      	
      }
    } catch(Exception e) {
      e.printStackTrace();
      throw new WebViewException("BindBean error: " + e.getMessage());
    }
    return doc;
  }

  /**
   * Returns root after the fragment's documents have been appended to it. An id that matches no
   * node throws instead of importing nothing.
   */
  private Node findFragmentByPath(Document tempDoc, Element root, String nodeID) throws IOException, SAXException, WebViewException, javax.xml.transform.TransformerException {
  	Node node = XPathAPI.selectSingleNode(tempDoc, "//*[@id='"+nodeID+"']");
  	if (node != null) {
  		return getAllBindByPath(root, node);
  	} else {
  		throw new WebViewException("Structure node with id="+nodeID+" not found");
  	}
  }

  /**
   * Recursion descends into every child that has children of its own, and only childless cleaf
   * nodes are imported. A cleaf holding child nodes, even whitespace, is therefore walked into
   * rather than imported.
   */
  private Node getAllBindByPath(Element root, Node parent) throws IOException, SAXException {
    NodeList children = parent.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child.hasChildNodes()) {
        // the recursion appends into root itself
        getAllBindByPath(root, child);
      } else if (child.getNodeName().equals("cleaf")) {
        root.appendChild(findNodeBySrc(root.getOwnerDocument(), child.getAttributes().getNamedItem("src_id").getNodeValue()));
      }
    }
    return root;
  }

  /**
   * The parsed root element belongs to a different document, so it is imported into doc first; DOM
   * allows appending only nodes owned by the same document.
   */
  private Node findNodeBySrc(Document doc, String nodeID) throws IOException, SAXException {
  	XMLDocument xmlDoc = storage.parseXMLFile(storage.getDocument(nodeID), true);
  	return ImportHelper.importNode(doc, xmlDoc.getDocumentElement(), true);
  }
  
}
