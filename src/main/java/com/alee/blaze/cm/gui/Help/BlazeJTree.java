/*
 * A JTree that can also supply context help text. getHelpString(key) maps three node-type keys to
 * localized text from the "Help.Tree" section through LanguageManager. Any other key comes back
 * unchanged, and the no-argument form returns an empty string.
 */
package com.alee.blaze.cm.gui.Help;

import com.alee.blaze.LanguageManager;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Category;

/**
 * Стандартное дерево, помогающее что лучше для правильного показа своей помощи нужно использовать
 */

public class BlazeJTree extends JTree implements HelpUpdater
{
    private static final Category LOG = Category.getInstance(BlazeJTree.class);

    /**
     * Section name passed to LanguageManager for every lookup in this class.
     */
    String path = "Help.Tree";

    String nodeImgNode;
    String nodeImgRoot;
    String nodeLeaf = "TreeElementLeafObj";
    String nodeFile;
    String nodeCNode = "TreeElementCNodeObj";
    String nodePart = "TreeElementPartNodeObj";
    String nodeSite;

    String nodeImg;

    public BlazeJTree(TreeModel newModel)
    {
        super(newModel);
    }

    public String getHelpString()
    {
        return "";
    }

    public String getHelpString(String key)
    {
        // The literals match nodeLeaf, nodeCNode and nodePart; a null key throws
        // NullPointerException here.
        if(key.equals("TreeElementLeafObj"))
            return (LanguageManager.getValue(path, nodeLeaf));
        if(key.equals("TreeElementCNodeObj"))
            return (LanguageManager.getValue(path, nodeCNode));
        if(key.equals("TreeElementPartNodeObj"))
            return (LanguageManager.getValue(path, nodePart));
        // An unknown key is shown as its own help text.
        return key;
    }
}
