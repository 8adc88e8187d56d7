/*
 * A toggle button that shows its state through borders: an empty border when idle and unselected,
 * a raised bevel on hover and a lowered bevel while pressed or selected. Each constructor runs
 * init to build the borders, registers the button as its own item listener so selection changes
 * swap the border, and then installs the mouse handlers. The press state lives in the per-instance
 * activator and the static activator2, which all instances share, so one button's drag can
 * suppress hover feedback on the others. Entering and leaving the button also update the status
 * bar and start or stop context help. When an Action is attached, the enabled state follows it.
 */
package com.alee.blaze.misc;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.gui.Help.HelpContextManager;
import com.alee.blaze.cm.gui.Help.HelpUpdater;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class BlazeToggleButton extends JToggleButton implements ItemListener, HelpUpdater {

	/**
	 * Keys handed to LanguageManager by getHelpString; both stay null until setHelp is called.
	 */
	String path, nodename;

	protected Border m_raised;

	protected Border m_lowered;

	protected Border m_inactive;

	/**
	 * Shared by every instance: 0 when idle, 1 after an unselected button is pressed, and 2 once
	 * that press has left its button. While it is 2, mouseEntered gives no border feedback on any
	 * button whose own activator is not 2.
	 */
	public static int activator2 = 0;

	/**
	 * This button's own copy of the press state, set together with activator2 and using the same
	 * values.
	 */
	int activator = 0;

	/**
	 * Set only by a press on an unselected button, and cleared on release, so that entering again
	 * during that press shows the lowered border.
	 */
	boolean mousePressed = false;

	public BlazeToggleButton() {
		super();
		init();
		addItemListener(this);
		setMouseListeners();
	}

	public BlazeToggleButton(Action action) {
		super(action);
		init();
		addItemListener(this);
		setMouseListeners();
	}

	public BlazeToggleButton(String text) {
		super(text);
		init();
		addItemListener(this);
		setMouseListeners();
	}

	public BlazeToggleButton(Icon icon) {
		super(icon);
		init();
		addItemListener(this);
		setMouseListeners();
	}

	public BlazeToggleButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		init();
		// The superclass constructor sets the selection before the borders exist and before the
		// item listener is added, and init then resets the border, so the border is set here by
		// hand.
		setBorder(selected ? m_lowered : m_inactive);
		addItemListener(this);
		setMouseListeners();
	}

	public BlazeToggleButton(String text, Icon icon) {
		super(text, icon);
		init();
		addItemListener(this);
		setMouseListeners();
	}

	public BlazeToggleButton(boolean selected, ImageIcon imgUnselected, ImageIcon imgSelected, String tip) {
		super(imgUnselected, selected);
		init();
		// The border is set by hand for the same reason as in the text and icon constructor.
		setBorder(selected ? m_lowered : m_inactive);
		setToolTipText(tip);
		setSelectedIcon(imgSelected);
		addItemListener(this);
		setMouseListeners();
	}

	private void init() {

		setHorizontalAlignment(LEFT);
		setBorderPainted(true);
		m_raised = new BevelBorder(BevelBorder.RAISED);
		m_lowered = new BevelBorder(BevelBorder.LOWERED);
		m_inactive = new EmptyBorder(2, 2, 2, 2);
		setBorder(m_inactive);
		setMargin(new Insets(0, 0, 0, 0));
		setRequestFocusEnabled(false);
	}

	public float getAlignmentY() {
		// A fixed vertical alignment of 0.5 centres the button among its neighbours in box-style
		// layouts such as tool bars.
		return 0.5f;
	}

	public void itemStateChanged(ItemEvent e) {
		setBorder(isSelected() ? m_lowered : m_inactive);
	}

	public void setSelected(boolean selected) {
		boolean oldValue = isSelected();

		// The accessibility event fires only if an accessible context has already been created and
		// the value actually changes.
		if (accessibleContext != null) {
			if (oldValue != selected) {
				if (selected) {
					accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY, null,
							AccessibleState.SELECTED);
				} else {
					accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_STATE_PROPERTY,
							AccessibleState.SELECTED, null);
				}
			}
		}
		model.setSelected(selected);
		// The border is set directly because the model fires no item event when the value is
		// unchanged.
		setBorder(selected ? m_lowered : m_inactive);
	}

	private void setMouseListeners() {
		super.setSelected(isSelected());
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {

			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				BlazeToggleButton source = (BlazeToggleButton) e.getSource();
				// A press that has left another button sets activator2 to 2, so only the button
				// that started that press (activator == 2) still reacts here.
				if (activator2 != 2 || activator == 2)
					if (source.isEnabled()) {
						if (mousePressed == false) {
							if (!isSelected())
								setBorder(m_raised);
							else
								setBorder(source.getBorder());
						} else {
							setBorder(m_lowered);
						}
					}
				// The Action's long description, when present, is preferred over the tool tip for
				// the status bar text.
				if (getAction() != null && getAction().getValue(Action.LONG_DESCRIPTION) != null) {
					BlazeStatusBar.setStatus((String) getAction().getValue(Action.LONG_DESCRIPTION));
				} else {
					BlazeStatusBar.setStatus(getToolTipText());
				}

				// displays help for this JToggleButton
				HelpContextManager.getInstance().updateHelp(BlazeToggleButton.this);
			}

			public void mousePressed(MouseEvent e) {
				// A press on a selected button changes nothing, because its lowered border already
				// shows the pressed state.
				if (!isSelected()) {
					setBorder(m_lowered);
					activator = activator2 = 1;
					mousePressed = true;
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (!isSelected())
					setBorder(m_raised);

				// After a dragged-out press, a release outside the bounds returns the button to
				// the empty border instead of leaving it raised.
				if (activator2 == 2) {
					if (!contains(e.getX(), e.getY()))
						setBorder(m_inactive);
				}
				activator = activator2 = 0;
				mousePressed = false;
				BlazeStatusBar.setStatus("");
			}

			public void mouseExited(MouseEvent e) {
				if (!isSelected()) {
					setBorder(m_inactive);
					// If a press on this button is still held, leaving sets the shared state to 2
					// and keeps the raised border, so the button stays marked as the origin of the
					// press.
					if (activator == 1 || activator == 2) {
						activator = activator2 = 2;
						setBorder(m_raised);
					}
				}
				BlazeStatusBar.setStatus("");

				// stops help for this JToggleButton
				HelpContextManager.getInstance().stopHelp();
			}

		});
	}

	/**
	 * With an action the button's own flag follows the action, so it always agrees with isEnabled
	 * and Swing's model sync cannot swing back and forth.
	 */
	public void setEnabled(boolean b) {
		super.setEnabled(getAction() != null ? getAction().isEnabled() : b);
	}

	public void setAction(Action action) {
		super.setAction(action);
		// setEnabled ignores its argument while an action is attached, so this call simply brings
		// the component's flag into line with the action.
		if (action != null) {
			setEnabled(action.isEnabled());
		}

	}

	public boolean isEnabled() {
		if (getAction() != null) {
			// With an action, the button counts as enabled only when both the action and the
			// component flag are enabled.
			return getAction().isEnabled() && super.isEnabled();
		} else {
			return super.isEnabled();
		}
	}

	/**
	 * Overriden so isEnabled() is called
	 */
	public void repaint() {
		setEnabled(isEnabled());
		super.repaint();
	}

	public String getHelpString() {
		// Looks up the help text using the path and nodename given to setHelp.
		return LanguageManager.getValue(path, nodename); // return default help string
	}

	public void setHelp(String path, String nodename) {
		this.path = path;
		this.nodename = nodename;
	}

	public String getHelpString(String text) {
		// Returns the given text unchanged.
		return text;
	}
}
