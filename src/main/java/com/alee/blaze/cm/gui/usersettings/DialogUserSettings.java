/*
 * Shows a modal settings dialog with three tabs: look-and-feel and language choices, a list of
 * file associations mapping an extension to a program, and the FTP settings panel. The caller's
 * Hashtable of associations is copied into parallel rows of labels and read-only fields. Rows are
 * edited only in those components: the nested AddAssociations dialog adds or changes a row by
 * index, and the delete buttons remove one. Only OK writes back: it saves the FTP settings,
 * applies any new look and feel or language, then clears and refills the caller's table from the
 * rows. Cancel and Escape just hide the dialog, leaving the table untouched.
 */
package com.alee.blaze.cm.gui.usersettings;

import com.alee.blaze.BlazeMainFrame;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.ftp.FtpSettingsPanel;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.AdvFileChooser;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.LFRegistry;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Category;

/**
 * Modal and owned by the main frame, so constructing it blocks the caller until OK, Cancel or
 * Escape hides it.
 */
public class DialogUserSettings extends JDialog {

  /**
   * Used only to record a failed look-and-feel switch in makePrecloseActions.
   */
  private static final Category LOG = Category.getInstance(DialogUserSettings.class);

  //загрузка локализации
  private static final String title = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.properties", "title");

  private static final String PreferencesTabName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.properties", "PreferencesTabName");
  private static final String FileAssocTabName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.properties", "FileAssociationsTabName");

