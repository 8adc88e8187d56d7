/*
 * Abstract callback that subclasses implement to act on one tree element.
 */
package com.alee.blaze.cm.gui.structure.TreeElementObj;

public abstract class Visitor {
    public Visitor() {
    }

    public abstract void visit(TreeElementDefaultObj tedo);
}
