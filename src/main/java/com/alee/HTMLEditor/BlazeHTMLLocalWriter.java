/*
 * Writes part of an HTML document, the offset range given at construction, as markup into an
 * internal string buffer. getHTML walks the range paragraph by paragraph and passes each one to
 * write. A table or list lying fully inside the range is written whole, and the walk jumps past
 * it. write recurses through the element tree, emitting tags only for parts that touch the range,
 * and the notp flag drops the tags of branch elements. Line separators are written only through
 * getNativeHTML.
 */
package com.alee.HTMLEditor;

import java.io.IOException;
import java.io.StringWriter;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class BlazeHTMLLocalWriter extends HTMLWriter {
    /**
     * Set by the two public entry points; it decides whether writeLineSeparator passes through.
     */
    boolean writeLineSeparator = false;
    HTMLDocument doc;
    int pos;
    int len;

    public BlazeHTMLLocalWriter(HTMLDocument doc, int pos, int len) {
        super(new StringWriter(), doc, pos, len);
        this.doc = doc;
        this.pos = pos;
        this.len = len;
    }

    public String getNativeHTML() throws IOException, BadLocationException {
        writeLineSeparator = true;
        return getHTML(false);
    }

    public String getSimpleHTML(boolean notp) throws IOException, BadLocationException {
        writeLineSeparator = false;
        return getHTML(notp);
    }

    protected String getHTML(boolean notp) throws IOException, BadLocationException {
        HTMLDocument doc = (HTMLDocument) getDocument();
        Element element = null;
        Element oldElement = null;
        // The end offset is included. oldElement makes each paragraph count once when several
        // offsets fall inside it.
        for (int i = getStartOffset(); i <= getEndOffset(); i++) {
            element = doc.getParagraphElement(i);
            if (element != null && !element.equals(oldElement)) {
                if (isTableSelect(element)) {
                    Element tableElement = getSelectedTable(element);
                    write(tableElement, null, notp);
                    // Moves i to the table's last offset, so the increment lands on the first
                    // paragraph after the table.
                    i = tableElement.getEndOffset() - 1;
                } else if (isListSelect(element)) {
                    Element listElement = HTMLElementsUtil.getListElement(element);
                    // When the list begins exactly at the range start, the paragraph just before
                    // it is written as well.
                    if (getStartOffset() == listElement.getStartOffset())
                        write(doc.getParagraphElement(i - 1), null, notp);
                    write(listElement, null, notp);
                    // i becomes the list's end offset, and the loop increment moves it one
                    // further.
                    i = listElement.getEndOffset();
                    // When the range ends exactly where the list ends, the paragraph following it
                    // is written too.
                    if (getEndOffset() == listElement.getEndOffset())
                        write(doc.getParagraphElement(i + 1), null, notp);
                    //Case when last element only consist of <ul>
                    if (getEndOffset() + 1 == listElement.getEndOffset()) {
                        Element p = doc.getParagraphElement(i + 1);
                        startTag(p);
                        endTag(p);
                    }
                } else {
                    write(element, null, notp);
                    i = element.getEndOffset() - 1;
                }
            }
            oldElement = element;
        }
        return getWriter().toString();
    }

    protected void writeLineSeparator() throws IOException {
        if (writeLineSeparator)
            super.writeLineSeparator();
    }

    /**
     * A branch element gets a start tag only if it begins at or before the range end, and an end
     * tag only if it ends at or after the range start. With notp set, both tags are skipped and
     * only the children are written. Each child is passed its previous sibling.
     */
    protected void write(Element element, Element lastElement, boolean notp) throws IOException, BadLocationException {
        if (!element.isLeaf()) {
            if (notp) {
                for (int i = 0; i < element.getElementCount(); i++) {
                    write(element.getElement(i), (i == 0) ? null : element.getElement(i - 1), notp);
                }
            } else {
                if (element.getStartOffset() <= getEndOffset())
                    startTag(element);
                for (int i = 0; i < element.getElementCount(); i++) {
                    write(element.getElement(i), (i == 0) ? null : element.getElement(i - 1), notp);
                }
                if (element.getEndOffset() >= getStartOffset())
                    endTag(element);
            }
        } else {
            // Block-tag leaves and leaves that do not overlap the range are skipped; a leaf that
            // ends exactly at the range start, or starts exactly at its end, counts as outside.
            if (!isBlockTag(element.getAttributes()) && element.getStartOffset() < getEndOffset() && element.getEndOffset() > getStartOffset()) {
                // A leaf whose attributes equal those of the leaf before it is written as plain
                // text; any other leaf goes through emptyTag.
                if (lastElement != null && lastElement.getAttributes().equals(element.getAttributes()))
                    text(element);
                else
                    emptyTag(element);
                // Images also get an explicit closing tag built from the element name.
                if (HTMLElementsUtil.isTagElement(element, HTML.Tag.IMG)) {
                    write('<');
                    write('/');
                    write(element.getName());
                    write('>');
                }
            }
        }
    }

    /**
     * True only when an enclosing table lies entirely inside the range.
     */
    protected boolean isTableSelect(Element element) {
        return getSelectedTable(element) != null;
    }

    /**
     * The outermost table around element that lies entirely inside the range, or null.
     */
    protected Element getSelectedTable(Element element) {
        Element selected = null;
        // Example: a table fully inside the range, nested in an outer table that starts before the
        // range, yields the inner table; if both fit inside the range, the outer one is returned.
        for (Element table = HTMLElementsUtil.getTableElement(element); table != null
                && table.getStartOffset() >= getStartOffset() && table.getEndOffset() <= getEndOffset();
                table = HTMLElementsUtil.getTableElement(table.getParentElement()))
            selected = table;
        return selected;
    }

    protected boolean isListSelect(Element element) {
        Element listElement = HTMLElementsUtil.getListElement(element);
        if (listElement == null)
            return false;
        // Both ends of the list must lie inside the range; a list cut by either end is not treated
        // as a unit.
        return (listElement.getStartOffset() >= getStartOffset() && listElement.getEndOffset() <= getEndOffset());
    }

    private boolean isImgSelect(Element element) {
        return (HTMLElementsUtil.isTagElement(element, HTML.Tag.IMG) && element.getStartOffset() >= getStartOffset() && element.getEndOffset() <= getEndOffset());
    }

    protected boolean getCanWrapLines() {
        return false;
    }
}
