/*
 * Menu element information built on ElementInfo from a name and an id, with empty strings by
 * default.
 */
package com.alee.blaze.cm.gui.menu;

import com.alee.blaze.cm.XMLTree.ElementInfo;

public class MenuInfo extends ElementInfo {
    public MenuInfo(String name, String id) {
        super(name, id);
    }

    public MenuInfo() {
        super("", "");
    }
}
