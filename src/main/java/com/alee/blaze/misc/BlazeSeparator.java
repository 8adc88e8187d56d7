package com.alee.blaze.misc;

import javax.swing.JToolBar;

/**
 * Gap between groups of tool buttons, in tool bars and in BlazePanel's tool panel.
 */
public class BlazeSeparator extends JToolBar.Separator {
}
