package com.alee.HTMLEditor;

import java.util.Dictionary;

import javax.swing.text.Element;

/**
 * The Swing image view. Made with update set, it loads its image anew and at once, bypassing the
 * document's image cache, so a just inserted or changed image file is shown as it is now.
 */
public class ImageView extends javax.swing.text.html.ImageView {

    public ImageView(Element elem, boolean update) {
        super(elem);
        if (update) {
            Dictionary cache = (Dictionary) elem.getDocument().getProperty(BlazeHTMLEditorKit.IMAGE_CACHE_PROPERTY);
            if (cache != null && getImageURL() != null) {
                cache.remove(getImageURL());
            }
            setLoadsSynchronously(true);
        }
    }
}
