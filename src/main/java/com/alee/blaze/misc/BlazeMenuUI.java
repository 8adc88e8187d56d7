package com.alee.blaze.misc;

import javax.swing.plaf.basic.BasicMenuUI;

/**
 * Menu UI that CMTopMenu's submenus keep across look-and-feel changes: the basic menu look.
 */
public class BlazeMenuUI extends BasicMenuUI {
}
