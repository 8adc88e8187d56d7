/*
 * Wraps building the root site node from a DOM node in a status-window message: the message is
 * shown first and hidden in a finally block, so the window is cleared whether the
 * TreeElementSiteNodeObj constructor returns or throws XMLConvertException.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.XMLConvertException;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementSiteNodeObj;
import com.alee.blaze.misc.BlazeStatusWnd;

import org.w3c.dom.Node;

public class CreateXMLTree {

    private static final String
            msg = LanguageManager.getValue("cm.BlazeMainFrame.dialogs.CreateXMLTree", "msg");

    public TreeElementSiteNodeObj createJTree(Node root) throws XMLConvertException {

        BlazeStatusWnd.getIntance().showMsg(msg);

        try {
            return new TreeElementSiteNodeObj(root);
        } finally {
            BlazeStatusWnd.getIntance().hide();
        }

    }


}
