/*
 * Keeps a page of the site tree, whose body lives in its own XML file in the local documents
 * directory, named after a separate document key. Content is read lazily: getDocumentContent calls
 * loadDocument while the loaded flag is false, which turns the children of the first content
 * element into a one-line string and the root's other elements into the attribute table.
 * saveDocument works the other way, wrapping the text in content, parsing it and writing a
 * document root holding the content plus one element per attribute. The tree structure is stored
 * apart through asNode and fromNode, which carry the document key, the visibility flag and the
 * bind elements. viewPropDialog joins both sides by reloading, letting the user edit attributes
 * and binds, then saving the file and the structure.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.gui.dialogs.DialogAttrContentDoc;
import com.alee.blaze.cm.gui.structure.LoadDataException;
import com.alee.blaze.cm.gui.structure.StoreDataException;
import com.alee.blaze.cm.misc.Encoding;
import com.alee.tools.namer.Namer;
import com.alee.tools.namer.NamerException;
import com.alee.tools.runtime.Trace;
import com.alee.tools.xml.ImportHelper;
import com.alee.tools.xml.OneLineXMLDocumentWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParser;

import org.apache.log4j.Category;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TreeElementLeafObj extends TreeElementDefaultObj {
    private static final Category LOG = Category.getInstance("com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj");
    /**
     * Root element name of the stored file; its children are the content element followed by one
     * element per document attribute.
     */
    protected String DOCUMENT_TAG = "document";
    protected String OLD_DOCUMENT_TAG = "tag";
    protected String XML_EXT = ".xml";
    protected String CONTENT_TAG = "content";
    protected String START_CONTENT_TAG = "<content>";
    protected String END_CONTENT_TAG = "</content>";
    /**
     * Serialized markup of the content children on one line; empty until loaded or saved.
     */
    protected String content = "";
    /**
     * Attribute name to text, rebuilt by initAttr on every load and written back by storingAttr on
     * every save.
     */
    protected Hashtable docAttrs = new Hashtable();
    public static final String SRC_ID = "src_id";
    private PrimaryKey pkOpenDoc;
    /**
     * True once content comes from the file or from the creating constructor; only
     * setDocumentContent(null) resets it.
     */
    private boolean loaded;
    /**
     * One parser reused by every createDocument call; initParser sets it non-validating and keeps
     * whitespace in the content text.
     */
    private DOMParser parser = new DOMParser();
    /**
     * Targets set by the properties dialog or read by fromNode; null until one of them runs, so
     * asNode checks for null.
     */
    private List binds;
    private boolean visible;
    public static final String VISIBLE = "visible";

    public static final String NODENAME = "cleaf";

    public static final String BINDDEST = "dest";
    public static final String BINDTYPE = "desttype";
    public static final String BINDNODE = "bind";


    public TreeElementLeafObj(Node node) {
        super(node);
        // Content is not read here; the first getDocumentContent call loads it from the document
        // file.
        loaded = false;
        initParser();
    }

    public TreeElementLeafObj(String visualName, boolean visible) throws NamerException,
            StoreDataException {
        super("item_", visualName);
        // Marked loaded before createEmptyDocument so that createDocument's call to
        // getDocumentContent returns the empty text rather than trying to load a file that is only
        // now being written.
        loaded = true;
        createEmptyDocument();
        initParser();
        this.visible = visible;
    }

    private void initParser() {
        // non-validating mode
        parser.setValidationMode(XMLParser.NONVALIDATING);
        parser.setPreserveWhitespace(true);
    }

    public String getNodeName() {
        return NODENAME;
    }

    public String getDocumentContent() {
        // If loading fails, the error is shown and logged, and whatever content already holds
        // (initially empty) is returned.
        if (!isDocumentLoaded()) {
            try {
                loadDocument();
            } catch (FileNotFoundException e) {
                Trace.viewErrorMessage(e.getMessage());
                LOG.error("Exeption message", e);
            } catch (LoadDataException e) {
                Trace.viewErrorMessage(e.getMessage());
                LOG.error("Exeption message", e);
            }
        }
        return content;
    }

    public boolean isDocumentLoaded() {
        return loaded;
    }

    public boolean canBeAddedToMenu() {
        return true;
    }

    public Hashtable getDocAttrs() {
        return docAttrs;
    }

    public void setDocAttrs(Hashtable docAttrs) {
        // Stores a shallow copy, so later changes to the caller's table do not reach this leaf.
        this.docAttrs = (Hashtable) docAttrs.clone();
    }

    public void loadDocument() throws FileNotFoundException, LoadDataException {
        LocaleStorage localeStorage = LocaleStorage.getInstance();
        // Looked up outside the try block, so a FileNotFoundException here reaches the caller
        // unchanged, while any exception raised during parsing becomes a LoadDataException.
        File docFile = localeStorage.getDocument(getPrimaryKeyOpenDoc().toString());
        try {
            XMLDocument doc = localeStorage.parseXMLFile(docFile, true);

            StringWriter writer = new StringWriter();
            // getElementsByTagName searches the whole tree in document order, so the first content
            // element is used even if it is not a direct child of the root.
            NodeList nl = doc.getElementsByTagName(CONTENT_TAG);
            if (nl.getLength() == 0) {
                throw new LoadDataException("Document hasn't tag [" + CONTENT_TAG + "]");
            }
            OneLineXMLDocumentWriter dw = new OneLineXMLDocumentWriter(new PrintWriter(writer));
            // Only the children are written, so the wrapper is dropped: for a stored content
            // element holding <p>Hi</p>, content becomes that serialized paragraph.
            NodeList childNodes = nl.item(0).getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                dw.write(childNodes.item(i));
            }
            setDocumentContent(writer.toString());
            initAttr(doc);

            // Set only after content and attributes are both read, so a failure leaves the leaf
            // unloaded and the next access tries again.
            loaded = true;
        } catch (LoadDataException e) {
            throw e;
        } catch (Exception e) {
            TreeElementLeafObj.LOG.error("Exeption message", e);
            throw new LoadDataException(e.getMessage());
        }
    }

    private void createEmptyDocument() throws StoreDataException {
        saveDocument("");
    }

    public void saveDocument(String htmlText) throws StoreDataException {
        try {
            // createDocument reads the text back through getDocumentContent; if the leaf is not
            // marked loaded, or htmlText is null, that call loads the stored file and its content
            // replaces htmlText.
            setDocumentContent(htmlText);
            File docFile = new File(LocaleStorage.getInstance().getDocumentsDir(), getPrimaryKeyOpenDoc().toString() + XML_EXT);

            XMLDocument doc = createDocument();
            doc.setEncoding("UTF-8");
            doc.setVersion("1.0");
            if (!docFile.exists()) {
                docFile.createNewFile();
            }
            // This replaces the UTF-8 value set above, so the declared encoding is the one
            // returned by Encoding.getEncoding().
            doc.setEncoding(Encoding.getEncoding());
            FileOutputStream fos = new FileOutputStream(docFile);
            try {
                OneLineXMLDocumentWriter dw = new OneLineXMLDocumentWriter(fos, "UTF-8");
                dw.write(doc);
                dw.close();
            } finally {
                fos.close();
            }
        } catch (StoreDataException e) {
            throw e;
        } catch (Exception e) {
            throw new StoreDataException("Creation document: " + e.getMessage());
        }
    }

    private XMLDocument createDocument()
            throws StoreDataException {
        try {
            XMLDocument doc = new XMLDocument();
            Element root = doc.createElement(DOCUMENT_TAG);

            doc.appendChild(root);

            // The wrapped text must be well-formed XML; an unclosed tag or a bare ampersand makes
            // parse throw, which becomes a StoreDataException.
            parser.parse(new StringReader("<content>" + getDocumentContent() + "</content>"));
            // The parsed element belongs to the parser's own document, so it is deep-imported into
            // doc before it can be appended.
            Node content = ImportHelper.importNode(doc, parser.getDocument().getDocumentElement(), true);
            root.appendChild(content);

            storingAttr(root);

            return doc;
        } catch (Exception e) {
            TreeElementLeafObj.LOG.error("Exeption message", e);
            throw new StoreDataException("Creation document: " + e.getMessage());

        }
    }

    /**
     * Each key becomes an element name, so a key that is not a valid XML name makes createElement
     * throw; the order of these elements follows Hashtable enumeration and is not fixed.
     */
    private void storingAttr(Element root) {
        Hashtable attributes = getDocAttrs();
        Enumeration attrNames = attributes.keys();
        while (attrNames.hasMoreElements()) {
            Object attrName = attrNames.nextElement();
            Document doc = root.getOwnerDocument();
            Element attr = (Element) root.appendChild(doc.createElement(attrName.toString()));
            attr.appendChild(doc.createTextNode(attributes.get(attrName).toString()));
        }
    }

    /**
     * Reverses storingAttr: each direct element child of the root other than content yields its
     * name and the value of its first child, or an empty string when it has none. A first child
     * whose node value is null, such as a nested element, makes Hashtable.put throw, which
     * loadDocument wraps in a LoadDataException.
     */
    private void initAttr(Document xmlDoc) {
        Hashtable attr = new Hashtable();
        Node n = xmlDoc.getDocumentElement();
        for (int i = 0; i < n.getChildNodes().getLength(); i++) {
            Node i_node = n.getChildNodes().item(i);
            if (i_node.getNodeType() == Element.ELEMENT_NODE && !i_node.getNodeName().equals(CONTENT_TAG)) {
                if (i_node.hasChildNodes()) {
                    attr.put(i_node.getNodeName(), i_node.getChildNodes().item(0).getNodeValue());
                } else {
                    attr.put(i_node.getNodeName(), "");
                }
            }
        }
        setDocAttrs(attr);
    }

    public void deleteDocument() throws IOException {
        try {
            File docFile = new File(LocaleStorage.getInstance().getDocumentsDir(), getPrimaryKeyOpenDoc().toString() + XML_EXT);
            docFile.delete();
        } catch (FileNotFoundException e) {
            throw new IOException(e.getMessage());
        }
    }

    public int getTypeNode() {
        return CLEAF;
    }

    public void setDocumentContent(String html) {
        content = html;
        // Null marks the leaf unloaded, so the next getDocumentContent reloads the file.
        if (content == null) {
            loaded = false;
        }
    }

    protected void generatingPrimaryKey(String typePrefix) throws NamerException {
        super.generatingPrimaryKey(typePrefix);

        // Besides its tree key a leaf gets a second key with prefix doc_; the document file is
        // that key's text plus .xml in the documents directory.
        setPrimaryKeyOpenDoc(Namer.getInstance().generatingPrimaryKey("doc_"));
    }

    public void setPrimaryKeyOpenDoc(PrimaryKey pk) {
        pkOpenDoc = pk;
    }

    public PrimaryKey getPrimaryKeyOpenDoc() {
        return pkOpenDoc;
    }

    public boolean isLeaf() {
        return true;
    }

    public boolean hasProperties() {
        return true;
    }

    public void viewPropDialog(Hashtable param) {
        try {
            // Always reloads from disk, so the dialog starts from the stored attributes; if
            // loading fails no dialog opens and nothing is saved.
            loadDocument();
        } catch (FileNotFoundException e) {
            Trace.viewErrorMessage(e.getMessage(), "Unexpected error");
            LOG.error("Exeption message", e);
            return;
        } catch (LoadDataException e) {
            Trace.viewErrorMessage(e.getMessage(), "Unexpected error");
            LOG.error("Exeption message", e);
            return;
        }
        // The dialog receives the live docAttrs table rather than a copy; the save below writes
        // the table as it stands once show returns.
        DialogAttrContentDoc dialogAttr = new DialogAttrContentDoc((JFrame) param.get("frame"), docAttrs, (Vector) param.get("all_attr_doc"), this);
        dialogAttr.show();

        if (binds==null) {
            binds =new LinkedList();
        }
        // Earlier binds are discarded; afterwards the list holds at most the single bind returned
        // by the dialog.
        binds.clear();
        if (dialogAttr.getBind()!=null) {
            binds.add(dialogAttr.getBind());
        }

        try {

            // The document file, the tree structure and the FtpStorageKeeper record (tree key,
            // type page) are written in that order; a failure skips the later steps and is only
            // shown and logged.
            saveDocument(getDocumentContent());
            storeOnDisk();
            FtpStorageKeeper.getInstance().addSavedDocument(getPrimaryKey(),"page");
        } catch (StoreDataException e) {
            Trace.viewErrorMessage(e.getMessage(), "Unexpected error");
            LOG.error("Exeption message", e);
        } catch (IOException e) {
            Trace.viewErrorMessage(e.getMessage(), "Unexpected error");
            LOG.error("Exeption message", e);
        }

    }

    public boolean isVisible() {
        return visible;
    }

    public List getBinds() {
        return binds;
    }

    public boolean canBeDragged() {
        // A leaf that is its part's default page cannot be dragged.
        return !getPartNode().getDefaultPage().equals(this);
    }

    public void setVisible(boolean visible) throws IOException {
        // Persisted at once through storeOnDisk; if that throws, the field has already changed.
        this.visible = visible;
        storeOnDisk();
    }

    public Node asNode(Document doc) {
        Element cleaf = (Element) getDefaultNode(doc);

        // src_id links the structure entry to the document file; visibility is written as 1 or 0.
        cleaf.setAttribute(SRC_ID, getPrimaryKeyOpenDoc().toString());
        cleaf.setAttribute(VISIBLE, visible ? "1" : "0");
        if (binds != null) {
            for (int i = 0; i < binds.size(); i++) {
                TreeElementDefaultObj node = (TreeElementDefaultObj) binds.get(i);
                try {
                    Element bind = doc.createElement(BINDNODE);
                    bind.setAttribute(BINDDEST, node.getPrimaryKey().toString());
                    String bindtype;
                    // node types 4 and 5 are bound as a path, everything else as a document
                    if (node.getTypeNode() == ADVANCE || node.getTypeNode() == CNODE) {
                        bindtype = "path";
                    } else {
                        bindtype = "doc";
                    }
                    bind.setAttribute(BINDTYPE, bindtype);
                    cleaf.appendChild(bind);
                } catch (DOMException e) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(e.getMessage());
                    }
                }
            }
            return cleaf;
        } else {
            return cleaf;
        }

    }


    public void fromNode(Node node) throws XMLConvertException {
        super.fromNode(node);
        setPrimaryKeyOpenDoc(new PrimaryKey(CreateStructureUtil.getAttribute(node, SRC_ID)));
        CreateStructureUtil.getInstance().addTreeElementObj(node, this);
        // Only the exact value 1 makes the leaf visible; any other value gives false.
        visible = CreateStructureUtil.getAttribute(node, VISIBLE).equals("1");
        binds = CreateStructureUtil.getInstance().getBinds(node);
    }

}
