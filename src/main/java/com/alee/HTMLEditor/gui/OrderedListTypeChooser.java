/*
 * A combo box over olTypes whose setter changes the selection without firing an action event.
 */
package com.alee.HTMLEditor.gui;

public class OrderedListTypeChooser extends SpecialComboBox implements OrderedListTypeChangeable {

    public OrderedListTypeChooser(){
        super(OrderedListTypeChangeable.olTypes);
    }

    public String getListType() {
        // Returns null when no type is selected.
        if (getSelectedItem() != null) return getSelectedItem().toString();
        else return null;
    }


    public void setListType(String newType) {
        setSelectedItemWithoutAction(newType);
    }

    public void setDefaultListType() {
        setListType(NUMBER_TYPE);
    }
}
