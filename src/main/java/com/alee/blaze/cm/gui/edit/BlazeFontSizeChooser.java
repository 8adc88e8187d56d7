/*
 * A font-size chooser that follows its action's enabled state on every repaint, offers a fixed
 * list of sizes and returns localized help text looked up by the path and node name given to
 * setHelp.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.HTMLEditor.gui.FontSizeChooser;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.Help.HelpUpdater;

import java.util.Vector;

public class BlazeFontSizeChooser extends FontSizeChooser implements HelpUpdater
{
    String path,nodename;

    public void repaint()
    {
        checkEnabled();
        super.repaint();
    }

    private void checkEnabled()
    {
        // setEnabled is called only when the component's state differs from the action's.
        if (getAction()!=null && getAction().isEnabled()!=isEnabled())
            setEnabled(getAction().isEnabled());
    }

    /**
     * Builds a fresh list of five sizes in ascending order: 10, 12, 14, 20 and 36.
     */
    protected static Vector getAvailableSizes()
    {
        Vector fonts = new Vector();

        fonts.add(new Integer("10"));
        fonts.add(new Integer("12"));
        fonts.add(new Integer("14"));
        fonts.add(new Integer("20"));
        fonts.add(new Integer("36"));

        return fonts;
    }

    public String getHelpString()
    {
        return LanguageManager.getValue(path,nodename);
    }

    public void setHelp(String path, String nodename)
    {
        this.path = path;
        this.nodename = nodename;
    }

    /**
     * This variant returns its argument unchanged.
     */
    public String getHelpString(String text)
    {
        return text;
    }
}
