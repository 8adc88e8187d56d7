/*
 * A font-family chooser that brings its enabled state into line with its action on each repaint
 * and supplies localized help. When the mouse enters it, it asks the shared help context manager
 * to update help for this component, and getHelpString looks up text by the path and node name
 * given to setHelp.
 */
package com.alee.blaze.cm.gui.edit;

import com.alee.HTMLEditor.gui.FontFamilyChooser;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.Help.HelpContextManager;
import com.alee.blaze.cm.gui.Help.HelpUpdater;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

@SuppressWarnings(value = "serial")
public class BlazeFontFamilyChooser extends FontFamilyChooser implements HelpUpdater
{
    /**
     * Lookup keys for getHelpString; both are null until setHelp is called.
     */
    String path,nodename;

    public void repaint()
    {
        checkEnabled();
        super.repaint();
    }

    private void checkEnabled()
    {
        // The action's state is copied only when the two differ, so a repaint does not call
        // setEnabled needlessly.
        if (getAction()!=null && getAction().isEnabled()!=isEnabled())
            setEnabled(getAction().isEnabled());
    }

    public BlazeFontFamilyChooser()
    {
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e)
            {
                System.out.println("Hello");
                HelpContextManager.getInstance().updateHelp(BlazeFontFamilyChooser.this);
            }
        });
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
