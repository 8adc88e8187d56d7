package com.alee.blaze.misc;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComboBox;

public class BlazeComboBox extends JComboBox {

    /**
     * Флаг, определяющий, нужно ли выбрасывать ActionEvent при изменении выбранного элемента
     */
    private boolean throwAction=true;

    public BlazeComboBox(Vector items) {
        super(items);
        setBackground(Color.white);
    }

    public BlazeComboBox(Object[] items) {
        super(items);
        setBackground(Color.white);
    }

    public void repaint () {
        checkEnabled();
        super.repaint();
    }

    /**
     * Runs on every repaint so the combo's enabled state follows its action.
     */
    private void checkEnabled() {
// set action enable
        if(getAction() != null && getAction().isEnabled() != isEnabled())
            setEnabled(getAction().isEnabled());
    }

    /**
     * Выбирает элемент без генерации ActionEvent
     * @param anObject selected item
     */
    public void setSelectedItemWithoutAction(Object anObject) {
        // Only action events are held back, and only for this call. Listeners on the model or item
        // listeners still get notified.
        throwAction=false;
        super.setSelectedItem(anObject);
        throwAction=true;
    }

    protected void fireActionEvent() {
        if(throwAction) super.fireActionEvent();
    }
}
