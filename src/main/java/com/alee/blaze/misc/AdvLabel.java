/*
 * Label whose mnemonic can also be bound as an Alt keystroke on a chosen ancestor component, so
 * pressing it moves focus to the component set with setLabelFor. The binding sits in the
 * ancestor's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so it fires while focus is anywhere inside
 * that ancestor. The constructors only pass through to JLabel.
 */
package com.alee.blaze.misc;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

public class AdvLabel extends JLabel {
    public AdvLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    public AdvLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public AdvLabel(String text) {
        super(text);
    }

    public AdvLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public AdvLabel(Icon image) {
        super(image);
    }

    public AdvLabel() {
    }

    /**
     * The ancestor must be non-null whenever AdvButton.isRussian accepts the character, because
     * its maps are written. JLabel's own mnemonic is set in every case afterwards.
     */
    public void setDisplayedMnemonic(char aChar, JComponent ancestor) {
        // Russian mnemonics also get bound to the matching English key
        if (AdvButton.isRussian(aChar)) {
            registerAncestorAction(Character.toUpperCase(AdvButton.rusToEngIfNeeded(aChar)),
                                   KeyEvent.ALT_MASK,
                                   new CallMeAction(this),
                                   ancestor
            );
        }
        super.setDisplayedMnemonic(aChar);
    }

    private void registerAncestorAction(char keyChar, int modifiers, Action action, JComponent ancestor) {
        // A fresh event object serves as the action-map key, so each registration gets a key no
        // other binding shares.
        ActionEvent actionMapKey = new ActionEvent(this, KeyEvent.KEY_RELEASED, "");
        // The char is widened to an int key code. Upper-case letters equal their VK codes, which
        // is why the caller upper-cases it. The binding fires on key release.
        ancestor.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyChar, modifiers, true), actionMapKey);
        ancestor.getActionMap().put(actionMapKey, action);
    }

    static class CallMeAction extends AbstractAction {
        private final AdvLabel owner;

        CallMeAction(AdvLabel owner) {
            this.owner = owner;
        }

        /**
         * With no labelFor target the keystroke does nothing.
         */
        public void actionPerformed(ActionEvent e) {
            if (owner.getLabelFor() != null)
                owner.getLabelFor().requestFocus();
        }
    }

}
