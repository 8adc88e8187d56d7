package com.alee.HTMLEditor;

import com.alee.HTMLEditor.dialogs.ImagePropertiesDialog;
import com.alee.HTMLEditor.dialogs.TablePropertiesDialog;

import java.awt.Color;
import java.io.IOException;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * <code>HTMLElementsUtil</code> contains some utility methods.
 * It works only with <tt>HTML</tt> document model.
 */
public class HTMLElementsUtil {
    
    /**
     * Get the table element from current position.
     *
     * @param elem the current position or current element.
     * @return     the table element from current position, if table is not found return <code>null</code>.
     */
    public static HTMLDocument.BlockElement getTableElement(Element elem){
        // Lookup order: the element itself as a table, then a row's parent, then the table two
        // levels above the nearest enclosing cell. This assumes cells sit directly in rows and
        // rows directly in tables.
        if (isTagElement(elem, HTML.Tag.TABLE)) {
            return (HTMLDocument.BlockElement)elem;
        }
        if (isTagElement(elem, HTML.Tag.TR)) {
            return (HTMLDocument.BlockElement)elem.getParentElement();
        }
        HTMLDocument.BlockElement tdElement = getTDElement(elem);
        if (tdElement != null) {
            // The cell's grandparent is cast without a check, so it must be the table, following
            // TD → TR → TABLE nesting.
            return (HTMLDocument.BlockElement)tdElement.getParentElement().getParentElement();
        }
        else {
            return null;
        }
    }
    
    /**
     * Get the table cell element from current position.
     *
     * @param elem the current position or current element.
     * @return     the table cell element from current position, if table cell is not found return <code>null</code>.
     */
    public static HTMLDocument.BlockElement getTDElement(Element elem){
        // Walks up through the ancestors, so inside nested tables this returns the innermost cell.
        // elem must not be null. Reaching the root without a TD gives null.
        if (isTagElement(elem, HTML.Tag.TD)) {
            return (HTMLDocument.BlockElement)elem;
        }
        else if (elem.getParentElement() != null) {
                return getTDElement(elem.getParentElement());
        }
        else {
            return null;
        }
    }
    
    /**
     * Get the top table element from current position.
     *
     * @param elem the current position or current element.
     * @return     the top table element from current position, if table just one return it.
     */
    public static HTMLDocument.BlockElement getTopTableElement(Element elem){
        // elem must lie inside a table, and the outermost table must be a direct child of BODY.
        // Recursion climbs one table at a time. Example: for a table inside a cell of an outer
        // table, the parent is the TD, getTableElement(TD) gives the outer table, its parent is
        // BODY, and the outer table is returned.
        Element table = getTableElement(elem);
        Element parentElement = table.getParentElement();
        if (isTagElement(parentElement, HTML.Tag.BODY)) {
            return (HTMLDocument.BlockElement)table;
        }
        else {
            return getTopTableElement(parentElement);
        }
    }
    
    /**
     * Get the list element from current position.
     *
     * @param elem the current position or current element.
     * @return     the list element from current position, if list is not found return <code>null</code>.
     */
    public static HTMLDocument.BlockElement getListElement(Element elem){
        // Returns the element itself if it is UL or OL. Otherwise it returns the parent of the
        // nearest enclosing LI, which is expected to be the list.
        if (isTagElement(elem, HTML.Tag.UL) ||
                isTagElement(elem, HTML.Tag.OL)) {
            return (HTMLDocument.BlockElement)elem;
        }
        HTMLDocument.BlockElement liElement = getLIElement(elem);
        if (liElement != null) {
            return (HTMLDocument.BlockElement)liElement.getParentElement();
        }
        else {
            return null;
        }
    }
    
    /**
     * Get the list item element from current position.
     *
     * @param elem the current position or current element.
     * @return     the list item element from current position, if list item is not found return <code>null</code>.
     */
    public static HTMLDocument.BlockElement getLIElement(Element elem){
        // Same ancestor walk as getTDElement: the innermost LI wins. elem must not be null.
        if (isTagElement(elem, HTML.Tag.LI)) {
            return (HTMLDocument.BlockElement)elem;
        }
        else if (elem.getParentElement() != null) {
                return getLIElement(elem.getParentElement());
        }
        else {
            return null;
        }
    }
    
