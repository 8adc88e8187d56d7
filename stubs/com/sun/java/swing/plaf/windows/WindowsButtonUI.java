/*
 * Stand-in for the Windows look and feel's button UI, which Linux JDKs do not have.
 * A plain basic button UI.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

public class WindowsButtonUI extends BasicButtonUI {

    public static ComponentUI createUI(JComponent c) {
        return new WindowsButtonUI();
    }
}
