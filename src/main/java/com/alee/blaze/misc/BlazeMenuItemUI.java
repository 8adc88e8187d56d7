package com.alee.blaze.misc;

import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Menu item UI that BlazeMenuItem keeps across look-and-feel changes: the basic menu item look.
 */
public class BlazeMenuItemUI extends BasicMenuItemUI {
}
