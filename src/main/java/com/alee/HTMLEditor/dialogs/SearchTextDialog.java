/*
 * Contract for a modal search dialog. showDialog returns FIND_OPTION or CANCEL_OPTION, and the
 * getters then report the search word, the case and whole-word options, the scope, the direction
 * and the origin.
 */
package com.alee.HTMLEditor.dialogs;

public interface SearchTextDialog
{

    /**
     * Short key strings grouped by prefix: the check-box label, the option, direction, scope and
     * origin groups with their choices, and the two buttons.
     */
    public static final String SD_CBLABEL = "cblabel";
    public static final String SD_BORDER_OPTION = "option";
    public static final String SD_BORDER_DIRECTION = "dir";
    public static final String SD_BORDER_SCOPE = "scope";
    public static final String SD_BORDER_ORIGIN = "origin";
    public static final String SD_OPTION_CASE = "case";
    public static final String SD_OPTION_WHOLE = "whole";
    public static final String SD_DIR_FORWARD = "forward";
    public static final String SD_DIR_BACKWARD = "backward";
    public static final String SD_SCOPE_GLOBAL = "global";
    public static final String SD_SCOPE_SELECTED = "selected";
    public static final String SD_ORIGIN_CURSOR = "cursor";
    public static final String SD_ORIGIN_ENTIRE = "entire";
    public static final String SD_BUTTON_FIND = "find";
    public static final String SD_BUTTON_CANCEL = "cancel";

    /**
     * Codes returned by showDialog.
     */
    public static final int FIND_OPTION = 1;
    public static final int CANCEL_OPTION = 2;

    public int showDialog();

    public String getSearchWord();

    public boolean isCaseOption();

    public boolean isWholeWord();

    public boolean isGlobalScope();

    public boolean isSelectedScope();

    public boolean isForwardDir();

    public boolean isBackwardDir();

    public boolean fromCursorOrigin();

    public boolean entireScopeOrigin();
}
