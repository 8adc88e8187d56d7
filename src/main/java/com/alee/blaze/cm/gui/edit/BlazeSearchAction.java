/*
 * Search action for the editor that names itself and its next and previous actions from the
 * language resources and builds its not-found messages from them. One SearchDialog is created on
 * first use, registered with LFRegistry, and reused afterwards with only its selected-text flag
 * updated.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.HTMLEditor.dialogs.SearchTextDialog;
import com.alee.HTMLEditor.search.SearchAction;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.dialogs.SearchDialog;
import com.alee.blaze.misc.LFRegistry;

import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * <code>SearchAction</code> implementation for blaze package.
 */
public class BlazeSearchAction extends SearchAction {
    private SearchDialog dlg = null;
    private Frame parent;

    public BlazeSearchAction(Frame parent) {
        this.parent = parent;
        // The display name comes from the cm.EditPanel.actions section, under SearchActionName.
        putValue(Action.NAME, LanguageManager.getValue("cm.EditPanel.actions","SearchActionName"));
    }

    public SearchTextDialog createSearchDialog(boolean selectedText) {
        if (dlg == null) {
            dlg = new SearchDialog(parent, selectedText);
            // Registration happens once, when the dialog is built; later calls only reset the
            // flag.
            LFRegistry.getInstance().add((JComponent) dlg.getContentPane());
        } else dlg.setSelectedFlag(selectedText);
        return dlg;
    }

    protected String getStringNotFound(String searchWord) {
        // The message quotes getSearchWord, e.g. foo gives "foo" followed by a space and the
        // localized not-found label; the next and previous variants differ only in the label key.
        return new StringBuffer().append("\"").append(getSearchWord()).append("\" ").
                append(LanguageManager.getValue("cm.EditPanel.actions","SearchActionNotFoundLabel")).toString();
    }

    protected String getStringNextNotFound(String searchWord) {
        return new StringBuffer().append("\"").append(getSearchWord()).append("\" ").
                append(LanguageManager.getValue("cm.EditPanel.actions","SearchActionNextNotFoundLabel")).toString();
    }

    protected String getStringPrevNotFound(String searchWord) {
        return new StringBuffer().append("\"").append(getSearchWord()).append("\" ").
                append(LanguageManager.getValue("cm.EditPanel.actions","SearchActionPrevNotFoundLabel")).toString();
    }

    public SearchNextAction createSearchNextAction() {
        // Keeps the superclass action and only replaces its display name; the previous action
        // below is handled the same way.
        SearchNextAction searchNextAction = super.createSearchNextAction();
        searchNextAction.putValue(Action.NAME, LanguageManager.getValue("cm.EditPanel.actions","SearchNextActionName"));
        return searchNextAction;
    }

    public SearchPrevAction createSearchPrevAction() {
        SearchPrevAction searchPrevAction = super.createSearchPrevAction();
        searchPrevAction.putValue(Action.NAME, LanguageManager.getValue("cm.EditPanel.actions","SearchPrevActionName"));
        return searchPrevAction;
    }
}
