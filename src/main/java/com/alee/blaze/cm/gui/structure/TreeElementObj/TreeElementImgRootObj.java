/*
 * The top of the image tree: an images element that also records an image_path attribute. It
 * inherits child reading and renaming from the image folder. Unlike the base node, it returns a
 * storage file, the locale images location, and it refuses deletion and dragging.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.namer.NamerException;

import java.io.File;
import java.io.FileNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TreeElementImgRootObj extends TreeElementImgNodeObj {
    public static final String IMAGE_PATH = "image_path";

    public static final String NODENAME = "images";

    private String imagePath;

    public TreeElementImgRootObj(Node node) {
        super(node);
    }

    public TreeElementImgRootObj(String visualName, String imagePath) throws NamerException {
        super(visualName);
        setImgPath(imagePath);
    }

    public File getStorageFile() throws FileNotFoundException {
        return LocaleStorage.getInstance().getImages();
    }

    public int getTypeNode() {
        return IMGROOT;
    }

    public String getNodeName() {
        return NODENAME;
    }

    /**
     * Only getNode adds image_path; the inherited asNode writes name and id alone.
     */
    public Node getNode(Document doc) {
        Element node = (Element) getDefaultNode(doc);

        // Сохраняем путь
        node.setAttribute(IMAGE_PATH, getImgPath());

        return node;
    }

    public boolean isDeletable() {
        return false;
    }

    public boolean canBeDragged() {
        return false;
    }

    public String getImgPath() {
        return imagePath;
    }

    private void setImgPath(String imgPath) {
        imagePath = imgPath;
    }

    public void fromNode(Node node) throws XMLConvertException {
        super.fromNode(node);
        // The parent call builds the child folders and images first. The path is then read
        // straight from the element, where DOM gives an empty string for a missing attribute.
        setImgPath(((Element) node).getAttribute(IMAGE_PATH));
    }
}
