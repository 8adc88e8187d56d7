package com.alee.blaze.cm.gui.edit;

import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.cm.gui.edit.BlazeHTMLEditPanel.HTMLEditorPane;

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
        // Redraws the main frame's table toolbar on every caret move so it reflects the new caret
        // position.
        mainStarterBlaze.getBlazeMainFrame().getContentPanel().panelWithToolBars.tableToolbar.repaint();
    }

}
