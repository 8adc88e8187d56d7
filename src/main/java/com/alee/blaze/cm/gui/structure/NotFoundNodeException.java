/*
 * Checked exception whose message embeds the node name, e.g. Not found node with name [page].
 */
package com.alee.blaze.cm.gui.structure;

public class NotFoundNodeException extends Exception {
    public NotFoundNodeException(String nodeName) {
        super("Not found node with name ["+nodeName+"]");
    }
}
