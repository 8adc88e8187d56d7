package com.alee.blaze.misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * File chooser UI of AdvFileChooser: the Metal chooser plus the keyboard handling the chooser's
 * dialog asks for (ENTER approves, ESC cancels, the files list gets the focus when shown).
 */
public class AdvFileChooserUI extends MetalFileChooserUI {

    public AdvFileChooserUI(AdvFileChooser chooser) {
        super(chooser);
    }

    /**
     * Approves the current selection, as the approve button does. Nothing happens once the chooser
     * is closed, for instance when the key press already approved.
     */
    public void enterPressed() {
        JFileChooser fc = getFileChooser();
        if (fc.isShowing()) {
            getApproveSelectionAction().actionPerformed(new ActionEvent(fc, ActionEvent.ACTION_PERFORMED, JFileChooser.APPROVE_SELECTION));
        }
    }

    /**
     * Moves the focus to the list of files.
     */
    public void setFocusToFilesList() {
        Component list = findList(getFileChooser());
        if (list != null) {
            list.requestFocusInWindow();
        }
    }

    /**
     * Cancels the chooser, as the cancel button does.
     */
    public void escPressed(KeyEvent e) {
        if (getFileChooser().isShowing()) {
            getFileChooser().cancelSelection();
        }
    }

    private static Component findList(Component c) {
        if (c instanceof JList) {
            return c;
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                Component found = findList(children[i]);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
