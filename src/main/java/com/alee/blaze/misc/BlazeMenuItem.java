/*
 * Menu item built from an Action. Its enabled state follows that action, and it always paints with
 * BlazeMenuItemUI. Hovering puts the action's long description, or else the item text, on the
 * shared status bar, and leaving clears it.
 */
package com.alee.blaze.misc;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.plaf.MenuItemUI;

public class BlazeMenuItem extends JMenuItem {
    public BlazeMenuItem(Action action) {
        super(action);
        init();
    }

    /**
     * Unlike BlazeMenu, the extra Alt binding goes into the item's own input and action maps, not
     * into the main frame's content pane.
     */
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

    private void registerAncestorAction(char keyChar, int modifiers, Action action) {
        ActionEvent actionMapKey = new ActionEvent(this, KeyEvent.KEY_RELEASED, "");
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(keyChar, modifiers, true), actionMapKey);
        getActionMap().put(actionMapKey, action);
    }

    private void init() {
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                if(getAction() != null &&
                   getAction().getValue(Action.LONG_DESCRIPTION) != null)
                    BlazeStatusBar.setStatus((String) getAction().getValue(Action.LONG_DESCRIPTION));
                else BlazeStatusBar.setStatus(getText());
            }
            public void mouseExited(MouseEvent evt) {
                BlazeStatusBar.setStatus("");
            }
        });
    }

    /**
     * The argument is ignored. Each install, including those made by updateUI on a look-and-feel
     * change, gets a new BlazeMenuItemUI.
     */
    public void setUI(MenuItemUI ui) {
        super.setUI(new BlazeMenuItemUI());
    }

    /**
     * Copies the action-driven value from isEnabled into the stored flag before painting, so the
     * UI paints the action's current state.
     */
    protected void paintComponent(Graphics g) {
        setEnabled(isEnabled());
        super.paintComponent(g);
    }

    /**
     * With an action set, the action's state wins even if setEnabled(false) was called on the
     * item.
     */
    public boolean isEnabled() {
        if(getAction() != null) return getAction().isEnabled();
        return super.isEnabled();
    }

    static class CallMeAction extends AbstractAction {
        private final BlazeMenuItem owner;

        CallMeAction(BlazeMenuItem owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // The item must have a parent. The click happens only while that parent is visible,
            // for example while the popup menu is open.
            if (owner.getParent().isVisible())
                owner.doClick();
        }
    }
}
