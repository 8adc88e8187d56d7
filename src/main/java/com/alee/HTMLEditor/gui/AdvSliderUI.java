/*
 * Paints every model's thumb by temporarily moving the base class's thumbRect to each model's
 * position and calling the base paintThumb, then putting the rectangle back. The overriding
 * paintThumb is empty, so the base paint draws no thumb of its own. A custom track listener shares
 * the field dragged across press, drag and release: a press picks a model, each drag clamps that
 * model's new value between the values of its neighbours in model-index order, and a release
 * clears it.
 */
package com.alee.HTMLEditor.gui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Draws one thumb per model of an AdvSlider and lets the mouse drag each of them between its
 * neighbours. Every move is told to the slider's change listeners with the slider as source.
 */
public class AdvSliderUI extends BasicSliderUI {
    private final AdvSlider advSlider;
    private BoundedRangeModel dragged;

    public AdvSliderUI(AdvSlider slider) {
        super(slider);
        advSlider = slider;
    }

    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        // The base class uses thumbRect for layout and hit testing, so it is copied here and
        // restored after the loop.
        Rectangle own = new Rectangle(thumbRect);
        for (Enumeration e = advSlider.getModels(); e.hasMoreElements();) {
            // Centres the thumb on the value's x: for x = 100 and a thumb 11 wide, thumbRect.x is
            // 100 - 5 = 95.
            thumbRect.x = xPositionForValue(((BoundedRangeModel) e.nextElement()).getValue()) - own.width / 2;
            // Calls the base painter because this class's own paintThumb draws nothing.
            super.paintThumb(g);
        }
        thumbRect.setBounds(own);
    }

    /**
     * The slider's own value has no thumb.
     */
    public void paintThumb(Graphics g) {
    }

    protected TrackListener createTrackListener(JSlider slider) {
        return new TrackListener() {
            // The base press handling is not run, so a press never moves the slider's own value.
            public void mousePressed(MouseEvent e) {
                // The nearest thumb within a thumb's width of the click is taken.
                dragged = null;
                // Only the x distance counts. Starting at the thumb width means a click farther
                // than that picks nothing, and with <= a tie goes to the later model.
                int best = thumbRect.width;
                for (Enumeration en = advSlider.getModels(); en.hasMoreElements();) {
                    BoundedRangeModel model = (BoundedRangeModel) en.nextElement();
                    int d = Math.abs(xPositionForValue(model.getValue()) - e.getX());
                    if (d <= best) {
                        best = d;
                        dragged = model;
                    }
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (dragged == null)
                    return;
                // Clamps the value to the neighbours' values: with neighbours at 20 and 50, a drag
                // to 60 gives 50, so thumbs can meet but never cross.
                int i = advSlider.getModelIndex(dragged);
                int value = valueForXPosition(e.getX());
                if (i > 0)
                    value = Math.max(value, advSlider.getValueBySlider(i - 1));
                if (i < advSlider.getSliderCount() - 1)
                    value = Math.min(value, advSlider.getValueBySlider(i + 1));
                // Nothing is painted or told when the clamped value equals the current one.
                if (value != dragged.getValue()) {
                    dragged.setValue(value);
                    advSlider.repaint();
                    ChangeEvent event = new ChangeEvent(advSlider);
                    ChangeListener[] listeners = advSlider.getChangeListeners();
                    // The listeners are called directly with an event made here, not through the
                    // slider's model.
                    for (int j = 0; j < listeners.length; j++)
                        listeners[j].stateChanged(event);
                }
            }

            public void mouseReleased(MouseEvent e) {
                dragged = null;
            }
        };
    }
}
