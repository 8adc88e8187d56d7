/*
 * Modal link editor contract: showDialog returns OK_OPTION or CANCEL_OPTION, and the href can be
 * set and read.
 */
package com.alee.HTMLEditor.dialogs;

public interface LinkPropertiesDialog
{
    public static final int OK_OPTION = 1;
    public static final int CANCEL_OPTION = 2;

    int showDialog();

    public String getHref();

    public void setHref(String href);
}
