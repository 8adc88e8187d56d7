/*
 * Menu whose mnemonic can also be bound as an Alt key-release on the main frame's content pane,
 * where pressing it clicks the menu.
 */
package com.alee.blaze.misc;

import com.alee.blaze.mainStarterBlaze;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

public class BlazeMenu extends JMenu {
    public BlazeMenu(String text) {
        super(text);
    }

    public void setMnemonic(char mnemonic) {
        // Convert menu mnemonic from Rus to Eng
        if (AdvButton.isRussian(mnemonic)) {
            registerAncestorAction(Character.toUpperCase(AdvButton.rusToEngIfNeeded(mnemonic)),
                                   KeyEvent.ALT_MASK,
                                   new CallMeAction(this)
            );
        }
        super.setMnemonic(mnemonic);
    }

    /**
     * The main frame must exist when setMnemonic runs, and its content pane must be a JComponent,
     * or the cast fails. Bindings go there rather than on the menu itself, so they fire wherever
     * focus sits inside the content pane.
     */
    private void registerAncestorAction(char keyChar, int modifiers, Action action) {
        ActionEvent actionMapKey = new ActionEvent(this, KeyEvent.KEY_RELEASED, "");
        ((JComponent) mainStarterBlaze.getBlazeMainFrame().getContentPane()).getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyChar, modifiers, true), actionMapKey);
        ((JComponent) mainStarterBlaze.getBlazeMainFrame().getContentPane()).getActionMap().put(actionMapKey, action);
    }

    static class CallMeAction extends AbstractAction {
        private final BlazeMenu owner;

        CallMeAction(BlazeMenu owner) {
            this.owner = owner;
        }

        /**
         * doClick simulates a mouse click on the menu, which opens its popup.
         */
        public void actionPerformed(ActionEvent e) {
            owner.doClick();
        }
    }
}
