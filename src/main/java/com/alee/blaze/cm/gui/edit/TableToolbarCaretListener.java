package com.alee.blaze.cm.gui.edit;

import com.alee.blaze.cm.gui.edit.BlazeHTMLEditPanel.HTMLEditorPane;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Repaints the table toolbar whenever the caret moves.
 */
class TableToolbarCaretListener implements CaretListener{
    private final HTMLEditorPane pane;

    TableToolbarCaretListener(HTMLEditorPane pane) {
        this.pane = pane;
    }

    public void caretUpdate(CaretEvent e){
        // Redraws the table toolbar of the panel holding this editor on every caret move so it
        // reflects the new caret position.
        ((EditPanelWithToolBars) SwingUtilities.getAncestorOfClass(EditPanelWithToolBars.class, pane)).tableToolbar.repaint();
    }

}
