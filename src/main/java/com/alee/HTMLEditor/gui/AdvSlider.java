/*
 * A JSlider that keeps its own list of range models, one per value, beside the slider's usual
 * model, and installs an AdvSliderUI to present them. Values come either from an array of start
 * values in the four-argument constructor or one at a time from addSlider. Each new model picks up
 * the change listeners registered on the slider at that moment. setMinimum and setMaximum push the
 * new bound to every listed model and to the slider's own model, and remember it for values added
 * later.
 */
package com.alee.HTMLEditor.gui;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.SliderUI;

public class AdvSlider extends JSlider
{
    /**
     * Each entry is a DefaultBoundedRangeModel with zero extent. Its position in this Vector is
     * the index used by getValueBySlider, setValueBySlider and getModelByIndex.
     */
    protected Vector models=new Vector();
    /**
     * These bounds are used by addSlider. Only setMinimum and setMaximum change them, so after the
     * four-argument constructor they are still 0 and 100, because that constructor passes min and
     * max only to the models it builds.
     */
    private int maximum=100;
    private int minimum=0;

    /**
     * Creates a <code>JSlider</code> with the specified
     * orientation and the range 0 to 100 and initial
     * value 50. Orientation can be either:
     * <ul>
     * <li><code>SwingConstants.VERTICAL</code>, or
     * <li><code>SwingConstants.HORIZONTAL</code>.
     * </ul>
     * @see SwingConstants
     */
    public AdvSlider(int orientation)
    {
        super(orientation);
    }

    public AdvSlider(int orientation, int[] values, int min, int max) {
        super(orientation);
        initModels(values, min, max);
    }

    private void initModels(int[] values, int min, int max){
        for (int i = 0; i < values.length; i++) {
            DefaultBoundedRangeModel model = new DefaultBoundedRangeModel(values[i],0, min, max);
            models.add(model);

            // Copies the slider's current change listeners onto the new model, so they see changes
            // to this value as well as to the slider's own model.
            int listenerCount = listenerList.getListenerCount(ChangeListener.class);
            for (int j = 0; j < listenerCount; j++)
                model.addChangeListener(listenerList.getListeners(ChangeListener.class)[j]);
        }
    }

    public void setUI(SliderUI ui) {
        // Whatever UI is passed in, an AdvSliderUI bound to this slider is installed.
        super.setUI(new com.alee.HTMLEditor.gui.AdvSliderUI(this));
    }

    public java.util.Enumeration getModels(){
        if (models != null) return models.elements();
        return new Vector().elements();
    }

    public int getSliderCount(){
        return models.size();
    }

    /**
     * Vector.get throws ArrayIndexOutOfBoundsException when i is outside 0 to getSliderCount()-1.
     */
    public int getValueBySlider(int i){
        return ((BoundedRangeModel)models.get(i)).getValue();
    }

    public void setValueBySlider(int index, int value) {
        ((BoundedRangeModel)models.get(index)).setValue(value);
    }

    /**
     * DefaultBoundedRangeModel clamps each model's value to the new maximum before the slider's
     * own model is updated.
     */
    public void setMaximum(int maximum) {
        for (int i = 0; i < models.size(); i++) {
            BoundedRangeModel model = (BoundedRangeModel) models.elementAt(i);
            model.setMaximum(maximum);

        }
        this.maximum = maximum;
        super.setMaximum(maximum);
    }

    public void setMinimum(int minimum) {
        for (int i = 0; i < models.size(); i++) {
            BoundedRangeModel model = (BoundedRangeModel) models.elementAt(i);
            model.setMinimum(minimum);

        }
        this.minimum = minimum;
        super.setMinimum(minimum);
    }

    /**
     * A value outside the stored minimum and maximum makes the DefaultBoundedRangeModel
     * constructor throw IllegalArgumentException, and in that case nothing is added.
     */
    public void addSlider(int value) {
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel(value,0, minimum, maximum);
        models.add(model);

        int listenerCount = listenerList.getListenerCount(ChangeListener.class);
        for (int j = 0; j < listenerCount; j++)
            model.addChangeListener(listenerList.getListeners(ChangeListener.class)[j]);
    }

    public BoundedRangeModel getModelByIndex(int index){
        return (BoundedRangeModel)models.get(index);
    }

    public int getModelIndex(BoundedRangeModel model){
        // Returns -1 when the model is not in the list.
        return  models.indexOf(model);
    }

    public int getModelCount(){
        return getSliderCount();

    }


}
