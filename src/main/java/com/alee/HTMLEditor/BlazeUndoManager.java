/*
 * Undo manager tied to an editor pane. After each undo or redo it moves the caret to where the
 * affected change happened and marks the document dirty. It keeps at most 200 edits.
 */
package com.alee.HTMLEditor;

import javax.swing.event.DocumentEvent;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class BlazeUndoManager extends UndoManager {
    private BlazeEditorPane pane;

    public BlazeUndoManager(BlazeEditorPane pane) {
        this.pane = pane;
        setLimit(200);
    }

    public synchronized void undo() throws CannotUndoException {
        // The target edit is read before super.undo(), because afterwards the manager points at a
        // different edit. For other edit types the caret stays where it is.
        UndoableEdit undoableEdit = editToBeUndone();
        int pos = pane.getCaretPosition();
        if (undoableEdit instanceof DocumentEvent) {
            DocumentEvent event = (DocumentEvent) undoableEdit;
            pos = event.getOffset();
        } else if (undoableEdit instanceof BlazeCompoundEdit) {
            // For a group, the caret goes to the offset of its first change.
            pos = ((BlazeCompoundEdit) undoableEdit).getUndoOffset();
        }

        super.undo();

        pane.setCaretPosition(pos);
        // Highlights left over from before the undo are cleared.
        pane.getHighlighter().removeAllHighlights();

        ((BlazeHTMLDocument) pane.getDocument()).setDirty(true);
    }

    public synchronized void redo() throws CannotUndoException {
        UndoableEdit undoableEdit = editToBeRedone();
        int pos = pane.getCaretPosition();
        if (undoableEdit instanceof DocumentEvent) {
            DocumentEvent event = (DocumentEvent) undoableEdit;
            pos = event.getOffset();
        } else if (undoableEdit instanceof BlazeCompoundEdit) {
            // For a group, the caret goes to the offset of its last change.
            pos = ((BlazeCompoundEdit) undoableEdit).getRedoOffset();
        }

        super.redo();

        pane.setCaretPosition(pos);

        ((BlazeHTMLDocument) pane.getDocument()).setDirty(true);
    }
}
