/*
 * Combo box offering the five HTML ordered-list numbering codes (1, A, a, I, i), each shown under
 * a localized name and looked up by code through a map built from the five type fields. Selection
 * is read and written as the code string, and repainting keeps the box's enabled state in step
 * with its action. It also stores a language path and node name from which it supplies help text.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.HTMLEditor.gui.OrderedListTypeChooser;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.Help.HelpUpdater;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * OrderedListTypeChooser
 */
public class BlazeOrderedListTypeChooser extends OrderedListTypeChooser implements HelpUpdater {
    OrderedListType numberType = new OrderedListType("1", LanguageManager.getValue("cm.EditPanel.toolbars.OrderedList.properties", "number"));
    OrderedListType bigLetterType = new OrderedListType("A", LanguageManager.getValue("cm.EditPanel.toolbars.OrderedList.properties", "bigLetter"));
    OrderedListType smallLetterType = new OrderedListType("a", LanguageManager.getValue("cm.EditPanel.toolbars.OrderedList.properties", "smallLetter"));
    OrderedListType bigRomeType = new OrderedListType("I", LanguageManager.getValue("cm.EditPanel.toolbars.OrderedList.properties", "bigRome"));
    OrderedListType smallRomeType = new OrderedListType("i", LanguageManager.getValue("cm.EditPanel.toolbars.OrderedList.properties", "smallRome"));

    /**
     * Field initializers run in textual order, so the five type fields above must stay before this
     * line or initTypes would call getType on null.
     */
    HashMap types = initTypes();  // <type,OrderedListType>

    String path;
    String nodename;

    private HashMap initTypes() {
        HashMap types = new HashMap();
        types.put(numberType.getType(), numberType);
        types.put(bigLetterType.getType(), bigLetterType);
        types.put(smallLetterType.getType(), smallLetterType);
        types.put(bigRomeType.getType(), bigRomeType);
        types.put(smallRomeType.getType(), smallRomeType);
        return types;
    }

    private Vector getListTypes() {
        // HashMap.values has no defined order, so the combo lists the types in hash order rather
        // than declaration order.
        return new Vector(types.values());
    }

    public String getHelpString() {
        // Until setHelp is called both keys are null.
        return LanguageManager.getValue(path, nodename);
    }

    public void setHelp(String path, String nodename) {
        this.path = path;
        this.nodename = nodename;
    }

    public String getHelpString(String data) {
        return data;
    }

    public BlazeOrderedListTypeChooser() {
        super();
        setModel(new DefaultComboBoxModel(getListTypes()));
    }

    /**
     * Returns type of ordered list.
     */

    public String getListType() {
        if (getSelectedItem() != null) {
            // Returns the code string, e.g. "A", or null when nothing is selected.
            return ((OrderedListType)getSelectedItem()).getType();
        }
        return null;
    }

    /**
     * Sets type of ordered list, selected in combobox.
     */

    public void setListType(String newType) {
        // A code that is not one of the five maps to null, and null is what gets passed on as the
        // selection.
        setSelectedItemWithoutAction(types.get(newType));
    }

    public void repaint() {
        // Copies the action's enabled state onto the box before painting, and only when the two
        // differ.
        checkEnabled();
        super.repaint();
    }

    private void checkEnabled() {
        if (getAction() != null && getAction().isEnabled() != isEnabled()) {
           setEnabled(getAction().isEnabled());
        }
    }
     private class OrderedListType {
        private String type;
        private String visualName;

        public OrderedListType(String type, String visualName) {
            this.type = type;
            this.visualName = visualName;
        }

        public String toString() {
            // The combo shows visualName; the code stays behind getType.
            return visualName;
        }

        public String getType() {
            return type;
        }
     }
}
