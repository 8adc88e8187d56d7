/*
 * Resolves a site "part" id and a page src against the site structure XML from LocaleStorage,
 * filling in whichever of the two was not set. The default part comes from the root's default_part
 * attribute, a part's default page from its default_page attribute, and the part for a src from
 * the nearest "part" ancestor of the element whose id matches. The getters store computed values
 * in the fields, so later calls return them unchanged.
 */
package com.alee.blaze.cm.htmlGenerator;

import com.alee.blaze.cm.LocaleStorage;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.apache.xpath.XPathAPI;
import org.xml.sax.SAXException;

public class DefBean {
    private static final org.apache.log4j.Category LOG = org.apache.log4j.Category.getInstance("com.alee.blaze.cm.htmlGenerator.DefBean");
    private String part;
    private String src;
    private LocaleStorage storage = LocaleStorage.getInstance();

    /**
     * Overwritten on each parse; it only holds the most recently parsed root.
     */
    Element siteNode = null;

    public DefBean() {
    }

    public void setPart(String newPart) {
        part = newPart;
    }

    public void setSrc(String newPage) {
        src = newPage;
    }

    /**
     * Parses the structure file again on every call instead of reusing siteNode.
     */
    private Element getSiteNode() throws FileNotFoundException, IOException, SAXException {
        siteNode = storage.parseXMLFile(storage.getStructureSite()).getDocumentElement();
        return siteNode;
    }

    /**
     * With src set, the part is derived from src; otherwise the site default part is used.
     */
    public String getPart() throws WebViewException {
        if (part == null) {
            if (src != null) {
                part = calculatePartBySrc(src);
            } else {
                part = calculatePart();
            }
        }
        return part;
    }


    /**
     * When both fields are null this also stores the default part, so a later getPart returns it.
     */
    public String getSrc() throws WebViewException {
        if (src == null) {
            if (part == null) {
                part = calculatePart();
            }
            src = calculateSrc(part);
        }
        return src;
    }


    /**
     * Unlike getPart, this neither reads nor updates the stored fields.
     */
    String getDefaultPart() throws WebViewException {
        return calculatePart();
    }


    String getDefaultPage(String part) throws WebViewException {
        return calculateSrc(part);
    }

    private String calculatePart() throws WebViewException {
        try {
            return getSiteNode().getAttribute("default_part");
        } catch (Exception e) {
            throw new WebViewException("DefBean not found part: " + e.getMessage());
        }
    }

    public String calculatePartBySrc(String src) throws WebViewException {
        try {
            Node leaf = XPathAPI.selectSingleNode(getSiteNode(), "//*[@id=" + toXPathLiteral(src) + "]");
            if (leaf != null) {
                // climb up to the enclosing "part" element
                do {
                    leaf = leaf.getParentNode();
                } while (!leaf.getNodeName().equals("part"));
                if (LOG.isDebugEnabled()) {
                    LOG.debug("PART FIND!!!  id = " + leaf.getAttributes().getNamedItem("id").getNodeValue());
                }
                return leaf.getAttributes().getNamedItem("id").getNodeValue();
            }
        } catch (Exception e) {
            LOG.error("Exeption message", e);
            throw new WebViewException("DefBean not found part by src: " + e.getMessage());
        }
        // Reached only when no element carries the requested id.
        throw new WebViewException("DefBean not found part by src:");
    }

    private String calculateSrc(String part) throws WebViewException {
        try {
            Node partNode;

            partNode = XPathAPI.selectSingleNode(getSiteNode(), "//part[@id=" + toXPathLiteral(part) + "]");
            if (partNode == null) {
                throw new WebViewException("Part with id [" + part + "] not found");
            }
            // A missing default_page attribute makes getNamedItem return null; the exception is
            // wrapped below.
            return partNode.getAttributes().getNamedItem("default_page").getNodeValue();
        } catch (WebViewException e) {
            // Rethrown as is, so the "not found" message is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            LOG.error("Exeption message", e);
            throw new WebViewException("DefBean not found src: " + e.getMessage());
        }
    }

    // Builds an XPath string literal so that quotes in the value cannot alter the expression
    private static String toXPathLiteral(String value) {
        // A null value becomes the text "null".
        String text = String.valueOf(value);
        if (text.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        if (text.indexOf('"') < 0) {
            return "\"" + text + "\"";
        }
        // With both quote kinds, a'b"c becomes concat('a', "'", 'b"c').
        StringBuffer literal = new StringBuffer("concat('");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                literal.append("', \"'\", '");
            } else {
                literal.append(c);
            }
        }
        literal.append("')");
        return literal.toString();
    }
}
