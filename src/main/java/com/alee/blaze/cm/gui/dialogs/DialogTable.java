/*
 * An empty class with no fields, constructors or methods.
 */
package com.alee.blaze.cm.gui.dialogs;

public class DialogTable {
}
