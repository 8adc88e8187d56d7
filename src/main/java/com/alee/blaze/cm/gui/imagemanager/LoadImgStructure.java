/*
 * Wraps a DOM node in a new image tree root object, letting construction exceptions propagate.
 */
package com.alee.blaze.cm.gui.imagemanager;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementImgRootObj;

import org.w3c.dom.Node;

public class LoadImgStructure {
    public TreeElementImgRootObj getTreeRoot(Node tree) throws Exception{
        return new TreeElementImgRootObj(tree);
    }
}
