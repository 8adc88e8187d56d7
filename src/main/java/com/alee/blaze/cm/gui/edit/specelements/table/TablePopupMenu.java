/*
 * Context menu for tables with a fixed order: three row items, three column items, cut and copy,
 * and finally the two property items, with each group separated by a JSeparator. Every item is
 * built from BlazeMenuItem with a null argument and given a null icon, and no listeners are
 * attached here. The item fields are package-private, so code in the same package can reach them
 * directly.
 */
package com.alee.blaze.cm.gui.edit.specelements.table;

import com.alee.blaze.misc.BlazeMenuItem;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class TablePopupMenu extends JPopupMenu
{
    BlazeMenuItem prop = new BlazeMenuItem(null);
    BlazeMenuItem cprop = new BlazeMenuItem(null);
    BlazeMenuItem addRow = new BlazeMenuItem(null);
    BlazeMenuItem insertRow = new BlazeMenuItem(null);
    BlazeMenuItem delRow = new BlazeMenuItem(null);
    BlazeMenuItem addCol = new BlazeMenuItem(null);
    BlazeMenuItem insertCol = new BlazeMenuItem(null);
    BlazeMenuItem delCol = new BlazeMenuItem(null);
    BlazeMenuItem cut = new BlazeMenuItem(null);
    BlazeMenuItem copy = new BlazeMenuItem(null);

    public TablePopupMenu()
    {
        super();

        // Every item is shown without an icon.
        addRow.setIcon( null );
        insertRow.setIcon( null );
        delRow.setIcon( null );
        addCol.setIcon( null );
        insertCol.setIcon( null );
        delCol.setIcon( null );
        prop.setIcon( null );
        cprop.setIcon( null );
        cut.setIcon( null );
        copy.setIcon( null );

        add( addRow );
        add( insertRow );
        add( delRow );
        add( new JSeparator() );
        add( addCol );
        add( insertCol );
        add( delCol );
        add( new JSeparator() );
        add( cut );
        add( copy );
        add( new JSeparator() );
        // cprop comes before prop, and both sit at the end of the menu.
        add( cprop );
        add( prop );
    }

}
