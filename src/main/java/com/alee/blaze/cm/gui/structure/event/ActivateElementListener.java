/*
 * Callback receiving ActivateElementEvent; getType tells open from select.
 */
package com.alee.blaze.cm.gui.structure.event;

public interface ActivateElementListener {

    public void activateElement(ActivateElementEvent evt);

}
