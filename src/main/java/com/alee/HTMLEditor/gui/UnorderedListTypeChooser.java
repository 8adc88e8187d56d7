/*
 * A combo box over ulTypes whose setter changes the selection without firing an action event.
 */
package com.alee.HTMLEditor.gui;

public class UnorderedListTypeChooser extends SpecialComboBox implements UnorderedListTypeChangeable {

    public UnorderedListTypeChooser(){
        super(UnorderedListTypeChangeable.ulTypes);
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
        setListType(DISK_TYPE);
    }
}
