package com.alee.HTMLEditor;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The Swing HTML writer, except that the '>' ending the open tag of an element is written by
 * writeCloseTag, so subclasses can change how a tag is closed, and that a font size is written
 * as the HTML size it is read back as.
 */
public class HTMLWriter extends javax.swing.text.html.HTMLWriter {
    private Element opening;
    private Element closing;

    public HTMLWriter(Writer w, HTMLDocument doc) {
        super(w, doc);
    }

    public HTMLWriter(Writer w, HTMLDocument doc, int pos, int len) {
        super(w, doc, pos, len);
    }

    protected void startTag(Element elem) throws IOException, BadLocationException {
        opening = elem;
        super.startTag(elem);
    }

    protected void emptyTag(Element elem) throws BadLocationException, IOException {
        opening = elem;
        super.emptyTag(elem);
    }

    protected void writeAttributes(AttributeSet attr) throws IOException {
        super.writeAttributes(attr);
        // The element's own attributes are followed by the '>' of its open tag.
        if (opening != null && attr == opening.getAttributes()) {
            closing = opening;
            opening = null;
        }
    }

    protected void write(char ch) throws IOException {
        if (ch == '>' && closing != null) {
            Element elem = closing;
            closing = null;
            writeCloseTag(elem);
        } else {
            super.write(ch);
        }
    }

    protected void writeEmbeddedTags(AttributeSet attr) throws IOException {
        super.writeEmbeddedTags(htmlFontSize(attr));
    }

    protected void closeOutUnwantedEmbeddedTags(AttributeSet attr) throws IOException {
        super.closeOutUnwantedEmbeddedTags(htmlFontSize(attr));
    }

    /**
     * A font size becomes the size attribute of a font tag, which HTML reads as a size index from
     * 1 to 7; so the point size is replaced by the index whose point size is nearest (20 pt gives
     * 5, which is 18 pt).
     */
    private AttributeSet htmlFontSize(AttributeSet attr) {
        if (attr == null || !attr.isDefined(CSS.Attribute.FONT_SIZE))
            return attr;
        StyleSheet styles = ((HTMLDocument) getDocument()).getStyleSheet();
        int pt = StyleConstants.getFontSize(attr);
        int index = 1;
        for (int i = 2; i <= 7; i++)
            if (Math.abs(styles.getPointSize(i) - pt) < Math.abs(styles.getPointSize(index) - pt))
                index = i;
        SimpleAttributeSet html = new SimpleAttributeSet(attr);
        html.addAttribute(CSS.Attribute.FONT_SIZE, String.valueOf(index));
        return html;
    }

    /**
     * Writes out the end of the open tag of an element.
     */
    protected void writeCloseTag(Element elem) throws IOException {
        write('>');
    }
}
