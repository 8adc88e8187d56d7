/*
 * A modal dialog owned by the given frame, with an empty title and no content.
 */
package com.alee.blaze.cm.gui.dialogs;

import java.awt.Frame;

import javax.swing.JDialog;

public class DialogProjectProperties extends JDialog {
    private static final String TITLE = "";

    public DialogProjectProperties(Frame f) {
        super(f, true);
        setTitle(TITLE);

    }
}
