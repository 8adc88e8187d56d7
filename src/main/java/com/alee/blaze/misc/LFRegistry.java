package com.alee.blaze.misc;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A single shared registry, created on the first getInstance call.
 */
public class LFRegistry {

	protected static LFRegistry instance;

	/**
	 * Components registered for look-and-feel updates
	 */
	private Vector components = new Vector();

	protected LFRegistry() {
	// use getInstance()
	}

	public static LFRegistry getInstance() {
		if (instance == null) {
			instance = new LFRegistry();
		}
		return instance;
	}

	/**
	 * Adds a component to the list of components whose look and feel is updated.
	 */
	public void add(JComponent component) {
		// Duplicates are ignored, so each component tree is updated only once per call.
		if (!components.contains(component)) {
			components.add(component);
		}
	}

	/**
	 * Removes a component from the list of components whose look and feel is updated.
	 */
	public void remove(JComponent component) {
		components.remove(component);
	}

	public void updateLookAndFeel() {
		// refreshes all registered components
		for (int i = 0; i < components.size(); i++) {
			JComponent component = (JComponent) components.get(i);
			// Refreshes the whole subtree under each registered component; call it after the look
			// and feel has been changed in UIManager.
			SwingUtilities.updateComponentTreeUI(component);
		}
	}

}
