/*
 * Maps a tree node to the name that searches match against.
 */
package com.alee.blaze.misc;

import javax.swing.tree.TreeNode;

public interface NameResolver {
		public String getName(TreeNode object); 
}
