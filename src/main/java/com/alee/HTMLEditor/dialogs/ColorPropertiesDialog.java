/*
 * Declares a dialog contract: show it with a starting color and get a color back.
 */
package com.alee.HTMLEditor.dialogs;

import java.awt.Color;

public interface ColorPropertiesDialog {
    Color showColorDialog(Color initval);
}
