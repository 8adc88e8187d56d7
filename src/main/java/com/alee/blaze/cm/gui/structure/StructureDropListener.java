/*
 * Narrows AdvDropListener's drop rules for the structure tree: a drop is allowed only if the base
 * check passes and every type rule in canBeDropped holds.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.misc.AdvDropListener;

import org.apache.log4j.Category;

public class StructureDropListener extends AdvDropListener {

    private static final Category
            LOG = Category.getInstance("com.alee.blaze.cm.gui.structure.StructureDropListener");


    protected boolean canBeDropped(TreeElementDefaultObj dragNode, TreeElementDefaultObj dropNode) {
        if (!super.canBeDropped(dragNode, dropNode)) return false;
        // type 2 nodes may only be dropped onto type 1 nodes
        if (dragNode.getTypeNode() == TreeElementDefaultObj.PART &&
                dropNode.getTypeNode() != TreeElementDefaultObj.SITE) return false;
        // CLEAF, CNODE and FILE nodes cannot go directly under a SITE; e.g. a FILE dropped on a
        // SITE is refused here.
        if ((dragNode.getTypeNode() == TreeElementDefaultObj.CLEAF ||
                dragNode.getTypeNode() == TreeElementDefaultObj.CNODE ||
                dragNode.getTypeNode() == TreeElementDefaultObj.FILE) &&
                dropNode.getTypeNode() == TreeElementDefaultObj.SITE) return false;
        // A leaf never accepts a drop, whatever is dragged.
        if (dropNode.isLeaf()) return false;
        // Only PART, CNODE, CLEAF and FILE nodes may move at all; given the base check passes, a
        // CNODE dropped on a non-leaf node that is not a SITE clears every rule.
        if (dragNode.getTypeNode() != TreeElementDefaultObj.PART &&
                dragNode.getTypeNode() != TreeElementDefaultObj.CNODE &&
                dragNode.getTypeNode() != TreeElementDefaultObj.CLEAF &&
                dragNode.getTypeNode() != TreeElementDefaultObj.FILE)
            return false;


        return true;
    }

}
