/*
 * A leaf of the site tree that points at an uploaded file. It keeps the file's path, relative to
 * the locale files directory, in the src attribute, and reports type FILE and the XML tag file.
 * Its XML form is the parent leaf's element with src added, and reading does the reverse.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.blaze.cm.gui.structure.StoreDataException;
import com.alee.tools.namer.NamerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TreeElementFileObj extends TreeElementLeafObj {
    private String srcFile;

    public static final String SRCFILE = "src";
    public static final String NODENAME = "file";

    public TreeElementFileObj(Node node) {
        super(node);
    }

    public TreeElementFileObj(String visualName, boolean visible, String srcFile) throws NamerException, StoreDataException {
        super(visualName, visible);
        setSrcFile(srcFile);
    }

    public int getTypeNode() {
        return FILE;
    }

    public String getNodeName() {
        return NODENAME;
    }

    public String getSrcFile() {
        return srcFile;
    }

    public void setSrcFile(String src) {
        this.srcFile = src;
    }

    public boolean isLeaf() {
        return true;
    }

    public boolean canBeAddedToMenu() {
        return false;
    }

    public Node asNode(Document doc) {
        // The parent's element is reused so the attributes it already wrote stay, and src is added
        // on top.
        Element node = (Element) super.asNode(doc);
        node.setAttribute(SRCFILE, getSrcFile());
        return node;
    }

    public void fromNode(Node node) throws XMLConvertException {
        super.fromNode(node);
        setSrcFile(CreateStructureUtil.getAttribute(node, SRCFILE));
    }

    public boolean hasProperties() {
        return false;
    }

    public void deleteFile() throws IOException {
        try {
            // The stored path is resolved against the files directory, so a src of a/b.png names
            // b.png in a subfolder a of that directory.
            File file = new File(LocaleStorage.getInstance().getFilesDir(), this.getSrcFile());

            // The result of delete is not checked, so the empty-folder step runs even when no file
            // was removed.
            file.delete();
            // Удаляем опустевший каталог
            if (file.getParentFile().listFiles().length == 0)
                file.getParentFile().delete();

        } catch (FileNotFoundException e) {
            // Only the message of the FileNotFoundException is carried into the IOException that
            // callers see.
            throw new IOException(e.getMessage());
        }
    }
}
