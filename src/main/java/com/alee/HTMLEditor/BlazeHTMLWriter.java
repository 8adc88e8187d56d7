package com.alee.HTMLEditor;

import java.io.IOException;

import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

/**
 * Same range writer; only close tags of br elements are written differently.
 */
public class BlazeHTMLWriter extends BlazeHTMLLocalWriter {

    public BlazeHTMLWriter(HTMLDocument doc, int pos, int len) {
        super(doc, pos, len);
    }

    /**
     * Writes out the close tag for an element; for br elements a slash
     * is written first.
     */
    protected void writeCloseTag(Element elem) throws IOException {
        if (elem.getName().equals("br")) {
            write('/');
        }
        super.writeCloseTag(elem);
    }

}