    /**
     * Create an attribute for a table element from <code>TablePropertiesDialog</code>.
     * Create a <code>SimpleAttributeSet</code> attrs from <code>Element</code> table.
     * Return <code>AttributeSet</code> containing only container the attributes of table element.
     *
     * @param	dlg
     *              <code>TablePropertiesDialog</code> table properties dialog for returned table.
     * @param	attrSet
     *              <code>AttributeSet</code> attributes of a table.
     * @return  an attribute set containing only container the attributes
     *          of a table element
     */
    static AttributeSet getAttributeSetByTableProperties(TablePropertiesDialog dlg, AttributeSet attrSet){
        // Works on a copy, so attrSet itself is not modified. Attributes the dialog does not set
        // are carried over unchanged.
        SimpleAttributeSet attr = new SimpleAttributeSet(attrSet);
        // border
        if (dlg.hasBorder()) {
            attr.removeAttribute("noborder");
            // Choosing a border drops the "noborder" marker, so a table that was borderless before
            // gets a real border.
            attr.addAttribute(HTML.Attribute.BORDER, String.valueOf(dlg.getBorderWidth()));}
        else {
            // A borderless table is stored as border "1" plus noborder "yes". This is the same
            // form editTableBorder produces for border "0".
            attr.addAttribute(HTML.Attribute.BORDER, "1");
            attr.addAttribute("noborder", "yes");
        }
        // border dark color and border light color
        attr.addAttribute("bordercolordark", getHTMLColorString(dlg.getBorderColorDark()));
        attr.addAttribute("bordercolorlight", getHTMLColorString(dlg.getBorderColorLight()));
        // table width
        attr.addAttribute(HTML.Attribute.WIDTH, String.valueOf(dlg.getTableWidth()));
        // cell padding
        attr.addAttribute(HTML.Attribute.CELLPADDING, String.valueOf(dlg.getCellPadding()));
        // cell spacing
        attr.addAttribute(HTML.Attribute.CELLSPACING, String.valueOf(dlg.getCellSpacing()));
        // set background color
        if (dlg.isBGTransparent()) {
            // Transparent means the attribute is absent, not set to an empty value.
            attr.removeAttribute(HTML.Attribute.BGCOLOR);
        }
        else {
            attr.addAttribute(HTML.Attribute.BGCOLOR, getHTMLColorString(dlg.getBGColor()));
        }
        return attr;
    }
    
    /**
     * Create an attribute for an image element from <code>ImagePropertiesDialog</code>.
     * Create a <code>SimpleAttributeSet</code> attr from <code>AttributeSet</code> at.
     * Return <code>AttributeSet</code> containing only container the attributes of image element.
     *
     * @param	dlg
     *              <code>ImagePropertiesDialog</code> image properties dialog for returned image.
     * @param	at
     *              <code>AttributeSet</code> attributes of a image.
     * @return  an attribute set containing only container the attributes
     *          of a image element
     */
    static AttributeSet getAttributeSetByImageProperties(
            ImagePropertiesDialog dlg, AttributeSet at){
        // Works on a copy, like the table version. An align of "none" removes the attribute
        // instead of writing it.
        SimpleAttributeSet attr = new SimpleAttributeSet(at);
        // border set
        attr.addAttribute(HTML.Attribute.BORDER, (dlg.hasBorder()?"1":"0"));
        // width
        attr.addAttribute(HTML.Attribute.WIDTH, String.valueOf(dlg.getImageWidth()));
        // Height
        attr.addAttribute(HTML.Attribute.HEIGHT, String.valueOf(dlg.getImageHeight()));
        // vspsce
        attr.addAttribute(HTML.Attribute.VSPACE, String.valueOf(dlg.getImageVspace()));
        // hspace
        attr.addAttribute(HTML.Attribute.HSPACE, String.valueOf(dlg.getImageHspace()));
        // align
        if (! dlg.getAlign().equals("none"))
            attr.addAttribute(HTML.Attribute.ALIGN, dlg.getAlign());
        else
            attr.removeAttribute(HTML.Attribute.ALIGN);
        // alt
        attr.addAttribute(HTML.Attribute.ALT, dlg.getAlt());
        return attr;
    }
    
