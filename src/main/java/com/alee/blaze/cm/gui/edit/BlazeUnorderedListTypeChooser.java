/*
 * Combo box offering three unordered-list bullet styles with localized labels, translating between
 * the selected item and a style key string. Each UnorderedListType pairs a style key with a label
 * from LanguageManager; the three instances are stored in a map keyed by style, which both fills
 * the combo model and resolves setListType lookups. Repainting also copies the bound action's
 * enabled state onto the combo.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.HTMLEditor.gui.SpecialComboBox;
import com.alee.HTMLEditor.gui.UnorderedListTypeChooser;
import com.alee.blaze.LanguageManager;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class BlazeUnorderedListTypeChooser extends UnorderedListTypeChooser {

    UnorderedListType circleType = new UnorderedListType("circle", LanguageManager.getValue("cm.EditPanel.toolbars.UnorderedList.properties", "circle"));
    UnorderedListType diskType = new UnorderedListType("disc", LanguageManager.getValue("cm.EditPanel.toolbars.UnorderedList.properties", "disk"));
    UnorderedListType squareType = new UnorderedListType("square", LanguageManager.getValue("cm.EditPanel.toolbars.UnorderedList.properties", "square"));

    /**
     * Must stay below the three type fields: instance initializers run in textual order, so moving
     * it up would put nulls into the map.
     */
    HashMap types = initTypes();

    public BlazeUnorderedListTypeChooser() {
        super();
        // Items come from HashMap values, so their order in the combo is not guaranteed to be
        // circle, disc, square.
        setModel(new DefaultComboBoxModel(getListTypes()));
    }

    private HashMap initTypes() {
        HashMap types = new HashMap();
        types.put("circle", circleType);
        types.put("disc", diskType);
        types.put("square", squareType);
        return types;
    }

    private Vector getListTypes() {
        return new Vector(types.values());
    }

    /**
     * Returns the style key such as "disc" rather than the label, and null when nothing is
     * selected.
     */
    public String getListType() {
        Object obj = getSelectedItem();
        if (obj != null) {
            return ((UnorderedListType)getSelectedItem()).getType();
        }
        return null;
    }

    public void setListType(String newType) {
        // Selects the same instance held in the model, found by style key.
        setSelectedItemWithoutAction(types.get(newType));
    }

    public void repaint() {
        checkEnabled();
        super.repaint();
    }

    /**
     * Called on every repaint, so the combo's enabled state follows the action whenever it
     * differs.
     */
    private void checkEnabled() {
        if (getAction() != null && getAction().isEnabled() != isEnabled()) {
            setEnabled(getAction().isEnabled() ? true : false);
        }
    }

    /**
     * The combo displays the label through toString, while getType gives the key for the editor.
     */
    private class UnorderedListType {
        private String type;
        private String visualName;

        public UnorderedListType(String type, String visualName) {
            this.type = type;
            this.visualName = visualName;
        }

        public String toString() {
            return visualName;
        }

        public String getType() {
            return type;
        }
    }
}
