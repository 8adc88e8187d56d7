package com.alee.blaze.cm.htmlGenerator;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.tools.xml.ImportHelper;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLException;

import org.apache.log4j.Category;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.apache.xpath.XPathAPI;
import org.xml.sax.SAXException;

/**
 * Builds the menu XML for one page: marks the leaf whose src matches, expands its ancestors, then
 * reshapes the tree for XSL.
 */
public class MenuBean  {
	

    private static final Category LOG = Category.getInstance(MenuBean.class) ;

    /**
     * Each MenuBean instance holds its own part and src.
     */
    private String part;
    private String src;
    
    private LocaleStorage storage;
    
    
    
    public MenuBean() {
    	storage = LocaleStorage.getInstance();
    }
   


    public void setPart(String newPart) {
        part = newPart;
    }

    public void setSrc(String newSrc) {
        src = newSrc;
    }


    public String getPart() {
        return part;
    }


    public String getSrc() {
        return src;
    }

    

    /**
     * set cached Structure Site Node
     */
    Element siteNode = null;

    /**
     * Function for getting siteNode from Cache or from parsed document
     * @return the root element of the structure site document
     * @throws FileNotFoundException
     * @throws IOException
     * @throws SAXException
     */
    private Element getSiteNode() throws FileNotFoundException, IOException, SAXException {
        // The structure site root is parsed once per instance and reused on later calls.
        if (siteNode == null) {
            siteNode = storage.parseXMLFile(storage.getStructureSite()).getDocumentElement();
        }
        return siteNode;
    }



