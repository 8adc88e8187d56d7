package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.misc.AdvDropListener;

import org.apache.log4j.Category;

public class StructureDropListener extends AdvDropListener {

    private static final Category
            LOG = Category.getInstance("com.alee.blaze.cm.gui.structure.StructureDropListener");


    protected boolean canBeDropped(TreeElementDefaultObj dragNode, TreeElementDefaultObj dropNode) {
        // The base class rules are checked first, and they can only reject.
        if (!super.canBeDropped(dragNode, dropNode)) return false;
        // type 2 nodes may only be dropped onto type 1 nodes
        if (dragNode.getTypeNode() == 2 &&
                dropNode.getTypeNode() != 1) return false;
        // Types 5, 6 and 18 may go onto any non-leaf node except a type 1 node.
        if ((dragNode.getTypeNode() == 6 ||
                dragNode.getTypeNode() == 5 ||
                dragNode.getTypeNode() == 18) &&
                dropNode.getTypeNode() == 1) return false;
        // A leaf is never a drop target.
        if (dropNode.isLeaf()) return false;
        // Only types 2, 5, 6 and 18 can be dropped at all.
        if (dragNode.getTypeNode() != 2 &&
                dragNode.getTypeNode() != 5 &&
                dragNode.getTypeNode() != 6 &&
                dragNode.getTypeNode() != 18)
            return false;


        return true;
    }

}