    /**
     * Removes the element's whole text range, [start, end). A bad offset is only printed, and the
     * document is left unchanged.
     */
    static void removeFromDocument(BlazeHTMLDocument doc, Element element){

        int startOffset = element.getStartOffset();
        int lenght = element.getEndOffset() - startOffset;
        try {
            doc.remove(startOffset, lenght);
        }
        catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Detaches the element from the element tree only, through replace; the document text is not
     * touched. The root element has no parent and is left alone.
     */
    static void removeFromParent(Element element){
        HTMLDocument.BlockElement parentElement = (HTMLDocument.BlockElement)element.getParentElement();
        if (parentElement == null) {
            return;
        }
        // Holds the child index found from the element's start offset, not a text offset. The
        // replace call removes exactly that one child.
        int childIndex = parentElement.getElementIndex(element.getStartOffset());
        int lenght = 1;
        Element[] el = new Element[0];
        parentElement.replace(childIndex, lenght, el);
    }
    
    /**
     * Get caption element from <code>HTML.Tag.TABLE</code> <code>tableElement</code>.
     * Return caption <code>HTML.Tag.CAPTION</code> or <code>null</code>.
     *
     * @param tableElement table in which the caption is searched.
     * @return caption or <code>null</code>
     */
    public static HTMLDocument.BlockElement getCaption(HTMLDocument.BlockElement tableElement){
        // Only direct children of the table are searched. The first CAPTION found is returned.
        for (int r = 0; r < tableElement.getElementCount(); ++r) {
            if (tableElement.getElement(r).getName().equals(HTML.Tag.CAPTION.toString())) {
                return (HTMLDocument.BlockElement)tableElement.getElement(r);
            }
        }
        return null;
    }
    
    /**
     * Get count of rows in <code>HTML.Tag.TABLE</code> <code>tableElement</code>.
     * Return it.
     *
     * @param tableElement  the table
     * @return              count of rows (<code>HTML.Tag.TR</code>) in the table.
     */
    static int getTRCount(HTMLDocument.BlockElement tableElement){
        // Counts direct TR children only, so rows of nested tables are not included.
        int count = 0;
        for (int r = 0; r < tableElement.getElementCount(); ++r) {
            if (tableElement.getElement(r).getName().equals(HTML.Tag.TR.toString())) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Get count of table cells in <code>HTML.Tag.TR</code> <code>trElement</code>.
     * Return it.
     *
     * @param trElement     the table row
     * @return              count of cells (<code>HTML.Tag.TD</code>) in the row.
     */
    static int getTDCount(HTMLDocument.BlockElement trElement){
        // Only children named TD are counted. Other cell tags such as TH are not.
        int count = 0;
        for (int r = 0; r < trElement.getElementCount(); ++r) {
            if (trElement.getElement(r).getName().equals(HTML.Tag.TD.toString())) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * Get first row in <code>HTML.Tag.TABLE</code> <code>tableElement</code>.
     * Return it.
     *
     * @param tableElement  table for getting fist row.
     * @return              the first table row in <code>HTML.Tag.TABLE</code> <code>tableElement</code>
     */
    static HTMLDocument.BlockElement getFirstTR(HTMLDocument.BlockElement tableElement){
        // Returns null for a table with no direct TR child.
        for (int r = 0; r < tableElement.getElementCount(); ++r) {
            if (tableElement.getElement(r).getName().equals(HTML.Tag.TR.toString())) {
                return (HTMLDocument.BlockElement)tableElement.getElement(r);
            }
        }
        return null;
    }
    
    /**
     * Get <code>Color</code> from <code>String str</code> as html string.
     *
     * @param str   the <code>String</code> as html string of a color.
     * @return      the <code>Color</code> decode from <code>String</code> str.
     */
    public static Color getColorByHTMLString(String str){
        // The first character is dropped whatever it is, and the rest is read as hex. Example:
        // "#ff0000" becomes "0xff0000", which is Color(255, 0, 0). An empty string throws
        // StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
        return Color.decode("0x" + str.substring(1));
    }
    
    /**
     * Get an html string for color <code>chColor</code>.
     * Return the value of an html string.
     *
     * @param chColor   the color for getting string.
     * @return      the html string of a color <code>chColor</code>
     */
    public static String getHTMLColorString(Color chColor){
        // Each component is padded to two lowercase hex digits, and alpha is ignored. Example:
        // Color(10, 200, 0) gives "0a", "c8" and "00", so "#0ac800".
        String redHex;
        if (new Integer(chColor.getRed()).intValue() < 16) {
            redHex= "0" + Integer.toHexString(chColor.getRed());
        }
        else {
            redHex= "" + Integer.toHexString(chColor.getRed());
        }
        String greenHex;
        if (new Integer(chColor.getGreen()).intValue() < 16) {
            greenHex= "0" + Integer.toHexString(chColor.getGreen());
        }
        else {
            greenHex= "" + Integer.toHexString(chColor.getGreen());
        }
        String blueHex;
        if (new Integer(chColor.getBlue()).intValue() < 16) {
            blueHex= "0" + Integer.toHexString(chColor.getBlue());
        }
        else {
            blueHex= "" + Integer.toHexString(chColor.getBlue());
        }
        String resultString = redHex + greenHex + blueHex;
        return new StringBuffer().append("#").append(resultString).toString();
    }
    
    /**
     * Null-safe. It compares the element name with the tag's string form.
     */
    static boolean isTagElement(Element element, HTML.Tag t){
        if (element == null) {
            return false;
        }
        return element.getName().equals(t.toString());
    }
    
    /**
     * Transform <code>doc</code> from <code>startOffset</code> to <code>endOffset</code>
     * to Vector of html strings for each paragraph.
     * Return <code>Vector</code> vec of selection as HTML with paragraphs <code>String</code>.
     *
     * @param doc           <code>BlazeHTMLDocument</code>  the document.
     * @param startOffset   start offset in the document <code>doc</code> of a selection.
     * @param endOffset     end offset in the document <code>doc</code> of a selection.
     * @return              <code>Vector</code> of selection <code>doc</code>, with paragraphs as html.
     */
    public static Vector getSelectionAsHTML(BlazeHTMLDocument doc, int startOffset, int endOffset){
        // Produces one HTML string per paragraph that overlaps [startOffset, endOffset). An empty
        // or reversed range gives an empty Vector.
        Vector row = new Vector();
        for (int i = startOffset; i < endOffset; i++) {
            Element p = doc.getParagraphElement(i);
            int currStart;
            if (p.getStartOffset() < startOffset) {
                currStart = startOffset;
            }
            else {
                currStart = p.getStartOffset();
            }
            int currEnd;
            if (p.getEndOffset() > endOffset) {
                currEnd = endOffset - 1;
            }
            else {
                currEnd = p.getEndOffset() - 1;
            }
            // i always equals currStart here: on the first pass both are startOffset, and
            // afterwards i is the previous paragraph's end. Example: a paragraph [10, 20) fully
            // inside the range gives currEnd 19 and length 10.
            String html = doc.getHTML(i, (currEnd - currStart + 1), true);
            row.add(html);
            // continue with the next paragraph
            i = p.getEndOffset() - 1;
        }
        return row;
    }
    
    /**
     * In the <code>doc</code> between <code>root</code>
     * descendants at the offset <code>position</code> insert <code>String str</code>.
     * If the element before the position is a leaf the html is inserted
     * after its end, else after its start.
     *
     * @param   doc         the document.
     * @param   root        the Element to which add <code>String str</code>.
     * @param   position    the place in Element to which add <code>String str</code>.
     * @param   str         the html string to which add in <code>Element root</code>.
     */
    public static void insertBetween(BlazeHTMLDocument doc, Element root, int position, String str){

        // The scan leaves el as the last child starting before position and elend as the first
        // child starting at or after it. If no child qualifies, end stays at root's end. Example:
        // children start at 0, 5 and 12, and position is 8. Then start = 5 and end = 13, so
        // strstart covers [5, 8) and strend covers [8, 12).
        int start = root.getStartOffset();
        int end = root.getEndOffset();
        Element el = root;
        Element elend = root;
        for (int i = 0; i < root.getElementCount(); i++) {
            if (root.getElement(i).getStartOffset() >= position) {
                elend = root.getElement(i);
                end = elend.getStartOffset() + 1;
                break;
            }
            else {
                el = root.getElement(i);
                start = el.getStartOffset();
            }
        }
        try {
            String strstart = doc.getHTML(start, position - start, true);
            String strend = doc.getHTML(position, end - position - 1, true);
            // str is spliced between the two halves, and the rebuilt HTML is inserted before the
            // old span [start, end - 1) is removed.
            String fin = strstart + str + strend;
            if (el.isLeaf()) {
                doc.insertAfterEnd(el, fin);
            }
            else {
                doc.insertAfterStart(el, fin);
            }
            doc.remove(start, end - start - 1);
        }
        catch (BadLocationException e) {
            e.printStackTrace();
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Edit the table border if it equals 0, at this case the table will be invisible in html.
     *
     * @param elem  the checked <code>Element</code>
     * @param doc   the document which modifies if necessary.
     */
    public static void editTableBorder(Element elem, BlazeHTMLDocument doc){
        // Rewrites border "0" into border "1" plus noborder "yes" for tables at any depth. Only
        // the exact string "0" matches. Each child is checked first and then descended into, so
        // tables nested in cells are covered too.
        if (elem.isLeaf()) {
            return;
        }
        for (int i = 0; i < elem.getElementCount(); ++i) {
            if (elem.getElement(i).getName().equals("table")) {
                SimpleAttributeSet attr = new SimpleAttributeSet(elem.getElement(i).getAttributes());
                if ("0".equals(attr.getAttribute(HTML.Attribute.BORDER))) {
                    attr.addAttribute("noborder", "yes");
                    attr.removeAttribute(HTML.Attribute.BORDER);
                    attr.addAttribute(HTML.Attribute.BORDER, "1");
                    doc.compoundEditAttributes(elem.getElement(i), attr, true);
                }
            }
            editTableBorder(elem.getElement(i), doc);
        }
    }
    
    /**
     * Substitutes symbols &lt;&gt;&amp;&quot; with the sequencies &amp;lt;&amp;gt;&amp;amp;&amp;quot;
     * accordingly in a string s.
     *
     * @param s String to process
     * @return s in which all the symbols congregants to &lt;&gt;&amp;&quot; are substitutes with
     * &amp;lt;&amp;gt;&amp;amp;&amp;quot; accordingly in a string s.
     */
    public static String fixup(String s){
        // Escapes <, >, & and ". An '&' directly followed by '#' is kept, so numeric references
        // survive. A trailing '&' is escaped. Example: "a<b & \"c\" &#38;" becomes "a&lt;b &amp;
        // &quot;c&quot; &#38;". Named entities such as "&nbsp;" become "&amp;nbsp;".
        StringBuffer sb = new StringBuffer();

        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c == '<')
                sb.append("&lt;");
            else if
                    (c == '>')
                sb.append("&gt;");
            else if
                    (c == '&')
            {
                if ((s.length() - i) > 1) {
                    if (s.charAt(i + 1) != '#')
                        sb.append("&amp;");
                    else
                        sb.append("&");
                }
                else
                    sb.append("&amp;");
            }
            else if
                    (c == '\"')
                sb.append("&quot;");
            else
                sb.append(c);
        }
        return sb.toString();
    }
    
    /**
     * Reverts fixup()
     */
    public static String invertFixup(String s){
        // Decodes only the four entities fixup writes. Any other '&' is copied as is.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') {
                if (s.startsWith("lt;", i + 1)) {
                    sb.append("<");
                    // Skips the entity name, and the loop's own i++ moves past the ';'.
                    i += 3;
                }
                else if (s.startsWith("gt;", i + 1)) {
                    sb.append(">");
                    i += 3;
                }
                else if (s.startsWith("amp;", i + 1)) {
                    sb.append("&");
                    i += 4;
                }
                else if (s.startsWith("quot;", i + 1)) {
                    sb.append('"');
                    i += 5;
                }
                else
                    sb.append(c);
            }
            else
                sb.append(c);
        }
        return sb.toString();
    }
    
}
