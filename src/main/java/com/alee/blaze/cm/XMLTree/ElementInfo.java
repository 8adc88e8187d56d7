package com.alee.blaze.cm.XMLTree;

/**
 * Name and id of an element of an XML tree.
 */
public class ElementInfo {
    protected String name;
    protected String id;

    public ElementInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
