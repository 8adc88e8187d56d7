/*
 * Shows a modal dialog for editing a document's attributes as a name label and a text field per
 * row. The caller passes its own attribute table and the list of every attribute name allowed.
 * Edits go into a working copy, `ret_attr`, and are rebuilt into rows by `ViewAttr`. `saveData`
 * writes the visible rows back into the caller's table. It runs before each add or delete and when
 * the dialog closes. The nested `ViewAttribute` dialog picks names to add or remove, changes
 * `ret_attr`, then asks the outer dialog to rebuild its rows.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.misc.BlazeImg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

public class DialogAttrDoc extends JDialog implements ActionListener {

    private static final Category LOG = Category.getInstance("com.alee.blaze.cm.gui.dialogs.DialogAttrDoc");
    private static final String title = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrDoc", "title");
    private static final String addBtnTooltip = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrDoc", "addBtnTooltip");
    private static final String delBtnTooltip = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrDoc", "delBtnTooltip");
    private static final String closeBtnTooltip = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrDoc", "closeBtnTooltip");
    private static final String attributesBorderName = LanguageManager.getValue("cm.StructurePanel.dialogs.DialogAttrDoc",
            "attributesBorderName");

    // ViewAttribute
    final static String closeBtnName = LanguageManager.getValue("cm.StructurePanel.dialogs.ViewAttribute", "closeBtnName");
    final static String VAtitle = LanguageManager.getValue("cm.StructurePanel.dialogs.ViewAttribute", "VAtitle");
    final static String DELETE = LanguageManager.getValue("cm.StructurePanel.dialogs.ViewAttribute", "DELETE");
    final static String ADD = LanguageManager.getValue("cm.StructurePanel.dialogs.ViewAttribute", "ADD");

    JPanel bottomPanel = new JPanel(new BorderLayout());
    JPanel panel = new JPanel(new BorderLayout());
    JPanel butPanel = new JPanel();
    JPanel mainPanel = new JPanel();
    JPanel bindPanel = new JPanel(new BorderLayout());
    JPanel mmPanel = new JPanel(new BorderLayout());
    JScrollPane sc = new JScrollPane();
    BorderLayout mainLayout;
    JButton add;
    JButton del;
    JButton close;
    JLabel Label;
    JTextField TextField;
    /**
     * Parallel lists: index i of `v_lbl` holds the name label and index i of `v_fld` holds the
     * value field for the same attribute, so `saveData` can pair them by index.
     */
    Vector v_lbl = new Vector();
    Vector v_fld = new Vector();
    /**
     * Working copy that the rows are built from; `ViewAttribute` adds and removes keys here
     * directly.
     */
    Hashtable ret_attr = new Hashtable();
    /**
     * The caller's own table, not a copy, so `saveData` changes are visible to the caller once the
     * dialog is closed.
     */
    Hashtable openDocAttr = new Hashtable();
    /**
     * Every attribute name that may be added; `addNewAttr` offers only those not already present
     * in `ret_attr`.
     */
    Vector all_attr = new Vector();
    JFrame frame;

    // Конструктор
    public DialogAttrDoc(JFrame frame, String title, boolean modal, Hashtable DocAttr, Vector all_DocAttr) {
        super(frame, title, modal);
        try {
            add = new JButton(BlazeImg.getImageIcon("cm/attributes_add.gif"));
            del = new JButton(BlazeImg.getImageIcon("cm/attributes_del.gif"));
            close = new JButton(BlazeImg.getImageIcon("cm/close.gif"));
            this.frame = frame;
            // Data must be set before `jbInit`, because `ViewAttr` builds the rows from
            // `ret_attr`; any exception during building is only logged, leaving the dialog partly
            // built.
            all_attr = (Vector) all_DocAttr.clone();
            openDocAttr = DocAttr;
            ret_attr = (Hashtable) DocAttr.clone();
            jbInit();
            initSize_Location();
        } catch (Exception ex) {
            LOG.error("Exeption message", ex);
        }
    }

    protected void initSize_Location() {
        panel.setPreferredSize(new Dimension(400, 300));
        pack();
        // Centers the dialog on the owner frame, e.g. frame x=100, width 800 and dialog width 400
        // give x = 100 + 400 - 200 = 300.
        setLocation(frame.getX() + frame.getWidth() / 2 - getWidth() / 2,
                frame.getY() + frame.getHeight() / 2 - getHeight() / 2);
    }

    // Конструктор
    public DialogAttrDoc(JFrame frame, Hashtable DocAttr, Vector all_DocAttr) {
        this(frame, title, true, DocAttr, all_DocAttr);
    }

    // Создание интерфейса
    void jbInit() throws Exception {
        // tooltips buttons
        add.setToolTipText(addBtnTooltip);
        del.setToolTipText(delBtnTooltip);
        close.setToolTipText(closeBtnTooltip);
        v_lbl.clear();
        v_fld.clear();
        butPanel.add(add);
        butPanel.add(del);
        butPanel.add(close);
        ViewAttr();

        mmPanel.add("North", mainPanel);

        sc.setViewportView(mmPanel);

        panel.add("Center", sc);

        del.addActionListener(this);
        add.addActionListener(this);
        close.addActionListener(this);

        TitledBorder border;
        border = BorderFactory.createTitledBorder(attributesBorderName);
        sc.setBorder(border);

        bottomPanel.add("Center", bindPanel);
        bottomPanel.add("South", butPanel);

        panel.add("South", bottomPanel);

        getContentPane().add(panel);
        // Enter triggers Close, which saves the fields before hiding.
        getRootPane().setDefaultButton(close);
    }

    // Обработка нажатий на кнопки
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == add) {
            addNewAttr();
        } else if (source == del) {
            DelAttr();
        } else if (source == close) {
            // Saving must come before hiding, because hiding alone leaves the caller's table
            // unchanged.
            saveData();
            setVisible(false);
        }
    }

    // Метод, создающий панели с метками и полями для атрибутов
    private void ViewAttr() {
        mainPanel.removeAll();

        v_lbl.clear();
        v_fld.clear();

        mainLayout = new BorderLayout();
        // One grid row per attribute; with an empty table the row count is 0, which GridLayout
        // treats as "as many rows as needed", so no exception is thrown.
        GridLayout tgl = new GridLayout(ret_attr.size(), 2); // Раскладка для метки и пустой метки
        GridLayout vgl = new GridLayout(ret_attr.size(), 1); // Раскладка для полей ввода данных

        JPanel titleAttr = new JPanel(tgl);
        JPanel valueAttr = new JPanel(vgl);

        mainPanel.setLayout(mainLayout);

        // Both enumerations walk the same unmodified Hashtable, so the n-th key matches the n-th
        // value; keys and values must be Strings for the casts below.
        Enumeration key = ret_attr.keys();
        Enumeration val = ret_attr.elements();

        for (int i = 0; i < ret_attr.size(); i++) {
            Label = new JLabel((String) key.nextElement());
            TextField = new JTextField((String) val.nextElement());
            TextField.setColumns(25);

            v_lbl.addElement(Label);
            v_fld.addElement(TextField);
        }
        // Rows are added in reverse enumeration order, so the last enumerated attribute appears at
        // the top.
        for (int i = ret_attr.size() - 1; i >= 0; i--) {
            Label = (JLabel) v_lbl.elementAt(i);
            titleAttr.add(Label);
            titleAttr.add(new JLabel("  "));
            valueAttr.add((JTextField) v_fld.elementAt(i));
        }

        mainPanel.add("West", titleAttr);
        mainPanel.add("Center", valueAttr);

        // Called after each add or delete as well, so the dialog re-sizes to the new row count.
        pack();
        mainPanel.updateUI();
        repaint();
    }

    /**
     * Сохранение внесений пользователя
     */
    public void saveData() {
        // The caller's table is emptied and refilled from the fields, so attributes deleted in
        // `ret_attr` also disappear from it.
        openDocAttr.clear();
        // заносим данные в Hashtable
        for (int i = 0; i < v_fld.size(); i++) {
            JLabel lab = (JLabel) v_lbl.elementAt(i);
            JTextField text = (JTextField) v_fld.elementAt(i);
            openDocAttr.put(lab.getText(), text.getText());
        }

        // Resyncs the working copy with the just-saved values so that the next rebuild keeps the
        // typed text.
        ret_attr = (Hashtable) openDocAttr.clone();
    }

    // Метод добавления атрибутов
    private void addNewAttr() {
        // Without this save, text typed into fields would be lost when `ViewAttr` rebuilds the
        // rows from `ret_attr`.
        saveData(); // Cохраняем внесенные изменения
        Object key;
        Vector attr = new Vector();
        Enumeration keys = all_attr.elements();
        while (keys.hasMoreElements()) {
            key = keys.nextElement();
            // Offers only names not yet present; if all are present the picker opens with an empty
            // list.
            if (!ret_attr.containsKey(key)) {
                attr.add(key);
            }
        }
        // The constructor shows a modal dialog and returns only after it is hidden, by which time
        // any chosen names are already in `ret_attr`.
        new ViewAttribute(this, frame, ADD, attr);
    }

    // Метод удаления атрибутов
    private void DelAttr() {
        saveData(); // Cохраняем внесенные изменения
        Vector attr = new Vector();
        Enumeration keys = ret_attr.keys();
        while (keys.hasMoreElements()) {
            attr.addElement(keys.nextElement());
        }
        // Offers every current attribute name for removal.
        new ViewAttribute(this, frame, DELETE, attr);
    }

    /**
     * Modal picker listing attribute names. The button label, either ADD or DELETE, decides
     * whether the selected names are added to or removed from the outer dialog's `ret_attr`.
     */
    public static class ViewAttribute extends JDialog implements ActionListener {

        JList list;
        JScrollPane sc;
        JPanel but_panel;
        JPanel lab_panel;
        JPanel main_panel;
        JButton but;
        JButton close;
        private final DialogAttrDoc attrDoc;

        /**
         * Конструктор ViewAttribute
         */
        public ViewAttribute(DialogAttrDoc attrDoc, JFrame frame, String action, Vector attr) {
            super(frame, VAtitle, true);
            this.attrDoc = attrDoc;
            but_panel = new JPanel();
            lab_panel = new JPanel();
            main_panel = new JPanel(new BorderLayout());
            but = new JButton();
            close = new JButton(closeBtnName);
            but.setText(action);
            lab_panel.add(new JLabel(VAtitle));
            but_panel.add(but);
            but_panel.add(close);
            list = new JList(attr);
            sc = new JScrollPane(list);
            sc.setPreferredSize(new Dimension(200, 150));
            main_panel.add("North", lab_panel);
            main_panel.add("Center", sc);
            main_panel.add("South", but_panel);
            getContentPane().add(main_panel);
            close.addActionListener(this);
            but.addActionListener(this);
            pack();
            setLocation(frame.getX() + frame.getWidth() / 2 - getWidth() / 2, frame.getY() + frame.getHeight() / 2 - getHeight() / 2);
            // Blocks here until the user presses either button, since the dialog is modal.
            show();
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == but) {
                ClickBut();
                setVisible(false);
            } else if (source == close) {
                setVisible(false);
            }
        }

        /**
         * Обработка нажатий на кнопку Add/Delete
         */
        private void ClickBut() {
            // The mode is recovered from the button text, so ADD and DELETE must be different
            // strings.
            if (but.getText().equals(ADD)) {
                AddAttr(list.getSelectedValues());
            } else {
                DelAttr(list.getSelectedValues());
            }
            // Rebuilds the outer dialog's rows so that added or removed attributes show at once.
            attrDoc.ViewAttr();
        }

        // Добавляет новые атрибуты
        private void AddAttr(Object[] attr) {
            for (int i = 0; i < attr.length; i++) {
                // New attributes start with an empty value; a name already present would just be
                // reset to empty.
                attrDoc.ret_attr.put(attr[i], "");
            }
        }

        // Удаляет существующие атрибуты
        private void DelAttr(Object[] attr) {
            for (int i = 0; i < attr.length; i++) {
                attrDoc.ret_attr.remove(attr[i]);
            }
        }
    }
}
