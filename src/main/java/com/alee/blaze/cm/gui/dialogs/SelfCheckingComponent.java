/*
 * Two boolean checks: whether fields are complete, and pressedNext.
 */
package com.alee.blaze.cm.gui.dialogs;

public interface SelfCheckingComponent
{
    public abstract boolean isFieldsCompletly();

    public abstract boolean pressedNext();
}
