/*
 * Callback to which a search can report each found tree node.
 */
package com.alee.blaze.misc;

import javax.swing.tree.TreeNode;

public interface ResultHandler {
    public void foundNode(TreeNode obj);
}
