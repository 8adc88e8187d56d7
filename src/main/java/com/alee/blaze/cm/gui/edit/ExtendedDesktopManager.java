package com.alee.blaze.cm.gui.edit;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;

/**
 * Desktop manager that keeps a dragged internal frame (the table toolbar) inside its desktop.
 */
public class ExtendedDesktopManager extends DefaultDesktopManager {

    public void dragFrame(JComponent f, int x, int y) {
        // Same clamping as EditPanelWithToolBars.calculateJIFLocation, applied while dragging.
        if (f.getParent() != null) {
            x = Math.max(0, Math.min(x, f.getParent().getWidth() - f.getWidth()));
            y = Math.max(0, Math.min(y, f.getParent().getHeight() - f.getHeight()));
        }
        super.dragFrame(f, x, y);
    }
}
