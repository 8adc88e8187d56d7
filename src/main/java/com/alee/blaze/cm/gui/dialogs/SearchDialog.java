/*
 * Supplies the localized widgets for the search dialog that DefaultSearchTextDialog lays out.
 * Widgets and borders are built from the "cm.EditPanel.dialogs.SearchDialog" language area and
 * returned in a Hashtable. The short string keys in that table are the names each widget is stored
 * under. The window title comes from the same area.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.HTMLEditor.dialogs.DefaultSearchTextDialog;
import com.alee.blaze.LanguageManager;

import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SearchDialog extends DefaultSearchTextDialog
{

    public SearchDialog(Frame frame, boolean selectedText)
    {
        super(frame, selectedText);
    }

    /**
     * The language area is read in one call, then single keys are looked up. A key missing from
     * that area gives null text, because Hashtable.get returns null.
     */
    protected Hashtable createComponents()
    {
        Hashtable lang = LanguageManager.getValuesInArea("cm.EditPanel.dialogs.SearchDialog");
        Hashtable components = new Hashtable();
        JLabel label = new JLabel((String)lang.get("CBlabel"));
        // setDisplayedMnemonic puts the mnemonic on the label's text. Unlike the buttons below, a
        // label has no action of its own.
        label.setDisplayedMnemonic('T');
        components.put("cblabel", label);
        // The four TitledBorder values go into the same table as the widgets, under keys for the
        // options, direction, scope and origin groups.
        components.put("option", new TitledBorder((String)lang.get("OptionBorder")));
        components.put("dir", new TitledBorder((String)lang.get("DirBorder")));
        components.put("scope", new TitledBorder((String)lang.get("ScopeBorder")));
        components.put("origin", new TitledBorder((String)lang.get("OriginBorder")));
        JCheckBox caseOption = new JCheckBox((String)lang.get("CaseOption"));
        caseOption.setMnemonic('C');
        JCheckBox wholeOption = new JCheckBox((String)lang.get("WholeOption"));
        wholeOption.setMnemonic('W');
        components.put("case", caseOption);
        components.put("whole", wholeOption);
        // Forward and backward are stored as separate radio buttons. Grouping them is not done
        // here, so only one at a time can be selected only if the code using this table groups
        // them.
        JRadioButton forDir = new JRadioButton((String)lang.get("ForwardDir"));
        forDir.setMnemonic('o');
        JRadioButton bDir = new JRadioButton((String)lang.get("BackwardDir"));
        bDir.setMnemonic('B');
        components.put("forward", forDir);
        components.put("backward", bDir);
        JRadioButton globalScope = new JRadioButton((String)lang.get("GlobalScope"));
        globalScope.setMnemonic('G');
        JRadioButton selectedScope = new JRadioButton((String)lang.get("SelectedScope"));
        selectedScope.setMnemonic('S');
        components.put("global", globalScope);
        components.put("selected", selectedScope);
        JRadioButton cursorOrigin = new JRadioButton((String)lang.get("CursorOrigin"));
        cursorOrigin.setMnemonic('m');
        JRadioButton entireOrigin = new JRadioButton((String)lang.get("EntireOrigin"));
        entireOrigin.setMnemonic('n');
        components.put("cursor", cursorOrigin);
        components.put("entire", entireOrigin);
        JButton find = new JButton((String)lang.get("FindButton"));
        find.setMnemonic('F');
        JButton cancel = new JButton((String)lang.get("CancelButton"));
        // The find button has mnemonic F, but cancel gets none.
        components.put("find", find);
        components.put("cancel", cancel);
        return components;
    }

    protected String createTitle()
    {
        return LanguageManager.getValue("cm.EditPanel.dialogs.SearchDialog", "title");
    }
}
