/*
 * Localizes the table properties dialog inherited from the HTML editor. The subclass adds no
 * layout or behaviour of its own; the superclass constructor receives the frame and table element
 * unchanged. initLabels overrides the base hook to replace the title, button, label and border
 * texts with LanguageManager values, and sets a browse icon on each colour button. The two
 * getPropLabel methods supply the localized texts for the property checkbox's yes and no states.
 * All keys come from the cm.EditPanel.dialogs.TablePopertiesDialog sections, split into
 * properties, buttons, labels and panels.
 */
package com.alee.blaze.cm.gui.dialogs;

import com.alee.HTMLEditor.dialogs.DefaultTablePropertiesDialog;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.misc.BlazeImg;

import javax.swing.JFrame;
import javax.swing.text.html.HTMLDocument;

public class DialogTableProperties
        extends DefaultTablePropertiesDialog {

    public DialogTableProperties(JFrame frame, HTMLDocument.BlockElement tableElement) {
        super(frame, tableElement);
    }

    protected void initLabels() {
        setTitle(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.properties", "title"));
        super.bOK.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "OkButtonName"));
        super.bCancel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "CancelButtonName"));
        super.lcProp.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BorderLabelName"));
        // The border-width control gets a message box title rather than visible label text.
        super.tProp.setMsgBoxTitle(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BorderWidthLabelName"));
        super.lcolLabel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BorderLightColorLabelName"));
        super.dcolLabel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BorderDarkColorLabelName"));
        super.bgcolLabel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "BGColorLabelName"));
        super.bgTransLabel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "TranspBGName"));
        super.propTitledBorder.setTitle(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.panels", "PropPanelName"));
        super.bgTitledBorder.setTitle(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.panels", "BgPanelName"));
        // The same browse icon is set on the light, dark and background colour buttons.
        super.blColor.setIcon(BlazeImg.getImageIcon("cm/browse2.gif"));
        super.bdColor.setIcon(BlazeImg.getImageIcon("cm/browse2.gif"));
        super.bbgColor.setIcon(BlazeImg.getImageIcon("cm/browse2.gif"));
        super.widthLabel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "WidthLabel"));
        super.cellPaddingLabel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "cellPaddingLabel"));
        super.cellSpacingLabel.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "cellSpacingLabel"));
        super.percentCheckBox.setText(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.labels", "PercentLadel"));
        super.widthBorder.setTitle(LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.panels", "WidthBorderName"));
    }

    /**
     * Unlike initLabels, these are looked up again on every call rather than set once.
     */
    protected String getPropLabelNo() {
        return LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "PropCheckboxNoName");
    }

    protected String getPropLabelYes() {
        return LanguageManager.getValue("cm.EditPanel.dialogs.TablePopertiesDialog.buttons", "PropCheckboxYesName");
    }
}
