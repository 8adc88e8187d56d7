/*
 * Flow layout that, after placing children, sets the container's preferred height to the lowest
 * child bottom plus the horizontal gap and lays out the parent again so it can resize.
 */
package com.alee.blaze.misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;

/**
 * Flow layout that stretches the container's preferred height to fit its children.
 */
public class AdvFlowLayout extends FlowLayout {

	public AdvFlowLayout() {
		super();
	}

	public AdvFlowLayout(int align) {
		super(align);
	}

	public AdvFlowLayout(int align, int hgap, int vgap)
	{
		super(align, hgap, vgap);
	}

	public void layoutContainer(Container target) {
		super.layoutContainer(target);

		synchronized (target.getTreeLock()) {
			int maxY = 0;
			Component[] children = target.getComponents();

			for (int i = 0 ; i < children.length ; i++) {
				Component child = children[i];

				// E.g. a child at y 40 with height 25 and hgap 5 gives 70; the largest value,
				// truncated to int, wins.
				double aChY = child.getSize().getHeight()
					 + child.getLocation().getY() + getHgap();

				if (aChY > maxY)
					maxY = (new Double(aChY)).intValue();
			}

			Dimension panelSize = target.getSize();
			panelSize.height = maxY;
			JComponent panel = (JComponent)target;
			panel.setPreferredSize(panelSize);
			target.getParent().layout();
		}
	}
}
