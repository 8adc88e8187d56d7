/*
 * An image leaf in the image tree. It holds the icon's src path, a size text, and a numeric width
 * and height, and is created with the image_ key prefix. It is written as an image element with
 * name, id and these four attributes, and read back from the same element. Width and height that
 * cannot be parsed fall back to 24 by 24. A rename made through the tree is not applied here.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.XMLConvertException;
import com.alee.tools.namer.NamerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TreeElementImgObj extends TreeElementDefaultObj {
    public static final String ATTR_SRC = "src";
    protected static final String ATTR_SIZE = "size";
    protected static final String ATTR_WIDTH = "width";
    protected static final String ATTR_HEIGHT = "height";

    public static final String NODENAME = "image";

    // ICON src
    private String src;
    // XXXxYYY
    private String size;
    // JIC
    private int width;
    private int height;

    public TreeElementImgObj(Node node) {
        super(node);
    }

    /**
     * Values are stored as given; nothing is checked or saved to disk here.
     */
    public TreeElementImgObj(String visualName, String src, String size, int width, int height) throws NamerException {
        super("image_", visualName);

        setSrc(src);
        setSize(size);
        setWidth(width);
        setHeight(height);
    }

    public int getTypeNode() {
        return IMG;
    }

    public String getNodeName() {
        return NODENAME;
    }

    /**
     * Unlike asNode, this writes src and size even when they are null.
     */
    public Node getNode(Document doc) {
        Element node = (Element) getDefaultNode(doc);

        // Добавляем значения
        node.setAttribute(ATTR_SRC, getSrc());
        node.setAttribute(ATTR_SIZE, getSize());
        node.setAttribute(ATTR_WIDTH, String.valueOf(getWidth()));
        node.setAttribute(ATTR_HEIGHT, String.valueOf(getHeight()));

        return node;
    }

    public boolean isLeaf() {
        return true;
    }

    public String getSrc() {
        return src;
    }

    public String getSize() {
        return size;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void fromNode(Node node) throws XMLConvertException {
        super.fromNode(node);
        // Устанавливаем если какой-то атрибут отсутствует
        try {
            setSrc(CreateStructureUtil.getAttribute(node, ATTR_SRC));
            setSize(CreateStructureUtil.getAttribute(node, ATTR_SIZE));
            // A value that is not a plain integer, such as 24px, throws and goes to the fallback.
            setWidth(Integer.parseInt(CreateStructureUtil.getAttribute(node, ATTR_WIDTH)));
            setHeight(Integer.parseInt(CreateStructureUtil.getAttribute(node, ATTR_HEIGHT)));
        } catch (NumberFormatException e) {
            // Устанавливаем значения по умолчанию
            setWidth(24);
            // Both sizes are reset together even if only one was bad. With width 32 and height
            // abc, width is set to 32, height fails, and the result is 24 by 24. Src and size read
            // before the failure are kept.
            setHeight(24);
        }

    }

    /**
     * A tree edit is renamed and saved by ImageManager.editName, which refuses an empty name. The
     * tree's own editor listener may call this first, so the edited text is not kept here.
     */
    public void setUserObject(Object str) {
        if (!(str instanceof String))
            super.setUserObject(str);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Src and size are left out when null. Width and height are always written, and are 0 if
     * nothing ever set them.
     */
    public Node asNode(Document doc) throws XMLConvertException {
        Element node = (Element) getDefaultNode(doc);
        if (getSrc() != null)
            node.setAttribute(ATTR_SRC, getSrc());
        if (getSize() != null)
            node.setAttribute(ATTR_SIZE, getSize());
        node.setAttribute(ATTR_WIDTH, String.valueOf(getWidth()));
        node.setAttribute(ATTR_HEIGHT, String.valueOf(getHeight()));
        return node;
    }

    public boolean canBeDragged() {
        return true;
    }
}
