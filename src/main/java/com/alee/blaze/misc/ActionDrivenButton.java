package com.alee.blaze.misc;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class ActionDrivenButton extends JButton {

	public ActionDrivenButton() {
		this(null, null);
	}

	public ActionDrivenButton(String text) {
		this(text, null);
	}

	public ActionDrivenButton(Action a) {
		this();
		setAction(a);
	}

	public ActionDrivenButton(Icon icon) {
		this(null, icon);
	}

	public ActionDrivenButton(String text, Icon icon) {
		super(text, icon);
	}


	/**
	 * Re-reads the enabled state before every repaint, so the button's look follows the attached
	 * action.
	 */
	public void repaint() {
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


    /**
     * With an action set, the action's state wins over the button's own flag.
     */
    public boolean isEnabled()
    {
        if (getAction() != null)
            return getAction().isEnabled();
        else
            return super.isEnabled();
    }

}
