package com.alee.blaze.misc;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.Help.HelpContextManager;
import com.alee.blaze.cm.gui.Help.HelpUpdater;
import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Общий класс кнопки, в котором обеспечивается правильное поведение
 */

public class BlazeButton extends JButton implements HelpUpdater {
    /**
     * path and nodename feed getHelpString and stay null until setHelp is called.
     */
    String path;
    String nodename;
    Border raised_b=new BevelBorder(BevelBorder.RAISED);
    Border lowered_b=new BevelBorder(BevelBorder.LOWERED);
    Insets insets=new Insets(1,1,1,1);
    private EmptyBorder defBorder=new EmptyBorder(insets);
    private Color raisedColor=new Color(119, 133, 158);
    private LineBorder raisedBorder=new LineBorder(new Color(8, 35, 107));
    private Color lowColor=new Color(181,190,214);
    /**
     * Pressed look: a dark line plus one empty pixel at top and left, which shifts the content
     * down and right.
     */
    private CompoundBorder lowBorder=new CompoundBorder(new LineBorder(new Color(8, 35, 107)),new EmptyBorder(new Insets(1,1,0,0)));

    /**
     * Creates a button with no set text or icon.
     */
    public BlazeButton() {
        this(null, null);
    }

    /**
     * Creates a button with text.
     *
     * @param text the text of the button
     */
    public BlazeButton(String text) {
        this(text, null);
    }

    /**
     * Creates a button where properties are taken from the
     * <code>Action</code> supplied.
     */
    public BlazeButton(Action a) {
        // this() runs init first, so the listeners already exist when the action is attached.
        this();
        setAction(a);
    }

    /**
     * Creates a button with an icon.
     *
     * @param icon the Icon image to display on the button
     */
    public BlazeButton(Icon icon) {
        this(null, icon);
    }

    /**
     * Creates a button with initial text and an icon.
     *
     * @param text the text of the button
     * @param icon the Icon image to display on the button
     */
    public BlazeButton(String text, Icon icon) {
        super(text, icon);
        init();
    }

    /**
     * Installs the Windows button UI whatever look and feel is active, then starts in the flat
     * default state.
     */
    protected void init() {
        setUI(WindowsButtonUI.createUI(this));
        setFocusPainted(true);
        defaultState();

        // Gaining or losing focus always drops any hover or pressed look.
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                defaultState();
            }
            public void focusGained(FocusEvent evt) {
                defaultState();
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                if(isEnabled()) raisedState();
                // The status bar shows the action's LONG_DESCRIPTION, or else the tooltip. A null
                // tooltip is shown as a blank.
                if(getAction() != null && getAction().getValue(Action.LONG_DESCRIPTION) != null) BlazeStatusBar.setStatus((String)getAction().getValue(Action.LONG_DESCRIPTION));
                else BlazeStatusBar.setStatus(getToolTipText());
                HelpContextManager.getInstance().updateHelp(BlazeButton.this);
            }
            public void mouseExited(MouseEvent evt) {
                defaultState();
                BlazeStatusBar.setStatus("");
                HelpContextManager.getInstance().stopHelp();
            }
            public void mousePressed(MouseEvent evt) {
                if(isEnabled()) loweredState();
            }
            public void mouseReleased(MouseEvent evt) {
                if(isEnabled()) {
                    // A release while still lowered returns to the raised look, because the
                    // pointer is taken to be over the button.
                    if(isLoweredState()) raisedState();
                    else defaultState();
                } else defaultState();
            }
        });
    }

    final void raisedState() {
        setBorder(raisedBorder);
        setBackground(raisedColor);
    }

    final void loweredState() {
        setBorder(lowBorder);
        setBackground(lowColor);
    }

    /**
     * The pressed state is read from the background color, not from a field. Setting lowColor from
     * elsewhere would read as pressed.
     */
    final boolean isLoweredState() {
        return getBackground().equals(lowColor);
    }

    final void defaultState() {
        setBorder(defBorder);
        setBackground(UIManager.getColor("MenuBar.background"));
    }

    /**
     * Each repaint re-syncs the component's enabled flag with the action's.
     */
    public void repaint () {
        setEnabled(isEnabled());
        super.repaint();
    }

    /**
     * With an action the button's own flag follows the action, so it always agrees with isEnabled
     * and Swing's model sync cannot swing back and forth.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(getAction() != null ? getAction().isEnabled() : b);
    }

    public void setAction(Action a) {
        super.setAction(a);
        if(a != null) setEnabled(a.isEnabled());
    }

    /**
     * With an action, the button is enabled only when both the action and the component are
     * enabled.
     */
    public boolean isEnabled() {
        if(getAction() != null) return getAction().isEnabled() && super.isEnabled();
        return super.isEnabled();
    }

    public String getHelpString() {
        return LanguageManager.getValue(path, nodename);
    }

    public void setHelp(String path, String nodename) {
        this.path=path;
        this.nodename=nodename;
    }

    /**
     * Returns the argument unchanged.
     */
    public String getHelpString(String text) {
        return text;
    }
}
