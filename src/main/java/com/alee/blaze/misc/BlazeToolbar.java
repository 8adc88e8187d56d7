/*
 * A Swing tool bar whose UI delegate gives the floating frame, created when the bar is torn off,
 * the application's small logo as its window icon.
 */
package com.alee.blaze.misc;

import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.plaf.ToolBarUI;
import javax.swing.plaf.basic.BasicToolBarUI;

public class BlazeToolbar extends JToolBar {

	/**
	 * Each tool bar gets its own delegate, which replaces the look and feel's default when the
	 * constructor installs it.
	 */
	private ToolBarUI ui = new BlazeToolbarUI(this);

	public BlazeToolbar() {
		super();
		setUI(ui);
	}

	public static class BlazeToolbarUI extends BasicToolBarUI {

		private final BlazeToolbar toolbar;

		public BlazeToolbarUI(BlazeToolbar toolbar) {
			this.toolbar = toolbar;
		}

		protected JFrame createFloatingFrame(JToolBar toolbar) {

			JFrame frame = super.createFloatingFrame(toolbar);

			frame.setIconImage(BlazeImg.getImageIcon("common/logo16.gif").getImage());

			return frame;
		}
	}
}
