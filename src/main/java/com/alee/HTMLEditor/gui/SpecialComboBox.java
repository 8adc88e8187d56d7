/*
 * A JComboBox whose selection can be changed by code without notifying action listeners.
 */
package com.alee.HTMLEditor.gui;

import java.util.Vector;

import javax.swing.JComboBox;

public class SpecialComboBox extends JComboBox {
    protected boolean throwAction=true;
    public SpecialComboBox( Object[] items ) {
        super( items );
    }
    public SpecialComboBox( Vector items ) {
        super( items );
    }
    public void setSelectedItemWithoutAction( Object anObject ){
        // The flag is cleared only while the selection is being set, so user choices still fire
        // events.
        throwAction = false;
        super.setSelectedItem( anObject );
        throwAction = true;
    }
    protected void fireActionEvent(){
        // JComboBox calls this when the selection changes; the event is dropped while throwAction
        // is false.
        if( throwAction ) super.fireActionEvent();
    }
}
