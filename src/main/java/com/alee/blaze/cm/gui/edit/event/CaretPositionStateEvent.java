/*
 * Event whose source must be a BlazeEditorPane. Caret dot and mark are read from the pane's caret
 * on each call, not captured when the event was created.
 */
package com.alee.blaze.cm.gui.edit.event;

import com.alee.HTMLEditor.BlazeEditorPane;

import java.util.EventObject;

public class CaretPositionStateEvent extends EventObject {
    public CaretPositionStateEvent(BlazeEditorPane target) {
        super(target);
    }

    public int getCaretDot() {
        return ((BlazeEditorPane)getSource()).getCaret().getDot();
    }

    public int getCaretMark() {
        return ((BlazeEditorPane)getSource()).getCaret().getMark();
    }
}
