/*
 * Issues sequential primary keys of the form prefix plus number, such as doc_5, and keeps the last
 * number per prefix in an XML file. A single lazily created instance loads defaults of 1 for the
 * four prefix constants, then overlays values from the namer file named by LocaleStorage. Each
 * generatingPrimaryKey call increments the in-memory counter, updates the matching namerItem
 * element in the held document and rewrites the whole file before returning the key.
 */
package com.alee.tools.namer;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.tools.runtime.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParser;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Namer {
    /**
     * Это логер
     */
    private final static Category LOG = Category.getInstance("com.alee.tools.namer.Namer");

    /**
     * Это собственно нумератор
     */
    private static Namer namer = null;

    /**
     * Prefixes seeded by initIndexes with a last index of 1; each prefix is also the start of
     * every key issued for it.
     */
    public static final String STRUCTUREITEMPREFIX = "item_";
    public static final String MENUPREFIX = "menu_";
    public static final String IMAGEPREFIX = "image_";
    public static final String DOCPREFIX = "doc_";

    private static final String NAMERROOT = "namer";
    private static final String NAMERITEM = "namerItem";
    private static final String NAMERPREFIX = "prefix";
    private static final String LASTINDEX = "lastIndex";

    /**
     * Maps each prefix to its last issued index, held as a decimal string. Only prefixes present
     * here are accepted, including any extra ones read from the file.
     */
    private Hashtable indexes = new Hashtable();
    /**
     * In-memory copy of the namer file; storeNamerInfo edits it and writes the whole document out
     * on every key.
     */
    private XMLDocument doc = new XMLDocument();

    /***************************************************************************
     *                                                                         *
     * Private consctructor                                                    *
     *                                                                         *
     **************************************************************************/
    private Namer() {
        // Инитим нумератор
        initNamer();
    }

    /**
     * Функция инициализации нумератора
     */
    public void initNamer() {
        // If the file cannot be read or parsed, the error is logged and shown, and the defaults
        // and default document from initIndexes stay in use.
        try {
            // Инитим значения идентификаторов
            initIndexes();
            // Инитим файл идентыфикаторов
            File namerFile = LocaleStorage.getInstance().getNamer();
            FileInputStream fis = new FileInputStream(namerFile);

            DOMParser parser = new DOMParser();
            parser.setValidationMode(XMLParser.NONVALIDATING);
            parser.setPreserveWhitespace(false);
            try {
                parser.parse(fis);
            } finally {
                fis.close();
            }
            // The parsed document replaces the default one, so later writes keep any items the
            // file already had.
            doc = parser.getDocument();

            Element root = doc.getDocumentElement();
            NodeList childNodes = root.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                // Only direct children named namerItem that carry both prefix and lastIndex
                // attributes are read; a later duplicate of a prefix overwrites an earlier one.
                if (node.getNodeType() == Node.ELEMENT_NODE &&
                        node.getNodeName().equals(NAMERITEM) &&
                        ((Element) node).hasAttribute(NAMERPREFIX) &&
                        ((Element) node).hasAttribute(LASTINDEX)) {
                    indexes.put(((Element) node).getAttribute(NAMERPREFIX),
                                ((Element) node).getAttribute(LASTINDEX));
                }
            }
            // Сообщаем
            LOG.debug("init namer... OK");
        } catch (Exception e) {
            LOG.error("Exeption message", e);
            Trace.viewErrorMessage();
        }
    }

    /**
     * Initializing indexes for each item type
     */
    private void initIndexes() {
        // Every seeded counter starts at 1, so the first key for a prefix not found in the file is
        // that prefix plus 2, such as item_2.
        indexes.put(STRUCTUREITEMPREFIX, "1");
        indexes.put(MENUPREFIX, "1");
        indexes.put(IMAGEPREFIX, "1");
        indexes.put(DOCPREFIX, "1");
        doc = new XMLDocument();
        Element root = doc.createElement(NAMERROOT);
        doc.appendChild(root);
        Enumeration enumeration = indexes.keys();
        while (enumeration.hasMoreElements()) {
            String prefix = (String) enumeration.nextElement();
            Element item = doc.createElement(NAMERITEM);
            item.setAttribute(NAMERPREFIX, prefix);
            item.setAttribute(LASTINDEX, (String) indexes.get(prefix));
            root.appendChild(item);
        }
    }

    /**
     * Функция получения нумератора
     *
     * @return Namer
     */
    public static Namer getInstance() {
        // Lazily creates the only instance on the first call; construction reads the namer file.
        if (namer == null) {
            namer = new Namer();
        }
        return namer;
    }

    /**
     * Function getting key from namer
     *
     * @param typePrefix type of item what we want to get key to
     * @return PrimaryKey
     */
    public PrimaryKey generatingPrimaryKey(String typePrefix) throws NamerException {
        // Unknown prefixes are rejected without touching any state.
        if (indexes.containsKey(typePrefix)) {
            try {
                // Increment index
                int index = Integer.parseInt((String) indexes.get(typePrefix));
                index++;
                indexes.put(typePrefix, String.valueOf(index));
                try {
                    storeNamerInfo(typePrefix);
                } catch (IllegalStateException e) {
                    // When the file cannot be written, the counter is put back, so the failed
                    // number is handed out again by the next successful call.
                    indexes.put(typePrefix, String.valueOf(index - 1));
                    throw new NamerException(e.getMessage());
                }
                // Return primary key
                return new PrimaryKey(typePrefix + String.valueOf(index));
            } catch (NumberFormatException e) {
                throw new NamerException(e.getMessage());
            }
        } else {
            throw new NamerException("Prefix type [" + typePrefix + "] is not supported");
        }
    }

    /**
     * Function storing last index in storage
     *
     * @param typePrefix type prefix
     */
    private void storeNamerInfo(String typePrefix) {
        // getElementsByTagName searches the whole document, and the first namerItem with a
        // matching prefix is the one updated; if none exists, a new one is appended to the root.
        NodeList nodes = doc.getElementsByTagName(NAMERITEM);
        Element found = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (element.hasAttribute(NAMERPREFIX) &&
                    element.getAttribute(NAMERPREFIX).equals(typePrefix)) {
                found = element;
                break;
            }
        }
        if (found == null) {
            found = doc.createElement(NAMERITEM);
            found.setAttribute(NAMERPREFIX, typePrefix);
            doc.getDocumentElement().appendChild(found);
        }
        found.setAttribute(LASTINDEX, (String) indexes.get(typePrefix));
        try {
            // The file is located through getNamerPath here, while initNamer reads the one from
            // getNamer.
            File namerFile = new File(LocaleStorage.getInstance().getNamerPath());
            if (!namerFile.exists()) {
                namerFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(namerFile);
            try {
                doc.print(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            LOG.error("Exeption message", e);
            Trace.viewErrorMessage(e.getMessage());
            // The IOException is turned into an unchecked IllegalStateException, which
            // generatingPrimaryKey catches to undo its increment.
            throw new IllegalStateException(e.getMessage());
        }

    }

}
