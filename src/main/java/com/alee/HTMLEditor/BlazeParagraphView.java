/*
 * Paragraph view that adds nothing to the standard Swing ParagraphView.
 */
package com.alee.HTMLEditor;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;

public class BlazeParagraphView extends ParagraphView {

    public BlazeParagraphView(Element elem) {
        super(elem);
    }
}
