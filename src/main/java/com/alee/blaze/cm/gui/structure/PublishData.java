/*
 * Swing action that asks the user to confirm with a yes/no message and, on yes, shows an
 * informational message; any exception raised along the way is reported through an error dialog
 * instead. All dialog texts and the action label are looked up once from LanguageManager when the
 * class loads.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.misc.Message;
import com.alee.tools.runtime.Trace;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class PublishData extends AbstractAction {

    private static final String
            publishActionName = LanguageManager.getValue("cm.StructurePanel.actions", "PublishDataActionName"),
            publishDataDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.PublishDataDialog", "title"),
            publishDataDialogMsg = LanguageManager.getValue("cm.EditPanel.dialogs.PublishDataDialog", "msg"),
            infoDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.InfoPublishDataDialog", "title"),
            infoDialogMsg = LanguageManager.getValue("cm.EditPanel.dialogs.InfoPublishDataDialog", "msg"),
            publishErrorDialogTitle = LanguageManager.getValue("cm.EditPanel.dialogs.ErrorPublishDataDialog", "title"),
            publishErrorDialogMsg = LanguageManager.getValue("cm.EditPanel.dialogs.ErrorPublishDataDialog", "msg");

    public PublishData() {
        // The same localized label serves as the action's name and as both its short and long
        // descriptions.
        putValue(NAME, publishActionName);
        putValue(SHORT_DESCRIPTION, publishActionName);
        putValue(LONG_DESCRIPTION, publishActionName);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The parent component is cast to JFrame here and to Frame below; a failing cast is
            // caught by the catch block and shown as the publish error dialog.
            Message msg = new Message((JFrame) Trace.getParentComponent(), publishDataDialogTitle,
                publishDataDialogMsg,
                Message.YES_NO, Message.YES);
            if (msg.getButton() == Message.YES) {
                new Message((Frame) Trace.getParentComponent(), infoDialogTitle,
                    infoDialogMsg,
                    Message.OK_ONLY, Message.OK);
            }
        } catch (Exception ex) {
            Trace.viewErrorMessage(publishErrorDialogMsg, publishErrorDialogTitle);
        }
    }

    /**
     * Overridden to return true regardless of any setEnabled call on this action.
     */
    public boolean isEnabled() {
        return true;
    }

}
