/*
 * Context menu with four insert commands whose items wrap the given EditPanel's actions. The menu
 * order is link, list, table, image, and every item shows its label without an icon.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.blaze.misc.BlazeMenuItem;

import javax.swing.JPopupMenu;

public class EditPanelPopup extends JPopupMenu {

    public EditPanelPopup(EditPanel ep) {
        super();
        BlazeMenuItem insertLinkItem = new BlazeMenuItem(ep.insertLinkAction);
        BlazeMenuItem insertTableItem = new BlazeMenuItem(ep.insertTableAction);
        // The list entry uses the ordered-list action.
        BlazeMenuItem insertListItem = new BlazeMenuItem(ep.insertOrderedListAction);
        BlazeMenuItem insertImageItem = new BlazeMenuItem(ep.insertImageAction);
        insertLinkItem.setIcon(null);
        insertTableItem.setIcon(null);
        insertListItem.setIcon(null);
        insertImageItem.setIcon(null);
        add(insertLinkItem);
        add(insertListItem);
        add(insertTableItem);
        add(insertImageItem);
    }
}