  private static final String AddButtonName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "AddButtonName");
  private static final String OkButtonName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "OkButtonName");
  private static final String CancelButtonName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.buttons", "CancelButtonName");

  private static final String LFLabelName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.labels.LookFeel", "string");
  /**
   * Only the first character is used as the mnemonic, so the localized value must not be empty.
   */
  private static final String LFLabelMnemonicName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.labels.LookFeel", "mnemonic");

  private static final String LanguageLabelName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.labels.Language", "string");
  private static final String LanguageLabelMnemonicName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.labels.Language", "mnemonic");
  private static final String RestartBlazeDialogMsg = LanguageManager.getValue("cm.ContentPanel.dialogs.NeedRestartMessage", "msg");


  private static final String CompillerPageInLineName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.labels.CompillerPage", "CompillerPageInLineName");
  private static final String CompillerPageEncodingName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.labels.CompillerPage", "CompillerPageEncodingName");
  private static final String CompillerPageName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.labels.CompillerPage", "CompillerPageEncodingName");
  private static final String CompillerInLineHelp = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.labels.CompillerPage", "CompillerInLineHelp");


  private static final String AddAssociationDialogTitle = LanguageManager.getValue("cm.ContentPanel.dialogs.AddAssociations.properties", "title");
  /**
   * Package-private so the nested AddAssociations dialog can show them when a field is left blank.
   */
  final static String InvalidAssociationDialogTitle = LanguageManager.getValue("cm.ContentPanel.dialogs.InvalidAssociation", "title");
  final static String InvalidAssociationDialogMsg = LanguageManager.getValue("cm.ContentPanel.dialogs.InvalidAssociation", "msg");
  private static final String InputExtensionLabel = LanguageManager.getValue("cm.ContentPanel.dialogs.AddAssociations.labels", "InputExtension");
  private static final String InputValueLabel = LanguageManager.getValue("cm.ContentPanel.dialogs.AddAssociations.labels", "InputValue");


  private static final String FtpSettingsTabName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogFtpSettings.properties", "title");

  //<editor-fold defaultstate="collapsed" desc="Variables declaration">
  private String WindowsLFDesription = "Windows";
  /**
   * These descriptions are the only items of LFCombo; getSelectedLF and setSelectedLF translate
   * them to and from the class names below.
   */
  private String MetalLFDesription = "Metal";

  /**
   * Full class names handed to UIManager.setLookAndFeel and compared with frame.UIname.
   */
  private String WindowsLFFullPath = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
  private String MetalLFFullPath = "javax.swing.plaf.metal.MetalLookAndFeel";

  /**
   * Holds the preferences, associations and FTP tabs, in that order.
   */
  JTabbedPane pane = new JTabbedPane();
  JPanel associations = new JPanel(new BorderLayout());
  JPanel preferences = new JPanel(new FlowLayout());
  FtpSettingsPanel ftpPanel = new FtpSettingsPanel();

  /**
   * Lays out the association list as three columns: labels on the left, program fields in the
   * centre, edit/delete button rows on the right.
   */
  JPanel temp = new JPanel(new BorderLayout());
  JPanel bottomPanel = new JPanel(new XYLayout());
  /**
   * Given a vertical gap of 9 in init and then used as the label column's layout.
   */
  VerticalFlowLayout vl = new VerticalFlowLayout();
  JPanel names = new JPanel();
  JPanel values = new JPanel(new VerticalFlowLayout());
  JPanel buttons = new JPanel(new FlowLayout());
  JPanel edit = new JPanel(new VerticalFlowLayout());
  JPanel compillerPagePanel = new JPanel(new VerticalFlowLayout());
  JButton bAdd = new JButton(AddButtonName);
  JButton bOK = new JButton(OkButtonName);
  JButton bCancel = new JButton(CancelButtonName);
  JLabel LFLabel = new JLabel();
  JLabel LanguageLabel = new JLabel();
  JLabel CompillerInLineLabel = new JLabel();
  JLabel CompillerInLineHelpLabel = new JLabel();
  JCheckBox inLine = new JCheckBox();
  JComboBox LanguageCombo = new JComboBox<Object>();
  JComboBox LFCombo = new JComboBox<Object>();

  /**
   * The caller's table of extension (without the leading dot) to program; it is cleared and
   * rebuilt in place when OK is pressed.
   */
  Hashtable assoc;
  /**
   * nam and val are parallel: index i in nam, val, and in the names, values and edit panels all
   * refer to the same association, so every add or remove must touch all of them in step.
   */
  Vector nam = new Vector();
  Vector val = new Vector();
  BlazeMainFrame frame;

  /**
   * Maps a language file name to its localized display name, only for languages that have one;
   * getSelectedLanguage uses it in reverse.
   */
  private java.util.Hashtable langNames = new java.util.Hashtable();
  //</editor-fold>

  public DialogUserSettings(Hashtable assoc) {
    super(mainStarterBlaze.getBlazeMainFrame(), title, true);

    this.assoc = assoc;

    this.frame = mainStarterBlaze.getBlazeMainFrame();
    // show() blocks for a modal dialog, so when the constructor returns the caller's table has
    // already been rewritten if OK was pressed.
    init();
    pack();
    // Places the dialog relative to the main frame, e.g. a frame at x 100 with a dialog 500 wide
    // puts it at x 350, and 100 pixels below the frame's top.
    setLocation(frame.getX() + getWidth() / 2, frame.getY() + 100);
    show();
  }

  private void init() {
    // A null table leaves the association list empty.
    if (assoc != null) {
      Enumeration en = assoc.keys();

      // Rows come in Hashtable enumeration order, which is unspecified. Each key gets a leading
      // dot on its label, and addButtons is called per row so the button column stays
      // index-aligned with the labels and fields.
      for (int i = 0; en.hasMoreElements(); i++) {
        Object obj = en.nextElement();
        nam.add(new JLabel("." + obj.toString()));
        names.add((JLabel) nam.get(i));
        val.add(new JTextField(assoc.get(obj).toString()));
        ((JTextField) val.get(i)).setEditable(false);
        values.add((JTextField) val.get(i));
        addButtons();
      }
    }
    vl.setVgap(9);
    names.setLayout(vl);
    temp.add(names, BorderLayout.WEST);
    temp.add(values, BorderLayout.CENTER);
    temp.add(edit, BorderLayout.EAST);

    buttons.add(bAdd);

    // Escape behaves like Cancel: the dialog is hidden without writing anything back.
    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    bAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        addAssociation();
      }
    });

    // FTP settings are saved first, then the look and feel and language are applied (possibly
    // showing the restart notice while this dialog is still up), and only then are the
    // associations written and the dialog hidden.
    bOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        ftpPanel.saveFtpSettings();
        makePrecloseActions();
        closeAssociation();
      }
    });

    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        hide();
      }
    });

    associations.add(buttons, BorderLayout.SOUTH);
    associations.add(new JScrollPane(temp), BorderLayout.CENTER);

    // OK and Cancel sit at fixed pixel offsets in the bottom strip.
    bottomPanel.add(bOK, new XYConstraints(347, 3, -1, -1));
    bottomPanel.add(bCancel, new XYConstraints(403, 3, -1, -1));

    LFCombo.addItem(WindowsLFDesription);
    LFCombo.addItem(MetalLFDesription);
    // Fills LanguageCombo and langNames; must run before setSelectedLanguage at the end of init,
    // which looks values up in both.
    getAvailableLanguages();
    preferences.setPreferredSize(new Dimension(10, 240));
    preferences.setLayout(new VerticalFlowLayout());
    LFLabel.setDisplayedMnemonic(LFLabelMnemonicName.charAt(0));
    LFLabel.setLabelFor(LFCombo);
    LFLabel.setText(LFLabelName);
    LanguageLabel.setDisplayedMnemonic(LanguageLabelMnemonicName.charAt(0));
    LanguageLabel.setLabelFor(LanguageCombo);
    LanguageLabel.setText(LanguageLabelName);
    preferences.add(LFLabel, null);
    preferences.add(LFCombo, null);
    preferences.add(LanguageLabel, null);
    preferences.add(LanguageCombo, null);

    pane.addTab(PreferencesTabName, preferences);
    pane.addTab(FileAssocTabName, associations);
    pane.addTab(FtpSettingsTabName, ftpPanel);

    getContentPane().setLayout(new VerticalFlowLayout());
    getContentPane().add(pane);
    getContentPane().add(bottomPanel);
    // Enter anywhere in the dialog presses OK.
    getRootPane().setDefaultButton(bOK);

    // Runs after the combos are filled, so the current settings can be preselected.
    setSelectedLF();
    setSelectedLanguage();
    setSelectedShowPictures();
  }

  private void addAssociation() {
    // -1 tells AddAssociations to append a new row rather than edit one.
    new AddAssociations(this, this, -1);
  }

  /**
   * Removes row num from all five parallel lists so indexes stay aligned; the caller's table is
   * not touched until OK.
   */
  private void removeAssociation(int num) {
    nam.remove(num);
    val.remove(num);
    names.remove(num);
    values.remove(num);
    edit.remove(num);
    repaint();
  }

  private void editAssociation(int num) {
    // Opens AddAssociations prefilled with row num; the change is applied to that row's components
    // in place.
    new AddAssociations(this, this, num);
  }

  /**
   * Rebuilds the table from the rows, stripping the leading dot from each label: a label ".txt"
   * becomes key "txt". If two rows share an extension, the later row's program replaces the
   * earlier one.
   */
  private void closeAssociation() {
    assoc.clear();
    for (int i = 0; i < nam.size(); i++) {
      assoc.put(((JLabel) nam.get(i)).getText().substring(1, ((JLabel) nam.get(i)).getText().length()), ((JTextField) val.get(i)).getText());
    }
    hide();
  }

  /**
   * Reverse lookup from the shown display name to its language file name; if no display name
   * matches, the item itself is returned, since languages without one are listed under their file
   * name.
   */
  private String getSelectedLanguage() {
    Object selectedItem = LanguageCombo.getSelectedItem();
    Enumeration keys = langNames.keys();
    while (keys.hasMoreElements()) {
      Object o = keys.nextElement();
      if (selectedItem.equals(langNames.get(o))) {
        return (String)o;
      }
    }
    return (String) selectedItem;
  }

  /**
   * Applies the chosen look and feel only when it differs from frame.UIname and is not empty,
   * refreshing the main frame's component tree and the LFRegistry. A language change is only
   * recorded and the user is told to restart; nothing is relabelled live.
   */
  private void makePrecloseActions() {

    String UI = getSelectedLF();
    String selectedLanguage = getSelectedLanguage();
    if (!frame.UIname.equals(UI) && !UI.equalsIgnoreCase("")) {
      frame.UIname = UI;
      try {
        UIManager.setLookAndFeel(UI);
        SwingUtilities.updateComponentTreeUI(mainStarterBlaze.getBlazeMainFrame());
        LFRegistry.getInstance().updateLookAndFeel();
      }
      catch (Exception e) {
        LOG.error("Look and feel is not supported", e);
      }
    }
    if (!LanguageManager.getCurrentFileName().equals(selectedLanguage) && !selectedLanguage.equalsIgnoreCase("")) {
      LanguageManager.setCurFileName(selectedLanguage);
      JOptionPane.showMessageDialog(this, RestartBlazeDialogMsg, frame.getTitle(),
                                    JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * Maps the combo description to a class name; any item other than the two known descriptions
   * falls back to the cross-platform look and feel.
   */
  private String getSelectedLF() {
    String UIname = (String) LFCombo.getSelectedItem();
    String UIfull = UIManager.getCrossPlatformLookAndFeelClassName();

    if (UIname.equals(WindowsLFDesription)) {
      UIfull = WindowsLFFullPath;
    } else if (UIname.equals(MetalLFDesription)) {
      UIfull = MetalLFFullPath;
    }

    return UIfull;
  }

  private void setSelectedLanguage() {
    // A language without a display name is listed under its file name.
    String cur = LanguageManager.getCurrentFileName();
    LanguageCombo.setSelectedItem(langNames.containsKey(cur) ? langNames.get(cur) : cur);
  }

  /**
   * Prefers the frame's stored look-and-feel name when set. If it matches neither known class, the
   * combo keeps its default selection, the first item, Windows.
   */
  private void setSelectedLF() {
    String currentUI = UIManager.getCrossPlatformLookAndFeelClassName();

    if (frame.UIname != null && !frame.UIname.equals("")) {
      currentUI = frame.UIname;
    }

    if (currentUI.equals(WindowsLFFullPath)) {
      LFCombo.setSelectedItem(WindowsLFDesription);
    } else if (currentUI.equals(MetalLFFullPath)) {
      LFCombo.setSelectedItem(MetalLFDesription);
    }
  }

  private void setSelectedShowPictures() {
  }

  /**
   * Appends one edit/delete button pair for a row to the right-hand column. The listeners do not
   * capture an index: at click time they find their row panel's position inside the edit panel.
   */
  public void addButtons() {
    JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    JButton editButton = new JButton(BlazeImg.getImageIcon("cm/edit_assoc.gif"));
    editButton.setMargin(new Insets(2, 0, 1, 0));
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JPanel pp = (JPanel) ((JButton) e.getSource()).getParent().getParent();
        int i = 0;
        // Looking up the position at click time keeps indexes right after earlier rows are
        // deleted, e.g. after deleting row 0 of three, the former row 2 is at position 1 and edits
        // or removes index 1.
        while (i < pp.getComponentCount() && !pp.getComponent(i).equals(((JButton) e.getSource()).getParent())) {
          i++;
        }
        editAssociation(i);
      }
    });
    JButton deleteButton = new JButton(BlazeImg.getImageIcon("cm/del_assoc.gif"));
    deleteButton.setMargin(new Insets(2, 0, 1, 0));
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JPanel pp = (JPanel) ((JButton) e.getSource()).getParent().getParent();
        int i = 0;
        while (i < pp.getComponentCount() && !pp.getComponent(i).equals(((JButton) e.getSource()).getParent())) {
          i++;
        }
        removeAssociation(i);
      }
    });
    rowPanel.add(editButton);
    rowPanel.add(deleteButton);
    edit.add(rowPanel);
  }

  /**
   * Re-adds every label and field in list order; Container.add first removes a component from its
   * current parent, so existing rows keep their order and newly appended rows land at the end.
   */
  public void reInit() {
    for (int i = 0; i < nam.size(); i++) {
      names.add((JLabel) nam.get(i));
      ((JTextField) val.get(i)).setEditable(false);
      values.add((JTextField) val.get(i));
    }
    getContentPane().repaint();
  }

  /**
   * Modal sub-dialog for entering one extension and program; num -1 appends a new row, num 0 or
   * more edits that row of the owning dialog.
   */
  static class AddAssociations extends JDialog {
    JPanel mainPanel;
    JPanel butPanel;
    JPanel extPanel;
    JPanel programPanel;
    JTextField txtExtension;
    JTextField txtProgram;
    JLabel lExtension;
    JLabel lProgram;
    JButton bBrowse;
    JButton bOK;
    JButton bCancel;

    DialogUserSettings dialogUserSettings;
    int num;
    final DialogUserSettings owner;

    /**
     * Both callers pass the same dialog as owner and dialogUserSettings; owner supplies
     * addButtons, reInit and the frame for messages, dialogUserSettings the row lists and the
     * position.
     */
    public AddAssociations(final DialogUserSettings owner, DialogUserSettings dialogUserSettings, int num) {
      super(dialogUserSettings, AddAssociationDialogTitle, true);
      this.owner = owner;

      mainPanel = new JPanel(new VerticalFlowLayout());
      butPanel = new JPanel(new FlowLayout());
      extPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      programPanel = new JPanel(new BorderLayout());
      txtExtension = new JTextField("");
      txtProgram = new JTextField("");
      lExtension = new JLabel(InputExtensionLabel);
      lProgram = new JLabel(InputValueLabel);
      bBrowse = new JButton();
      bOK = new JButton(OkButtonName);
      bCancel = new JButton(CancelButtonName);

      this.dialogUserSettings = dialogUserSettings;
      this.num = num;

      getContentPane().setLayout(new BorderLayout());

      getRootPane().registerKeyboardAction(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          hide();
        }
      }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

      bCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          hide();
        }
      });

      bOK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // A blank extension or program shows an error and keeps this dialog open; nothing is
          // saved.
          if (txtExtension.getText().length() == 0 || txtProgram.getText().length() == 0) {
            JOptionPane.showMessageDialog(owner.frame,
                                          InvalidAssociationDialogMsg,
                                          InvalidAssociationDialogTitle,
                                          JOptionPane.ERROR_MESSAGE);
          } else {
            saveSet();
            hide();
          }
        }
      });

      bBrowse.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doBrowse();
        }
      });

      bBrowse.setIcon(BlazeImg.getImageIcon("cm/browse2.gif"));
      bBrowse.setMargin(new Insets(0, 0, 0, 0));
      // The program path can only be set through Browse or the edit prefill.
      txtProgram.setEditable(false);
      txtProgram.setBackground(Color.white);

      if (num >= 0) {
        // Strips the leading dot from the row's label so only the bare extension is edited.
        txtExtension.setText(((JLabel) dialogUserSettings.nam.get(num)).getText().substring(1, ((JLabel) dialogUserSettings.nam.get(num)).getText().length()));
        txtProgram.setText(((JTextField) dialogUserSettings.val.get(num)).getText());
      }
      programPanel.add(bBrowse, BorderLayout.EAST);
      programPanel.add(txtProgram, BorderLayout.CENTER);
      extPanel.add(lExtension);
      // The dot is shown as a fixed label, and saveSet adds it back to the row label.
      extPanel.add(new JLabel("  *."));
      txtExtension.setPreferredSize(new Dimension(50, 20));
      extPanel.add(txtExtension);
      mainPanel.add(extPanel);
      mainPanel.add(lProgram);
      mainPanel.add(programPanel);
      butPanel.add(bOK);
      butPanel.add(bCancel);
      getContentPane().add(mainPanel, BorderLayout.CENTER);
      getContentPane().add(butPanel, BorderLayout.SOUTH);
      pack();
      setLocation(dialogUserSettings.getX() + getWidth() / 3, dialogUserSettings.getY() + 50);
      setResizable(false);
      show();
    }

    /**
     * Editing changes row num's label and field in place; adding appends to nam and val and adds a
     * button row. reInit then puts the components into their columns.
     */
    public void saveSet() {
      if (num >= 0) {
        ((JLabel) dialogUserSettings.nam.get(num)).setText("." + txtExtension.getText());
        ((JTextField) dialogUserSettings.val.get(num)).setText(txtProgram.getText());
      } else {
        dialogUserSettings.nam.add(new JLabel("." + txtExtension.getText()));
        dialogUserSettings.val.add(new JTextField(txtProgram.getText()));
        owner.addButtons();
      }
      owner.reInit();
    }

    /**
     * Starts browsing from the current program path when one is set, and fills the path only when
     * the user approves a choice.
     */
    public void doBrowse() {
      AdvFileChooser fo = new AdvFileChooser();
      fo.addChoosableFileFilter(new ExecFilter());
      if (txtProgram.getText().length() > 0) {
        fo.setCurrentDirectory(new File(txtProgram.getText()));
      }
      int but = fo.showOpenDialog(dialogUserSettings.frame);
      if (but == JFileChooser.APPROVE_OPTION) {
        txtProgram.setText(fo.getSelectedFile().getAbsolutePath());
      }
    }

  }

  /**
   * Lists the language directory for files ending in the supported extension and adds one combo
   * item per file, in listFiles order.
   */
  private void getAvailableLanguages() {

    java.io.File file = new java.io.File(LanguageManager.getLanguagePath());
    java.io.File[] files = file.listFiles(new java.io.FilenameFilter() {
      public boolean accept(java.io.File dir, String name) {
        return name.endsWith(LanguageManager.SUPPORTED_EXTENSION);
      }
    });

    for (int i = 0; i < files.length; i++) {
      // Skips the language path plus one more character for the separator, leaving the bare file
      // name.
      String fileName = files[i].toString().substring(LanguageManager.getLanguagePath().length() + 1);

      // Drops the last four characters, i.e. the extension and its dot when the supported
      // extension is four characters long, leaving the language file name.
      fileName = fileName.substring(0, fileName.length() - 4);
      // Languages with a localized display name are shown by that name and recorded in langNames;
      // the rest are shown by file name.
      if (!LanguageManager.existsKey("cm.ContentPanel.dialogs.DialogUserSettings.languages", fileName)) {
        LanguageCombo.addItem(fileName);
      }
      else {
        String localeName = LanguageManager.getValue("cm.ContentPanel.dialogs.DialogUserSettings.languages", fileName);
        langNames.put(fileName, localeName);
        LanguageCombo.addItem(localeName);
      }
    }
  }

  /**
   * Action that forwards to the FTP panel's own folder chooser for this dialog's ftpPanel.
   */
  public static class ChooseFtpDirAction extends AbstractAction {
    private final DialogUserSettings owner;

    public ChooseFtpDirAction(DialogUserSettings owner) {
      this.owner = owner;
      // NAME is the text shown on a button built from this action.
      putValue(NAME, "...");
      putValue(SHORT_DESCRIPTION, "Choose ftp dir");
      putValue(LONG_DESCRIPTION, "Choose ftp dir");
    }

    public void actionPerformed(ActionEvent e) {
      // The FTP tab's fields belong to its panel, which connects, reports failures and writes the
      // chosen folder back itself.
      new FtpSettingsPanel.ChooseFtpDirAction(owner.ftpPanel).actionPerformed(e);
    }
  }
}
