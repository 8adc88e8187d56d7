package com.alee.HTMLEditor;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

/**
 * The Swing HTML writer, except that the '>' ending the open tag of an element is written by
 * writeCloseTag, so subclasses can change how a tag is closed.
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

    /**
     * Writes out the end of the open tag of an element.
     */
    protected void writeCloseTag(Element elem) throws IOException {
        write('>');
    }
}
