/*
 * A modal dialog for viewing and editing the attributes of an HTML image element: width, height,
 * keep-proportions, vspace, hspace, border, alt text and alignment. The image's src is resolved
 * against a base URL and loaded, and its natural size seeds two sliders and a property table. A
 * slider move, the reset button or a committed table edit calls scalingImg, which writes the new
 * size into the shared ImageProperty objects, keeps the aspect ratio when asked and redraws a
 * scaled preview. The table cell editors write user input straight into those same ImageProperty
 * objects. The getters read those objects once showDialog returns OK.
 */
package com.alee.HTMLEditor.dialogs;

import com.alee.util.gui.WholeNumberField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.AbstractDocument;
import javax.swing.text.html.HTML;

public class DefaultImagePropertiesDialog extends JDialog implements ImagePropertiesDialog, TableModelListener{
    /**
     * Shared value holders. The table model, the cell editors, scalingImg and the public getters
     * all read and write these same instances, so an edit in any one place is seen by the others.
     */
    protected ImageProperty width, height, proportSize, vspace, hspace, border,
            alt, align;
    protected JButton ok, cancel, normalSize;
    /**
     * Their ranges start at 1 and end at twice the larger natural dimension (set in initDialog).
     * Their values mirror the width and height properties.
     */
    private JSlider horSlider = new JSlider(JSlider.HORIZONTAL);
    private JSlider verSlider = new JSlider(JSlider.VERTICAL);
    JTable propertiesTable = new JTable();
    protected TitledBorder imgTitleBorder, propTitleBorder;
    protected JLabel img = new JLabel();
    /**
     * Null when the src URL could not be built. Every place that scales the preview checks this
     * first.
     */
    private ImageIcon originalImage;
    protected AbstractDocument.LeafElement imageElement;
    private int normalWidth, normalHeight;
    /**
     * Aspect ratio as a float. For a 200x100 image it is 2.0, so a width of 300 gives a height of
     * round(300 / 2.0) = 150.
     */
    private float proportional; //normalWidth/normalHeight
    /**
     * Distinct codes passed to scalingImg to say what triggered the rescale. Only their inequality
     * matters.
     */
    private static final int NORMAL_SIZE = 99, WIDTH_CHANGE = 1000, HEIGHT_CHANGE = 2000, PROPORTIONAL_PROPERTY = 3000;
    /**
     * Set to false while scalingImg moves the sliders itself, so their change listeners do not
     * call scalingImg again.
     */
    private boolean flagSliderStateChange = true;
    /**
     * Holds OK_OPTION or CANCEL_OPTION after a button press. If the window is closed some other
     * way, it keeps its earlier value.
     */
    private int pressedButton;