    /**
     * function for getting html inner code of the menu block
     * @return - html code
     * @throws WebViewException
     */
    public String getHTML() throws WebViewException {
        String out = "";

        // A null key makes readMenu use the whole menu root; getSrc() picks the leaf to mark as
        // selected.
        XMLDocument menu = readMenu(null, getSrc());	// menu - the given xml document

        if (menu == null) {
            return "Menu not found";
        }    	    	

        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter	= new PrintWriter(stringWriter);

            menu.print(printWriter);				// put out menu to out

            out =  stringWriter.toString();
        } catch(IOException e) {
            throw new WebViewException("MenuBean error: " + e.getMessage());
        }
        return out;
    }


    /**
     * Function return the given menu xml document
     *
     * @param pkMenu - the key of the menu to select, or null for the whole menu root
     * @param src - the src of the selected menuLeaf
     * @return the optimized menu document
     * @throws WebViewException
     */
    public XMLDocument readMenu(PrimaryKey pkMenu, String src) throws WebViewException {
        XMLDocument doc = new XMLDocument();

        try {
            Element menuRoot;

            java.io.File sitemap = storage.getMenu();

            // The menu file named by storage.getMenu() is parsed through storage on each call.
            menuRoot = storage.parseXMLFile(sitemap).getDocumentElement();
            Element outMenu = menuRoot;						// the resulting menu
            if (pkMenu != null) {							// if pkMenu defined then find the given menu
                // Picks the first menu element anywhere whose id equals pkMenu.toString(); if none
                // matches, the whole root stays the output.
                Node menu = XPathAPI.selectSingleNode(menuRoot,"//menu[@id='" + pkMenu.toString() + "']");
                if (menu != null) outMenu = (Element) menu;
            }

            // Marking runs before the import, so the copied nodes already carry select and expand.
            findNode(outMenu, src);							// find the given menuLeaf in the menu structure

            // optimize document to use by xsl

            doc.appendChild(ImportHelper.importNode(doc, outMenu, true));
            // The reshaping works only on the imported copy held by doc.
            doc = optimizeForUse(doc);

        } catch(Exception e) {
            // Any failure, including parse or XPath errors, is logged and rethrown as a
            // WebViewException that keeps only the message.
            LOG.error("Exeption message",e);
            throw new WebViewException("MenuBean error: " + e.getMessage());
        }
        return doc;
    }


    /**
     * Function marks the menuLeaf nodes whose attr src == src in xmlnode as selected
     *
     * @param tn -	xmlnode
     * @param src - source string in menuLeaf node attributes
     * @throws XSLException
     *
     */
    private void findNode(Node tn, String src) throws XSLException {
        // Every menuLeaf reached gets select 0 or 1; several leaves sharing the same src all get
        // 1.
        if (tn.getNodeName().equals("menuLeaf"))  {			// if tree node name equals 'menuLeaf' then 
            // A reached menuLeaf must carry a src attribute, since getNamedItem returns null
            // without one and the call then throws.
            if (tn.getAttributes().getNamedItem("src").getNodeValue().equals(src)) { // if attr 'src' of menuLeaf=src then
                ((Element)tn).setAttribute("select","1");     		 			// set 'select' attribute = 1 (it's selected item)
                // The leaf and each ancestor below the menues element get expand="1".
                setAllParentNodesExpanded((Element) tn);		 						// set 'expand' to all parent nodes
            } else {	                                    								// else
                ((Element)tn).setAttribute("select","0");     		 					// set 'select' attribute = 0 (it's not selected item)
            }
        }

        // Descends only through menuNode, menues and menu, so leaves under any other element are
        // never marked.
        if (tn.getNodeName().equals("menuNode") 				// if tree node name equals 'menuNode' or
            || tn.getNodeName().equals("menues")				// equals 'menues' or 
            || tn.getNodeName().equals("menu")) {				// equals 'menu' then go deepper
            NodeList tnl = tn.getChildNodes();					// find all subnodes
            for (int k = 0; k < tnl.getLength(); k++) {			// and for each subnode do recursion
                findNode(tnl.item(k), src);
            }
        }
    }



    /**
     * optimize document for XSL: set src for menuNode; set parameter deepness for each node
     * 
     * @param doc - an input xml document
     * @return - optimized document
     */
    private XMLDocument optimizeForUse(XMLDocument doc) {
        // for each menuNode set attribute 'src' = src (first menuLeaf child of this menuNode)
        String nodeName = "menuNode";
        // Only leaves are removed below, never menuNodes, so this list's length stays fixed during
        // the loop.
        NodeList list = doc.getElementsByTagName(nodeName);        
        for(int i=0; i<list.getLength(); i++) {
            Node menuNode = list.item(i);
            NodeList childrenList = menuNode.getChildNodes();
            for(int j=0; j<childrenList.getLength(); j++) {
                // Children ahead of the first menuLeaf must be elements, because the cast fails on
                // any other node type.
                Element nodeChild = (Element)childrenList.item(j);
                String childTagName = nodeChild.getTagName();
                // Only the first menuLeaf child counts: it gives the menuNode its src and a select
                // of 1, and is then removed; break ends the loop right after the removal.
                if (!(childTagName.equalsIgnoreCase("menuLeaf"))) continue;
                // take the src of the first leaf (the first link is the main link)
                String firstLeafSrc = nodeChild.getAttribute("src");
                ((Element)menuNode).setAttribute("src",firstLeafSrc);
                // take the select flag of the [first] leaf
                String select = nodeChild.getAttribute("select");
                if (select != null && select.equalsIgnoreCase("1")) {
                    ((Element)menuNode).setAttribute("select", "1");
                }
                // remove the [first] leaf
                Node parent = nodeChild.getParentNode();
                parent.removeChild(nodeChild);
                break;
            }
        }


        // for each menuLeaf set attribute 'deep'
        list = doc.getElementsByTagName("menuLeaf");        

        // Runs after the first leaves are removed, so only the remaining leaves get deep. Example:
        // menu/menuLeaf gives 1, and menu/menuNode/menuLeaf gives 2.
        for(int i=0; i<list.getLength(); i++) {
            Element leaf = (Element)list.item(i);
            String deepness = String.valueOf(getNodeDeepness(leaf));
            leaf.setAttribute("deep", deepness);
        }


        // for each menuNode set attribute 'deep'
        list = doc.getElementsByTagName("menuNode");
        for(int i=0; i<list.getLength(); i++) {
            Element leaf = (Element)list.item(i);
            String deepness = String.valueOf(getNodeDeepness(leaf));
            leaf.setAttribute("deep", deepness);
        }

        // for each menu set attribute src = leaf.src  & remove menuLeaf
        list = doc.getElementsByTagName("menu");

        // Each menu takes src and select from its first menuLeaf child, and that leaf is removed.
        for(int i=0; i<list.getLength(); i++) {
            Element menu = (Element)list.item(i);
            try {
                String src = getSrcForMenu(menu);
                if (src != null) {
                    menu.setAttribute("src", src);
                }
            } catch (DOMException e) {
                LOG.error("Exeption message",e);
            } catch (IOException e) {
                LOG.error("Exeption message",e);
            } catch (SAXException e) {
                LOG.error("Exeption message",e);
            }
        }

        return doc;
    }

    /**
     * @param menu - a tag menu in menu document
     * @return - selected src for menu
     * @throws FileNotFoundException
     * @throws IOException
     * @throws SAXException
     */
    private String getSrcForMenu(Element menu) throws FileNotFoundException, IOException, SAXException {
        NodeList childList = menu.getChildNodes();
        for(int i=0; i< childList.getLength(); i++) {
            Element child = (Element)childList.item(i);
            String tagName = child.getTagName();
            if (tagName.equalsIgnoreCase("menuLeaf")) {
                // By the DOM spec getAttribute returns "" for a missing attribute, so menu gets
                // select="" when the leaf has none.
                String select = child.getAttribute("select");
                if (select != null) {
                    menu.setAttribute("select", select);
                }
                String src = child.getAttribute("src");
                menu.removeChild(child);
                return src;
            }
        }
        return null;
    }
    
    /**
     * Same name as the literal "deep" written in optimizeForUse.
     */
    public static final String DEEPNES_ATTR = "deep";
    /**
     * function getting deepness of the element
     * @param element - element for find deepness
     * @return - deepness of the elemen
     */
    private int getNodeDeepness(Element element) {
        // The element must have a menu ancestor. Without one the walk reaches the document node
        // and the cast throws.
        int deepness = 0;
        Element tempElement = element;
        do {
            deepness++;
            tempElement = (Element)tempElement.getParentNode();
        } while(!tempElement.getNodeName().equalsIgnoreCase("menu"));

        return deepness;
    }		

    BufferedInputStream din = null;

    /**
     *
     * set all parent nodes have expand="1"
     */
    private int setAllParentNodesExpanded(Element element) {
        // The element must have a menues ancestor. The return value counts the marked elements,
        // and findNode ignores it.
        int deepness = 0;
        Element tempElement = element;
        do {
            deepness++;
            tempElement.setAttribute("expand","1");
            tempElement = (Element)tempElement.getParentNode();
        } while(!tempElement.getNodeName().equalsIgnoreCase("menues"));

        return deepness;
    }	

}
