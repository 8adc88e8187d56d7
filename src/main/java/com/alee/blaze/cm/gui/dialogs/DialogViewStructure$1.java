package com.alee.blaze.cm.gui.dialogs;

/**
 * Declares no fields or methods and has no behaviour of its own.
 */
class DialogViewStructure$1
{
}