    /**
     * The dialog is modal (the second super argument), so showDialog blocks until the dialog is
     * hidden.
     */
    public DefaultImagePropertiesDialog(JFrame frame, URL baseUrl, AbstractDocument.LeafElement imageElement) {
        super(frame, true);
        try {
            // Resolves the src attribute relative to baseUrl. An absolute src overrides the base,
            // and a relative one like "img/a.png" is appended to the base's directory.
            URL url = new URL(baseUrl, (String)imageElement.getAttribute(HTML.Attribute.SRC));
            this.originalImage = new ImageIcon(url);
            normalWidth = originalImage.getIconWidth();
            normalHeight = originalImage.getIconHeight();
            proportional = (float)normalWidth/(float)normalHeight;
            this.img = new JLabel(originalImage);
        } catch (MalformedURLException e){
            e.printStackTrace();
            this.img = new JLabel(getImageNotFoundMsg());
        }
        this.imageElement = imageElement;
        // The order matters. initDialog uses the buttons and borders made in initLabelNames, and
        // it builds the ImageProperty objects through getProperties. initProperties can only fill
        // them after that.
        initLabelNames();
        initDialog();
        initProperties();
        // The listeners are attached only after initProperties has set the slider values, so that
        // the first setValue calls do not trigger scaling.
        horSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if(flagSliderStateChange){
                    scalingImg(WIDTH_CHANGE);
                }
            }
        });
        verSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if(flagSliderStateChange){
                    scalingImg(HEIGHT_CHANGE);
                }
            }
        });
        normalSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                scalingImg(NORMAL_SIZE);
            }
        });
        pack();
        // Centres the dialog over the frame. A frame at x=100 with width 800 and a dialog width of
        // 500 gives x = 100 + 150 = 250.
        setLocation(frame.getX() + (frame.getWidth()-this.getWidth())/2, frame.getY() + (frame.getHeight()- this.getHeight())/2);
    }

    /**
     * show() blocks on the modal dialog until an OK or Cancel handler calls hide(), and then the
     * recorded button is returned.
     */
    public int showDialog(){
        show();
        return pressedButton;
    }

    private void initDialog() {
        // GridLayout places the image panel and the property panel side by side in equal cells, in
        // the order they are added.
        JPanel mainPanel = new JPanel(new GridLayout(1, 2));
        JPanel imgPanel = new JPanel(new BorderLayout());

        JPanel imgViewPanel = new JPanel(new BorderLayout());
        imgViewPanel.setBorder(imgTitleBorder);
        JScrollPane spImg = new JScrollPane(img);
        spImg.setPreferredSize(new Dimension(250, 150));
        JPanel horSliderPanel = new JPanel(new BorderLayout());
        JPanel verSliderPanel = new JPanel(new BorderLayout());
        horSliderPanel.add(spImg, BorderLayout.CENTER);
        horSliderPanel.add(horSlider, BorderLayout.SOUTH);
        verSliderPanel.add(verSlider, BorderLayout.CENTER);
        verSliderPanel.add(normalSize, BorderLayout.SOUTH);
        imgViewPanel.add(horSliderPanel, BorderLayout.CENTER);
        imgViewPanel.add(verSliderPanel, BorderLayout.EAST);
        horSlider.setMinimum(1);
        // For a 200x100 image both maxima are 400, which allows enlarging up to double the larger
        // side. tableChanged raises a maximum if a typed value goes beyond it.
        horSlider.setMaximum(Math.max(normalWidth, normalHeight) * 2);
        verSlider.setMinimum(1);
        verSlider.setMaximum(Math.max(normalWidth, normalHeight) * 2);
        // Inverted so the vertical slider's value grows downward.
        verSlider.setInverted(true);
        imgPanel.add(imgViewPanel, BorderLayout.CENTER);
        JPanel propertPanel = new JPanel(new BorderLayout());
        propertPanel.setBorder(propTitleBorder);
        JScrollPane sp = new JScrollPane(propertiesTable);
        sp.setPreferredSize(new Dimension(250, 200));
        propertPanel.add(sp);
        initTableProperties();
        JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        initToolBar(butPanel);
        mainPanel.add(imgPanel, BorderLayout.WEST);
        mainPanel.add(propertPanel, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(butPanel, BorderLayout.SOUTH);
    }


    private void initTableProperties() {
        DefaultTableColumnModel colModel = new DefaultTableColumnModel();
        // The constructor arguments are model column indices: 0 is the property name and 1 is the
        // ImageProperty object.
        TableColumn columnPropName = new TableColumn(0);
        columnPropName.setHeaderValue(getPropertyColumnLabel());
        colModel.addColumn(columnPropName);
        TableColumn columnPropValue = new TableColumn(1);
        columnPropValue.setHeaderValue(getValueColumnLabel());
        colModel.addColumn(columnPropValue);
        TablePropertiesModel dataModel = new TablePropertiesModel(this, getProperties());
        // The dialog listens to its own model, so each committed edit reaches tableChanged.
        dataModel.addTableModelListener(this);
        propertiesTable.setRowHeight(20);
        propertiesTable.setModel(dataModel);
        propertiesTable.setColumnModel(colModel);
        // The renderer and editor are registered for the ImageProperty class, which getColumnClass
        // reports for column 1, so they serve only the value column.
        propertiesTable.setDefaultRenderer(ImageProperty.class, new AdvCellRenderer(this));
        propertiesTable.setDefaultEditor(ImageProperty.class, new AdvCellEditorManager(this));
    }

    /**
     * Runs after JTable.editingStopped has called setValueAt on the model. By then the editor has
     * already written the new value into the ImageProperty. The dialog only has to sync the
     * sliders and the preview.
     */
    public void tableChanged(TableModelEvent e){
        if(e.getType() == TableModelEvent.UPDATE){
            int widthInt = ((Integer)width.getValue()).intValue();
            int heightInt = ((Integer)height.getValue()).intValue();
            // JSlider clamps values to its range, so the maximum is raised first. Typing 500 when
            // the maximum is 400 would otherwise leave the slider, and then the width, at 400.
            if( horSlider.getMaximum() < widthInt){
                horSlider.setMaximum(widthInt);
            }
            if( verSlider.getMaximum() < heightInt){
                verSlider.setMaximum(heightInt);
            }

            // Compares by identity against the edited row's ImageProperty. Setting a slider value
            // fires its change listener, which then runs scalingImg with that slider's change
            // code.
            if( propertiesTable.getValueAt(e.getLastRow(), e.getColumn()).equals(width)){
                horSlider.setValue(widthInt);
            } else if( propertiesTable.getValueAt(e.getLastRow(), e.getColumn()).equals(height)){
                verSlider.setValue(heightInt);
            } else if ( propertiesTable.getValueAt(e.getLastRow(), e.getColumn()).equals(proportSize) ){
                // Toggling the proportional check box rescales at once, deriving height from the
                // current width.
                scalingImg(PROPORTIONAL_PROPERTY);
            }
        }
    }

    /**
     * Finds the new width and height from the trigger, applies the aspect ratio when proportional
     * is on, puts the final size back on the sliders and redraws the preview.
     */
    private void scalingImg(int whatChange){
        // Restores the natural size from the image as loaded.
        if( whatChange == NORMAL_SIZE){
            width.setValue(new Integer(normalWidth));
            height.setValue(new Integer(normalHeight));
            // Slider updates made here must not fire scalingImg again, so the flag is cleared
            // around them.
            flagSliderStateChange = false;
            horSlider.setValue(getImageWidth());
            verSlider.setValue(getImageHeight());
            flagSliderStateChange = true;
        } else {
            // Width always comes from the horizontal slider, which tableChanged has already set
            // when the width was typed in.
            width.setValue(new Integer(horSlider.getValue()));
            // For a proportional toggle the height is recomputed below instead of being taken from
            // the slider.
            if( whatChange != PROPORTIONAL_PROPERTY)
                height.setValue(new Integer(verSlider.getValue()));
            if( ((Boolean)proportSize.getValue()).booleanValue() ){
                // Width leads: with proportional = 2.0 and width 300, the height becomes 150.
                // Math.max keeps the result at least 1; with ratio 4.0 and width 1, round(0.25) =
                // 0 is raised to 1.
                if( whatChange == WIDTH_CHANGE || whatChange == PROPORTIONAL_PROPERTY ){
                    height.setValue(new Integer(Math.max(Math.round(getImageWidth()/proportional), 1)));
                } else if( whatChange == HEIGHT_CHANGE ){
                    width.setValue(new Integer(Math.max(Math.round(getImageHeight()*proportional), 1)));
                }
                // The sliders are synced to the derived size so both show the values that were
                // kept.
                flagSliderStateChange = false;
                horSlider.setValue(getImageWidth());
                verSlider.setValue(getImageHeight());
                flagSliderStateChange = true;
            }
        }
        // no image to scale when its URL could not be built
        if(originalImage != null)
            img.setIcon(new ImageIcon(originalImage.getImage().getScaledInstance(getImageWidth(), getImageHeight(), Image.SCALE_FAST)));
        // Redraws the value column so the table shows the width and height changed here.
        propertiesTable.repaint();
    }


    protected String getValueColumnLabel() {
        return "Value";
    }

    protected String getPropertyColumnLabel() {
        return "Property";
    }

    protected String getImageNotFoundMsg(){
        return "Image not found";
    }

    /**
     * Builds fresh property objects and fixes the table's row order. Row 0 is the proportional
     * flag, then width and height.
     */
    private ImageProperty[] getProperties(){
        createProperties();
        ImageProperty[] props = new ImageProperty[8];
        props[0] = proportSize;
        props[1] = width;
        props[2] = height;
        props[3] = vspace;
        props[4] = hspace;
        props[5] = border;
        props[6] = alt;
        props[7] = align;
        return props;
    }

    /**
     * Creates the dialog title, the borders, the buttons and the compact "N" reset button.
     */
    protected void initLabelNames(){
        setTitle("Image properties");
        imgTitleBorder = new TitledBorder("Image");
        propTitleBorder = new TitledBorder("Properties");
        ok = new JButton("  OK  ");
        cancel = new JButton("Cancel");
        normalSize = new JButton("N");
        normalSize.setMargin(new Insets(0, 0, 0, 0));
        normalSize.setPreferredSize(new Dimension(15, 15));
        normalSize.setToolTipText("Image scaling to normal size");
        ok.setToolTipText("OK");
        cancel.setToolTipText("Cancel");
    }

    //Field initialization of ImageProperty objects
    protected void createProperties(){
        width = new ImageProperty("Width");
        height = new ImageProperty("Height");
        proportSize = new ImageProperty("Proportional size");
        vspace = new ImageProperty("VSpace");
        hspace = new ImageProperty("HSpace");
        border = new ImageProperty("Border");
        alt = new ImageProperty("Alternative text");
        align = new ImageProperty("Align");
    }

    /**
     * The runtime type of each value (Integer, Boolean, String or ComboBoxValues) later decides
     * which editor and renderer the value column uses.
     */
    protected void initProperties(){
        width.setValue(getIntegerValue(HTML.Attribute.WIDTH));
        height.setValue(getIntegerValue(HTML.Attribute.HEIGHT));
        vspace.setValue(getIntegerValue(HTML.Attribute.VSPACE));
        hspace.setValue(getIntegerValue(HTML.Attribute.HSPACE));
        // A border attribute is shown as a check box: any nonzero number means checked, and 0, a
        // missing value or an unparsable value means unchecked.
        border.setValue(new Boolean(getIntegerValue(HTML.Attribute.BORDER).intValue()==0 ? false : true));
        proportSize.setValue(new Boolean(true));
        alt.setValue(getStringValue(HTML.Attribute.ALT));
        // The default "none" matches the first entry from getAlignValues.
        String selectedAlign = "none";
        if(imageElement.isDefined(HTML.Attribute.ALIGN)) selectedAlign = imageElement.getAttribute(HTML.Attribute.ALIGN).toString();
        align.setValue(new ComboBoxValues(getAlignValues(), selectedAlign));
        // With no width or height attribute the values are 0. The sliders clamp these to their
        // minimum of 1, but the properties stay 0 until the user edits them.
        horSlider.setValue(((Integer)width.getValue()).intValue());
        verSlider.setValue(((Integer)height.getValue()).intValue());
        // The scaled preview is drawn only for a positive size. Otherwise the label keeps the
        // image at its natural size from the constructor.
        if(originalImage != null && getImageWidth() > 0 && getImageHeight() > 0)
            img.setIcon(new ImageIcon(originalImage.getImage().getScaledInstance(getImageWidth(), getImageHeight(), Image.SCALE_FAST)));
    }

    /**
     * Returns the attribute as an Integer, or 0 when it is absent or not a whole number; for
     * example "50%" gives 0.
     */
    private Integer getIntegerValue(HTML.Attribute attr){
        Integer i = new Integer(0);
        try {
            if(imageElement.isDefined(attr)) i = new Integer((String)imageElement.getAttribute(attr));
        } catch (NumberFormatException e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Returns the attribute as text, or an empty string when it is absent.
     */
    private String getStringValue(HTML.Attribute attr){
        if(imageElement.isDefined(attr)) return imageElement.getAttribute(attr).toString();
        return "";
    }

    /**
     * Adds OK and Cancel, wires them to record the pressed button, and makes OK the default button
     * so Enter triggers it.
     */
    protected void initToolBar(JPanel butPanel){
        butPanel.add(ok);
        butPanel.add(cancel);

        ok.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Stop any editing process
                propertiesTable.editingStopped(new ChangeEvent(ok));

                // Invalid sizes keep the dialog open with no message.
                if(!checkFields()) return;
                // OK_OPTION is only recorded after the checks pass, so showDialog reports OK only
                // with a width and height of at least 1.
                pressedButton = OK_OPTION; // OK
                hide();
            }
        });

        cancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae){
                // Cancel closes without any check.
                pressedButton = CANCEL_OPTION; // Cancel
                hide();
            }
        });
        getRootPane().setDefaultButton(ok);
    }

    /**
     * Rejects the dialog while either dimension is below 1, for example when the element had no
     * width or height attribute and the user did not set one.
     */
    protected boolean checkFields(){
        if((getImageWidth()<1)||(getImageHeight()<1)) {
            return false;
        }
        return true;
    }

    /**
     * The choices offered for the align property. Its first entry is the default used when the
     * element has no align attribute.
     */
    protected Vector getAlignValues(){
        Vector v = new Vector();
        v.add( new String("none"));
        v.add( new String("left") );
        v.add( new String("center") );
        v.add( new String("right") );
        return v;
    }

    public int getImageVspace(){
        return ((Integer)vspace.getValue()).intValue();
    }

    public int getImageHspace(){
        return ((Integer)hspace.getValue()).intValue();
    }

    /**
     * The value is always an Integer here: initProperties sets one, and the number editor only
     * ever writes parsed Integers.
     */
    public int getImageWidth(){
        return ((Integer)width.getValue()).intValue();
    }

    public int getImageHeight(){
        return ((Integer)height.getValue()).intValue();
    }

    /**
     * Returns the chosen alignment as text, which includes "none" when nothing was set.
     */
    public String getAlign(){
        return ((ComboBoxValues)align.getValue()).getSelectedObj().toString();
    }

    public boolean hasBorder(){
        return ((Boolean)border.getValue()).booleanValue();
    }

    public String getAlt(){
        return alt.getValue().toString();
    }


    /**
     * A named, mutable cell value. The table shows the name in column 0 and the object itself in
     * column 1, and editors change its value in place.
     */
    public class ImageProperty{
        private String name;
        /**
         * Until setValue is called the value is an empty String, so it renders and edits as text.
         */
        private Object value = "";

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public ImageProperty(String name){
            this.name = name;
        }
    }


    /**
     * The choices of a drop-down plus the current selection. The combo editor fills its list from
     * these and writes the selection back.
     */
    public class ComboBoxValues {
        private Vector values;
        Object selectedObj;

        public Vector getValues() {
            return values;
        }

        public Object getSelectedObj() {
            return selectedObj;
        }

        public void setSelectedObj(Object selectedObj) {
            this.selectedObj = selectedObj;
        }

        /**
         * Selects the first choice. An empty Vector makes firstElement throw
         * NoSuchElementException.
         */
        public ComboBoxValues(Vector values){
            this(values, values.firstElement());
        }

        public ComboBoxValues(Vector values, Object selectedObj){
            this.values = values;
            this.selectedObj = selectedObj;
        }
    }



    /**
     * Each constructor wraps one kind of component and replaces the inherited delegate. setValue
     * unwraps the ImageProperty and getCellEditorValue writes the component's state back into that
     * same object and returns it.
     */
    public static class AdvDefaultCellEditor extends DefaultCellEditor{
        final DefaultImagePropertiesDialog dialog;
        public AdvDefaultCellEditor(final DefaultImagePropertiesDialog dialog, final JCheckBox checkBox){
            super(checkBox);
            this.dialog = dialog;
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            // The table passes the whole ImageProperty as the cell value, so the delegate must
            // unwrap it rather than use the value directly.
            this.delegate = new EditorDelegate(){
                // editor for a Boolean value
                public void setValue(Object value){
                    checkBox.setSelected(((Boolean)((ImageProperty)value).getValue()).booleanValue());
                    this.value = value;
                }

                // Stores the check box state into the property itself. The model's setValueAt then
                // only needs to signal the update.
                public Object getCellEditorValue(){
                    ((ImageProperty)value).setValue(new Boolean(checkBox.isSelected()));
                    return value;
                }

                // Ends the edit through the dialog's table, which reads the value from the table's
                // own editor and calls setValueAt.
                public void actionPerformed(ActionEvent e) {
                    dialog.propertiesTable.editingStopped(new ChangeEvent(checkBox));
                }
            };
            checkBox.addActionListener(delegate);
        }

        public AdvDefaultCellEditor(final DefaultImagePropertiesDialog dialog, final JTextField textField){
            super(textField);
            this.dialog = dialog;
            textField.setBorder(new LineBorder(Color.black));
            this.delegate = new EditorDelegate(){
                //editor for a String value
                public void setValue(Object value){
                    textField.setText((String)((ImageProperty)value).getValue());
                    this.value=value;
                }
                // Stores the field's text in the property without conversion.
                public Object getCellEditorValue(){
                    ((ImageProperty)value).setValue(textField.getText());
                    return value;
                }

                public void actionPerformed(ActionEvent e) {
                    dialog.propertiesTable.editingStopped(new ChangeEvent(textField));
                }
            };
            textField.addActionListener(delegate);
        }

        public AdvDefaultCellEditor(final DefaultImagePropertiesDialog dialog, final WholeNumberField number){
            super(number);
            this.dialog = dialog;
            number.setBorder(new LineBorder(Color.black));
            this.delegate = new EditorDelegate(){
                //editor for an Integer value
                public void setValue(Object value){
                    number.setText(((ImageProperty)value).getValue().toString());
                    this.value=value;
                }
                // Text that does not parse as an Integer, empty text included, leaves the previous
                // number in place. The property is returned either way.
                public Object getCellEditorValue(){
                    Integer i = null;
                    try{
                        i = new Integer(number.getText());
                        ((ImageProperty)value).setValue(i);
                        return value;
                    } catch(NumberFormatException e){}
                    return value;
                }

                public void actionPerformed(ActionEvent e) {
                    dialog.propertiesTable.editingStopped(new ChangeEvent(number));
                }
            };
            number.addActionListener(delegate);
        }

        public AdvDefaultCellEditor(final DefaultImagePropertiesDialog dialog, final JComboBox comboBox){
            super(comboBox);
            this.dialog = dialog;
            // A single JComboBox serves every ComboBoxValues property, so setValue rebuilds its
            // items from the property being edited.
            this.delegate = new EditorDelegate(){
                //editor for a ComboBoxValues value
                public void setValue(Object value){
                    // Clears the previous property's choices before adding this one's.
                    comboBox.removeAllItems();
                    ComboBoxValues comboBoxValues = (ComboBoxValues)((ImageProperty)value).getValue();
                    for(Iterator iterator = comboBoxValues.getValues().iterator(); iterator.hasNext();)
                        comboBox.addItem(iterator.next());
                    comboBox.setSelectedItem(comboBoxValues.selectedObj);
                    this.value = value;
                }
                public Object getCellEditorValue(){
                    ComboBoxValues comboBoxValues = (ComboBoxValues)((ImageProperty)value).getValue();
                    comboBoxValues.setSelectedObj(comboBox.getSelectedItem());
                    return value;
                }
                // A drag does not select the cell, so dragging over the combo does not change the
                // table's selection.
                public boolean shouldSelectCell(EventObject anEvent) {
                    if( anEvent instanceof MouseEvent ) {
                        MouseEvent e = (MouseEvent)anEvent;
                        return e.getID() != MouseEvent.MOUSE_DRAGGED;
                    }
                    return true;
                }
            };
            comboBox.addActionListener(delegate);
        }
    }


        /**
         * Picks one of four component editors per edit from the runtime type of the property
         * value, and passes the calls on to it.
         */
        public static class AdvCellEditorManager extends AbstractCellEditor implements TableCellEditor {
            private AdvDefaultCellEditor textField, checkBox, numberField, comboBox;
            /**
             * The editor chosen by the last getTableCellEditorComponent call. getCellEditorValue
             * reads from it, so the two calls must pair up during one edit.
             */
            private DefaultCellEditor currentComponent;
            private final DefaultImagePropertiesDialog dialog;

            public AdvCellEditorManager(DefaultImagePropertiesDialog dialog){
                this.dialog = dialog;
                textField = new AdvDefaultCellEditor(this.dialog, new JTextField());
                checkBox = new AdvDefaultCellEditor(this.dialog, new JCheckBox());
                numberField = new AdvDefaultCellEditor(this.dialog, new WholeNumberField());
                comboBox = new AdvDefaultCellEditor(this.dialog, new JComboBox());
                currentComponent = null;
            }

            /**
             * A value that is not an ImageProperty, or one with an unknown value type, keeps the
             * previously chosen editor.
             */
            public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
                if(value instanceof ImageProperty){
                    ImageProperty ip = (ImageProperty)value;
                    if (ip.getValue() instanceof String)
                        currentComponent = textField;
                    else if(ip.getValue() instanceof Integer)
                        currentComponent = numberField;
                    else if(ip.getValue() instanceof Boolean){
                        currentComponent = checkBox;
                        // Gives the check box the selection colour so it blends with the selected
                        // row while editing.
                        currentComponent.getComponent().setBackground(table.getSelectionBackground());
                    } else if( ip.getValue() instanceof ComboBoxValues ){
                        currentComponent = comboBox;
                    }
                }
                // Returns null only when no editor has been chosen yet.
                if (currentComponent != null)
                    return currentComponent.getTableCellEditorComponent(table, value, isSelected, row, column);
                else
                    return null;
            }
            public Object getCellEditorValue(){
                if (currentComponent != null)
                    return currentComponent.getCellEditorValue();
                else
                    return null;
            }
        }


        /**
         * Shows String and Integer values as text, Boolean values with a centred check box, and
         * drop-down values as their selected item.
         */
        public static class AdvCellRenderer extends DefaultTableCellRenderer{
            private JCheckBox ch;
            private final DefaultImagePropertiesDialog dialog;

            public AdvCellRenderer(DefaultImagePropertiesDialog dialog){
                this.dialog = dialog;
                ch = new JCheckBox();
                ch.setHorizontalAlignment(SwingConstants.CENTER);
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
                if(value instanceof ImageProperty){
                    ImageProperty ip = (ImageProperty)value;
                    if(ip.getValue() instanceof String || ip.getValue() instanceof Integer){
                        super.getTableCellRendererComponent(table, ip.getValue(), isSelected, hasFocus, row, column);
                        return this;
                    } else if(ip.getValue() instanceof Boolean){
                        ch.setSelected(((Boolean)ip.getValue()).booleanValue());
                        if(isSelected)
                            ch.setBackground(table.getSelectionBackground());
                        else
                            ch.setBackground(Color.white);
                        return ch;
                    } else if( ip.getValue() instanceof ComboBoxValues ){
                        super.getTableCellRendererComponent(table, ((ComboBoxValues)ip.getValue()).selectedObj,  isSelected, hasFocus, row, column);
                    }

                }
                return this;
            }
        }


        /**
         * Exposes the properties as two columns: the name, and the ImageProperty object itself for
         * the renderer and editor to unwrap.
         */
        public static class TablePropertiesModel extends AbstractTableModel{
            private ImageProperty[] props;
            public TablePropertiesModel(DefaultImagePropertiesDialog dialog, ImageProperty[] props){
                this.dialog = dialog;
                this.props = props;
            }

            public int getColumnCount(){
                return 2;
            }

            public int getRowCount(){
                return props.length;
            }

            /**
             * Column 1 returns the live ImageProperty, which is what tableChanged compares against
             * the dialog's fields.
             */
            public Object getValueAt(int rowIndex, int columnIndex){
                if(columnIndex == 0)
                    return props[rowIndex].getName();
                else
                    return props[rowIndex];
            }

            /**
             * aValue is not stored because the editor has already changed the ImageProperty in
             * place. The update event is fired only so that listeners such as tableChanged react.
             */
            public void setValueAt(Object aValue, int rowIndex, int columnIndex){
                fireTableCellUpdated(rowIndex, columnIndex);
            }

            /**
             * Names stay read-only, so editors are only requested for ImageProperty cells.
             */
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {	//only the value column is editable
                return columnIndex == 1;
            }

            /**
             * Reporting ImageProperty.class for column 1 is what links that column to the renderer
             * and editor registered for that class.
             */
            public Class getColumnClass(int columnIndex){
                return (columnIndex == 0) ? String.class : ImageProperty.class;
            }

            public ImageProperty[] getProperties(){
                return props;
            }
            private final DefaultImagePropertiesDialog dialog;
        }


}
