/*
 * Groups several undoable edits into one unit and tells where the caret belongs around it: the
 * offset of the first contained document change for undo and of the last for redo, looking inside
 * nested groups of the same kind.
 */
package com.alee.HTMLEditor;

import javax.swing.event.DocumentEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class BlazeCompoundEdit extends CompoundEdit {

    public BlazeCompoundEdit() {
    }

    public int getUndoOffset() {
        // An empty group makes firstElement throw NoSuchElementException; a first edit that is
        // neither a document change nor a nested group yields 0.
        UndoableEdit firstEdit = edits.firstElement();
        if (firstEdit instanceof DocumentEvent) {
            DocumentEvent event = (DocumentEvent) firstEdit;
            return event.getOffset();
        } else if (firstEdit instanceof BlazeCompoundEdit) {
            return ((BlazeCompoundEdit) firstEdit).getUndoOffset();
        }
        return 0;
    }

    public int getRedoOffset() {
        // Same rules as getUndoOffset, applied to the last edit instead of the first.
        UndoableEdit lastEdit = edits.lastElement();
        if (lastEdit instanceof DocumentEvent) {
            DocumentEvent event = (DocumentEvent) lastEdit;
            return event.getOffset();
        } else if (lastEdit instanceof BlazeCompoundEdit) {
            return ((BlazeCompoundEdit) lastEdit).getRedoOffset();
        }
        return 0;
    }
}
