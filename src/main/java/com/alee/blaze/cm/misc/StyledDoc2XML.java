/*
 * Holds the element and attribute names and the font defaults used in the XML form of a styled
 * document, and writes a leaf's document attributes into a DOM element. initAttrDoc appends one
 * child element for each attribute key, named by the key's string form, with the value's string
 * form as its text.
 */
package com.alee.blaze.cm.misc;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

public class StyledDoc2XML {
    public static final String ELEM_TAG = "tag";
    public static final String ELEM_CONTENT = "content";


    public static final String ATTR_PARAGRAPH = "p";
    public static final String ATTR_BOLD = "b";
    public static final String ATTR_ITALIC = "i";
    public static final String ATTR_UNDERLINE = "u";

    public static final String ELEM_FONT = "font";
    public static final String ATTR_FONTFAMILY = "family";
    public static final String ATTR_FONTSIZE = "size";

    public static final String ATTR_FONTCOLOR = "color";

    public static final String DEFAULT_FONTFAMILY = "Monospaced";
    public static final Integer DEFAULT_FONTSIZE = new Integer(12);
    public static final Color DEFAULT_FONTCOLOR = Color.black;

    private static Hashtable ourAttrsTags;

    /**
     * The keys come from a Hashtable, so the order of the children is not fixed. For example, a
     * key "size" with value 12 adds <size>12</size> under root.
     */
    public static void initAttrDoc(Element root, TreeElementLeafObj leafObj) {

        Hashtable attributes = leafObj.getDocAttrs();
        Enumeration attrNames = attributes.keys();
        while (attrNames.hasMoreElements()) {
            Object attrName = attrNames.nextElement();
            Element attr = (Element) root.appendChild(root.getOwnerDocument().createElement(attrName.toString()));
            attr.appendChild(root.getOwnerDocument().createTextNode(attributes.get(attrName).toString()));
        }
    }
}
