/*
 * Tab context menu with close current, close all except current and close all. Each item is built
 * from the matching action of the given EditPanel.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.blaze.misc.BlazeMenuItem;

import javax.swing.JPopupMenu;

/**
 *  Contextual menu for document tabs
 */
public class TabPopupMenu extends JPopupMenu {
    
	public TabPopupMenu(EditPanel editPanel) {
		super();
		BlazeMenuItem close = new BlazeMenuItem(editPanel.closeCurrentDocumentAction);
		BlazeMenuItem closeExcept = new BlazeMenuItem(editPanel.closeAllExceptCurrentDocumentAction);
		BlazeMenuItem closeAll = new BlazeMenuItem(editPanel.closeAllDocumentsAction);
				
		add(close);
		add(closeExcept);
		add(closeAll);
	}
}
