/*
 * Context menu for the structure panel, whose items are built from actions held by the given
 * StructurePanel. Icons are cleared from the items so the menu is text only. It shows eight
 * entries in three groups split by separators: five for adding, renaming and deleting, two for
 * visibility, and properties on its own.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.misc.BlazeMenuItem;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class StructurePopupMenu extends JPopupMenu {
    public StructurePopupMenu(StructurePanel sp) {
        JMenuItem
                addDocument = new BlazeMenuItem(sp.addDocumentAction),
                addFolder = new BlazeMenuItem(sp.addFolderAction),
                rename = new BlazeMenuItem(sp.renameAction),
                delete = new BlazeMenuItem(sp.removeElementAction),
                addFile = new BlazeMenuItem(sp.addFileAction),
                setDocVisible = new BlazeMenuItem(sp.visibleAction),
                setDocUnvisible = new BlazeMenuItem(sp.unvisibleAction),
                showProperties = new BlazeMenuItem(sp.propertiesAction),
                copy = new BlazeMenuItem(sp.copyDocAction),
                cut = new BlazeMenuItem(sp.cutDocAction),
                paste = new BlazeMenuItem(sp.pasteDocAction);
        
        // setIcon(null) removes any icon the item took from its action, so the entries show text
        // only.
        addDocument.setIcon(null);
        addFolder.setIcon(null);
        addFile.setIcon(null);
        rename.setIcon(null);
        delete.setIcon(null);
        setDocVisible.setIcon(null);
        setDocUnvisible.setIcon(null);
        showProperties.setIcon(null);
        copy.setIcon(null);
        cut.setIcon(null);
        paste.setIcon(null);
        
        add(addDocument);
        add(addFolder);
        add(addFile);
        add(rename);
        add(delete);
        addSeparator();
        add(setDocVisible);
        add(setDocUnvisible);
        addSeparator();
        add(showProperties);
    }
}
