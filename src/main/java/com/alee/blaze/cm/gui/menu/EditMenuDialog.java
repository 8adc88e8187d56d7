/*
 * Builds a modal dialog for editing the menu tree it is given: a column of icon buttons sits
 * beside that tree in a scroll pane. Through the buttons the user creates menus under the root,
 * adds folders under a selected menu or menu node, adds nodes picked in a nested AddToMenuDialog,
 * and deletes nodes. Nodes also move by drag and drop. The buttons' actions read the tree's
 * current selection in isEnabled, and valueChanged repaints the buttons on each selection change.
 * Every editing action ends with FtpStorageKeeper.getInstance().addTreeToSavedDocuments(). The
 * constructor blocks while the dialog is shown, then detaches the listeners it attached to the
 * shared tree.
 */
package com.alee.blaze.cm.gui.menu;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.gui.dialogs.NewNodeDialog;
import com.alee.blaze.cm.gui.dialogs.PartsStructurePanel;
import com.alee.blaze.cm.gui.structure.StructureRenderer;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuNodeObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementMenuRootObj;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.ActionDrivenButton;
import com.alee.blaze.misc.AdvDropListener;
import com.alee.blaze.misc.BlazeImg;
import com.alee.tools.runtime.Trace;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Category;

public class EditMenuDialog extends JDialog implements TreeSelectionListener {
    private static final Category LOG = Category.getInstance(EditMenuDialog.class);
    /**
     * Each text is looked up once, at class initialization, through LanguageManager with a bundle
     * name and a key, so a later change of language does not reach these fields.
     */
    private static final String menuStructureLabelName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "menuStructureLabelName");
    private static final String newMenuDialogTitle =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "newMenuDialogTitle");
    private static final String newFolderDialogTitle =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "newFolderDialogTitle");
    private static final String addToMenuDialogTitle =
            LanguageManager.getValue("cm.StructurePanel.dialogs.AddToMenuDialog", "title");
    private static final String addButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.AddToMenuDialog", "addButtonName");
    private static final String closeButtonName = LanguageManager.getValue("cm.StructurePanel.dialogs.AddToMenuDialog", "closeButtonName");
    private static final String editMenuDialogTitle =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "title");
    private static final String accessErrorName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "accessErrorName");
    private static final String unexpectedErrorName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "unexpectedErrorName");
    private static final String partsLabelName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "partsLabelName");
    private static final String siteStructureBorderName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "siteStructureBorderName");
    private static final String siteNoPartName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.properties", "siteNoPartName");

    private static final String closeShortActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "closeShortActionName");
    private static final String closeLongActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "closeLongActionName");
    private static final String addToMenuActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "addToMenuActionName");
    private static final String addFolderShortActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "addFolderShortActionName");
    private static final String addFolderLongActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "addFolderLongActionName");
    private static final String newMenuShortActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "newMenuShortActionName");
    private static final String newMenuLongActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "newMenuLongActionName");
    private static final String deleteFromMenuShortActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "deleteFromMenuShortActionName");
    private static final String deleteFromMenuLongActionName =
            LanguageManager.getValue("cm.StructurePanel.dialogs.EditMenuDialog.actions", "deleteFromMenuLongActionName");

    /**
     * Not created here: it is passed in and lives on after the dialog, and init attaches drag,
     * drop, selection, renderer and editor hooks to it.
     */
    private MenuesTree menuesTree;
    private JPanel MAIN = new JPanel(new BorderLayout());
    private JPanel mm = new JPanel(new BorderLayout());
    private JPanel labPanel = new JPanel();
    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JPanel butPanel = new JPanel(new VerticalFlowLayout(0, 4, 5, false, false));
    private JTree tree;
    private JButton close;
    private JButton add;
    private JButton add_menu;
    private JButton add_dir;
    private JButton del;
    /**
     * The recognizer is kept in a field so that the constructor can detach it from the tree once
     * the dialog has closed.
     */
    private DragSource drag;
    private DragGestureRecognizer recognizer;

    /**
     * Runs the whole dialog life: it builds the layout, sizes and centers it over the main frame,
     * shows it modally, and after it is hidden removes the hooks this instance attached to
     * menuesTree.
     */
    public EditMenuDialog(MenuesTree menuesTree) {
        super(mainStarterBlaze.getBlazeMainFrame(), editMenuDialogTitle, true);
        this.menuesTree = menuesTree;

        tree = new JTree(LoadCMData.getSiteNodeObj());
        tree.setCellRenderer(new StructureRenderer(menuesTree));
        tree.setRootVisible(false);

        // init must run before pack so that pack measures the real components; the size then stays
        // fixed because resizing is turned off.
        init();
        pack();

        //Now we want to center inside main mainStarterBlaze frame
        int width = mainStarterBlaze.getBlazeMainFrame().getWidth();
        int height = mainStarterBlaze.getBlazeMainFrame().getHeight();
        // The frame's position is added too. A 1000x800 frame at the origin and a 300x400 dialog
        // give (350, 200) on screen.
        setLocation(mainStarterBlaze.getBlazeMainFrame().getX() + width / 2 - getWidth() / 2,
                mainStarterBlaze.getBlazeMainFrame().getY() + height / 2 - getHeight() / 2);

        setResizable(false);
        // The dialog is modal, so this call blocks until Close, Escape or the window's own close
        // hides it; only then do the detach steps below run.
        setVisible(true);
        // The tree outlives this dialog: the next one gives it its own drag, drop and selection
        // listeners.
        recognizer.setComponent(null);
        menuesTree.setDropTarget(null);
        menuesTree.removeTreeSelectionListener(this);
    }

    /**
     * Wires the buttons, layout, tree selection, renderer, cell editor, drag source and drop
     * target, in that order; the buttons must exist before the listener and setSelectionRow below
     * can trigger updateButtons.
     */
    private void init() {
        close = new ActionDrivenButton(new CloseAction(this));
        add = new ActionDrivenButton(new AddToMenuAction(this));
        add_dir = new ActionDrivenButton(new AddFolderToMenuAction(this));
        add_menu = new ActionDrivenButton(new CreateNewMenuAction(this));
        del = new ActionDrivenButton(new DeleteAction(this));

        // The captions from the actions are cleared so only the icons show, and the zero margins
        // keep each button tight around its icon.
        close.setText("");
        add.setText("");
        del.setText("");
        add_menu.setText("");
        add_dir.setText("");

        Insets margin = new Insets(0, 0, 0, 0);
        close.setMargin(margin);
        add.setMargin(margin);
        del.setMargin(margin);
        add_menu.setMargin(margin);
        add_dir.setMargin(margin);

        // The icons set here are the ones the buttons show; the actions also carry their own
        // SMALL_ICON values.
        close.setIcon(BlazeImg.getImageIcon("cm/close.gif"));
        add.setIcon(BlazeImg.getImageIcon("cm/Add24.gif"));
        del.setIcon(BlazeImg.getImageIcon("cm/Delete24.gif"));

        add_menu.setIcon(BlazeImg.getImageIcon("cm/menu_new.gif"));
        add_dir.setIcon(BlazeImg.getImageIcon("cm/dir.gif"));

        butPanel.add(add_menu);
        butPanel.add(add);
        butPanel.add(add_dir);
        butPanel.add(del);
        butPanel.add(close);

        // Placing the button column in the North slot of a BorderLayout keeps it at its preferred
        // height instead of stretching it down the dialog.
        JPanel buttonColumnPanel = new JPanel(new BorderLayout());
        buttonColumnPanel.add("North", butPanel);

        JScrollPane menuesTreeSP = new JScrollPane(menuesTree);
        // With pack and a non-resizable dialog, this preferred size largely fixes the dialog's
        // size.
        menuesTreeSP.setPreferredSize(new Dimension(250, 300));

        mainPanel.add("Center", menuesTreeSP);
        mainPanel.setBorder(new javax.swing.border.TitledBorder(menuStructureLabelName));

        MAIN.add("West", buttonColumnPanel);
        MAIN.add("Center", mainPanel);
        getContentPane().add(MAIN);

        // Several rows may be selected, but every action works only on
        // getLastSelectedPathComponent.
        menuesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

        // The listener is added before the first row is selected, so that selection already
        // refreshes the buttons.
        menuesTree.addTreeSelectionListener(this);
        menuesTree.setSelectionRow(0);

        // A single renderer instance is shared with the cell editor, so the icon and text offset
        // while editing match the painted cell.
        MenuTreeRenderer renderer = new MenuTreeRenderer(this);
        menuesTree.setCellRenderer(renderer);

        menuesTree.setCellEditor(new MenuTreeCellEditor(this, menuesTree, renderer));

        // слушатели драгдропа
        MyDragListener myDragLst = new MyDragListener();
        MyDropListener myDropLst = new MyDropListener();
        // Инициализация источника
        drag = DragSource.getDefaultDragSource();
        // Only ACTION_MOVE is offered as the drag action.
        recognizer = drag.createDefaultDragGestureRecognizer(menuesTree, DnDConstants.ACTION_MOVE, myDragLst);
        // Целевое устройство
        new DropTarget(menuesTree, myDropLst);

        updateButtons();

        // Escape hides the dialog just as Close does, which lets the blocked constructor continue.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Fires for every selection change on menuesTree while this dialog's listener is attached.
     */
    public void valueChanged(TreeSelectionEvent e) {
        updateButtons();
    }

    /**
     * Repaints the three buttons whose actions compute isEnabled from the selection; close and
     * add_menu do not depend on it and are left out.
     */
    private void updateButtons() {
        del.repaint();
        add.repaint();
        add_dir.repaint();
    }

    /**
     * Starts a move drag that carries the tree's last selected node; all the other source
     * callbacks are empty.
     */
    public class MyDragListener implements DragGestureListener, DragSourceListener {
        public void dragGestureRecognized(DragGestureEvent dge) {
            try {
                TreeElementDefaultObj dragNode = (TreeElementDefaultObj) menuesTree.getLastSelectedPathComponent();
                // The drag starts only if more than 100 ms have passed since the triggering mouse
                // event, and only if the node allows it. Example: with the event at time T and
                // recognition at T+50, nothing starts. With no selection, dragNode is null, the
                // call on it throws, and the catch only logs.
                if (System.currentTimeMillis() - dge.getTriggerEvent().getWhen() > 100 && dragNode.canBeDragged()) {
                    dge.startDrag(DragSource.DefaultMoveDrop, dragNode, this);
                }
            } catch (Exception e) {
                LOG.error("Exeption message", e);
            }

        }

        /**
         * No source-side handling is done, so nothing runs here when the drag ends.
         */
        public void dropActionChanged(DragSourceDragEvent e) {
        }

        public void dragEnter(DragSourceDragEvent dsde) {
        }

        public void dragOver(DragSourceDragEvent dsde) {
        }

        public void dragExit(DragSourceEvent dse) {
        }

        public void dragDropEnd(DragSourceDropEvent dsde) {
        }
    }

    /**
     * Adds menu rules on top of the base class's own canBeDropped check, which runs first.
     */
    public class MyDropListener extends AdvDropListener {
        protected boolean canBeDropped(TreeElementDefaultObj dragNode, TreeElementDefaultObj dropNode) {
            if (!super.canBeDropped(dragNode, dropNode))
                return false;
            // A MENU may be dropped only onto MENUROOT, and any other type never onto MENUROOT;
            // leaves never accept a drop. Example: an MNODE dropped on MENUROOT fails the second
            // test, and a MENU dropped on an empty, leaf root fails the third.
            if (dragNode.getTypeNode() == TreeElementDefaultObj.MENU && dropNode.getTypeNode() != TreeElementDefaultObj.MENUROOT)
                return false;
            else if (dragNode.getTypeNode() != TreeElementDefaultObj.MENU && dropNode.getTypeNode() == TreeElementDefaultObj.MENUROOT)
                return false;
            else if (dropNode.isLeaf())
                return false;
            return true;
        }
    }

    /**
     * Chooses each cell's icon only from its leaf and expanded state, whatever the node type, and
     * clears per-cell tooltips.
     */
    public static class MenuTreeRenderer extends DefaultTreeCellRenderer {
        ImageIcon dir_open_menu;
        ImageIcon dir_close_menu;
        ImageIcon leaf_menu;
        private final EditMenuDialog dialog;

        public MenuTreeRenderer(EditMenuDialog dialog) {
            this.dialog = dialog;

            // If loading fails, the icons left unset stay null, and setIcon(null) then shows the
            // cell with no icon.
            try {
                dir_open_menu = BlazeImg.getImageIcon("cm/dir_open_menu.gif");
                dir_close_menu = BlazeImg.getImageIcon("cm/dir_close_menu.gif");
                leaf_menu = BlazeImg.getImageIcon("cm/leaf_menu.gif");
            }
            catch (Exception e) {
                LOG.error("Exeption message", e);
            }

            setBorderSelectionColor(Color.black);
            // This gap also feeds the editor's offset in MenuTreeCellEditor.determineOffset.
            setIconTextGap(10);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass sets the text and the selection colors first; only the icon is
            // replaced afterwards.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            setToolTipText(null);
            setIcon(getImage(leaf, expanded));
            return this;
        }

        /**
         * A leaf gets leaf_menu, a collapsed branch gets dir_close_menu and an expanded branch
         * gets dir_open_menu. It is private, but MenuTreeCellEditor can call it because both are
         * nested in the same top-level class.
         */
        private ImageIcon getImage(boolean leaf, boolean expanded) {
            if (leaf) {
                return leaf_menu;
            } else if (!leaf && !expanded) {
                return dir_close_menu;
            } else if (!leaf && expanded) {
                return dir_open_menu;
            }
            return null;
        }
    }

    /**
     * Overrides only determineOffset, so the editing field is placed after the same icon
     * MenuTreeRenderer paints rather than after the default renderer's icons.
     */
    public static class MenuTreeCellEditor extends DefaultTreeCellEditor {
        private final EditMenuDialog dialog;

        public MenuTreeCellEditor(EditMenuDialog dialog, JTree tree, MenuTreeRenderer renderer) {
            super(tree, renderer);
            this.dialog = dialog;
        }

        protected void determineOffset(JTree tree, Object value,
                                       boolean isSelected, boolean expanded,
                                       boolean leaf, int row) {
            if (renderer != null) {
                // The cast holds because the constructor always receives a MenuTreeRenderer.
                // Example: a 16-pixel-wide icon with the gap of 10 gives an offset of 26; with no
                // icon the offset is just 10.
                editingIcon = ((MenuTreeRenderer) renderer).getImage(leaf, expanded);
                if (editingIcon != null)
                    offset = renderer.getIconTextGap() +
                            editingIcon.getIconWidth();
                else
                    offset = renderer.getIconTextGap();
            } else {
                editingIcon = null;
                offset = 0;
            }
        }
    }

    /**
     * Hiding the dialog ends the blocking setVisible(true) in the constructor, which then detaches
     * the tree's hooks.
     */
    private static class CloseAction extends AbstractAction {
        private final EditMenuDialog dialog;

        public CloseAction(EditMenuDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, closeShortActionName);
            putValue(LONG_DESCRIPTION, closeLongActionName);
            putValue(SHORT_DESCRIPTION, closeLongActionName);
            putValue(SMALL_ICON, BlazeImg.getImageIcon("cm/close.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            dialog.setVisible(false);
        }
    }


    /**
     * Adds nodes picked in AddToMenuDialog under the menu node selected in menuesTree, then saves
     * once.
     */
    private static class AddToMenuAction extends AbstractAction {
        private final EditMenuDialog dialog;

        public AddToMenuAction(EditMenuDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, addToMenuActionName);
            putValue(LONG_DESCRIPTION, addToMenuActionName);
            putValue(SHORT_DESCRIPTION, addToMenuActionName);
            putValue(SMALL_ICON, BlazeImg.getImageIcon("cm/menu_add.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            // The target is read before the picker opens, so it is the selection at the moment the
            // button was pressed.
            TreeElementMenuNodeObj menuNode = (TreeElementMenuNodeObj) dialog.menuesTree.getLastSelectedPathComponent();

            // The picker is modal and shows itself in its own constructor, so confirm and
            // getTreeNodes are read only after it has closed.
            AddToMenuDialog addDlg = new AddToMenuDialog(dialog, dialog,
                    addToMenuDialogTitle, true);

            if (addDlg.confirm) {
                Vector nodes = new Vector(Arrays.asList(addDlg.getTreeNodes()));
                for (int i = 0; i < nodes.size(); i++) {
                    boolean exist = false;
                    TreeElementDefaultObj node =
                            (TreeElementDefaultObj) nodes.get(i);
                    // skip nodes whose ancestor is also selected
                    TreeNode[] path = node.getPath();
                    // The bound stops before the node itself, so only true ancestors are tested.
                    // Example: with A and A/B both picked, B's path [root, A, B] contains A, so
                    // only A is passed to addToMenu.
                    for (int j = 0; j < path.length - 1; j++) {
                        if (nodes.contains(path[j])) {
                            exist = true;
                            break;
                        }
                    }

                    if (!exist) {
                        dialog.menuesTree.addToMenu(node, menuNode);
                    }
                }
                // Saving runs after the loop, even when every picked node was skipped.
                FtpStorageKeeper.getInstance().addTreeToSavedDocuments();
            }
        }

        /**
         * Enabled only when the last selected node is a MENU or an MNODE; with no selection it is
         * disabled.
         */
        public boolean isEnabled() {
            TreeElementDefaultObj treeNode =
                    (TreeElementDefaultObj) dialog.menuesTree.getLastSelectedPathComponent();
            if (treeNode == null) {
                return false;
            } else {
                return treeNode.getTypeNode() == TreeElementDefaultObj.MENU ||
                        treeNode.getTypeNode() == TreeElementDefaultObj.MNODE;
            }
        }
    }

    /**
     * Asks for a name, then creates a menu node under the selected node, saves it through
     * addWithSave, redraws the tree at the parent and records the tree for saving.
     */
    private static class AddFolderToMenuAction extends AbstractAction {
        private final EditMenuDialog dialog;

        public AddFolderToMenuAction(EditMenuDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, addFolderShortActionName);
            putValue(LONG_DESCRIPTION, addFolderLongActionName);
            putValue(SHORT_DESCRIPTION, addFolderLongActionName);
            putValue(SMALL_ICON, BlazeImg.getImageIcon("cm/new_folder16.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            NewNodeDialog newNodeDialog =
                    new NewNodeDialog(mainStarterBlaze.getBlazeMainFrame(), newFolderDialogTitle, true);

            // The parent is read after the name dialog closes, so it is whatever is selected at
            // that point.
            TreeElementMenuNodeObj parentNode = (TreeElementMenuNodeObj) dialog.menuesTree.getLastSelectedPathComponent();
            if (newNodeDialog.isConfirmed()) {
                try {
                    TreeElementMenuNodeObj menuNode = new TreeElementMenuNodeObj(newNodeDialog.getName());
                    parentNode.addWithSave(menuNode);
                    dialog.menuesTree.resetTree(parentNode);
                    FtpStorageKeeper.getInstance().addTreeToSavedDocuments();
                }
                catch (Exception ne) {
                    LOG.error("Exeption message", ne);
                    Trace.viewErrorMessage(ne.getMessage());
                }

            }
        }

        /**
         * Same rule as for adding to a menu: only a MENU or an MNODE may receive a folder.
         */
        public boolean isEnabled() {
            TreeElementDefaultObj treeNode =
                    (TreeElementDefaultObj) dialog.menuesTree.getLastSelectedPathComponent();
            if (treeNode == null) {
                return false;
            } else {
                return treeNode.getTypeNode() == TreeElementDefaultObj.MENU ||
                        treeNode.getTypeNode() == TreeElementDefaultObj.MNODE;
            }
        }
    }


    /**
     * Creates a new top-level menu under the model's root. It has no isEnabled override, so its
     * enabled state comes from AbstractAction.
     */
    private static class CreateNewMenuAction extends AbstractAction {
        private final EditMenuDialog dialog;

        public CreateNewMenuAction(EditMenuDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, newMenuShortActionName);
            putValue(LONG_DESCRIPTION, newMenuLongActionName);
            putValue(SHORT_DESCRIPTION, newMenuLongActionName);
            putValue(SMALL_ICON, BlazeImg.getImageIcon("cm/menu_new.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            NewNodeDialog dlg = new NewNodeDialog((JFrame) Trace.getParentComponent(), newMenuDialogTitle, true);
            if (dlg.isConfirmed()) {
                try {
                    // The root of menuesTree's model is cast to TreeElementMenuRootObj, so the
                    // tree's model is expected to be rooted in one.
                    TreeElementMenuRootObj root = (TreeElementMenuRootObj) dialog.menuesTree.getModel().getRoot();
                    TreeElementMenuObj menuObj = new TreeElementMenuObj(dlg.getName());
                    root.addWithSave(menuObj);
                    dialog.menuesTree.resetTree(menuObj);
                    FtpStorageKeeper.getInstance().addTreeToSavedDocuments();
                }
                catch (Exception ne) {
                    LOG.error("Exeption message", ne);
                    Trace.viewErrorMessage(ne.getMessage());
                }
            }
        }
    }

    /**
     * Leaves the deletion of the selected nodes to menuesTree.delete, then records the tree for
     * saving.
     */
    private static class DeleteAction extends AbstractAction {
        private final EditMenuDialog dialog;

        public DeleteAction(EditMenuDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, deleteFromMenuShortActionName);
            putValue(LONG_DESCRIPTION, deleteFromMenuLongActionName);
            putValue(SHORT_DESCRIPTION, deleteFromMenuLongActionName);
            putValue(SMALL_ICON, BlazeImg.getImageIcon("cm/menu_del.gif"));
        }

        public void actionPerformed(ActionEvent e) {
            dialog.menuesTree.delete();
            FtpStorageKeeper.getInstance().addTreeToSavedDocuments();
        }

        /**
         * Any selected node can be deleted except the MENUROOT node.
         */
        public boolean isEnabled() {
            TreeElementDefaultObj treeNode =
                    (TreeElementDefaultObj) dialog.menuesTree.getLastSelectedPathComponent();
            if (treeNode == null) {
                return false;
            } else {
                return treeNode.getTypeNode() != TreeElementDefaultObj.MENUROOT;
            }
        }
    }

    /**
     * A modal picker over a PartsStructurePanel that allows several nodes to be selected;
     * AddToMenuAction reads confirm and getTreeNodes from it after it closes.
     */
    static class AddToMenuDialog extends JDialog implements ActionListener, TreeSelectionListener {
        JButton add;
        JButton close;
        JPanel pan;
        JPanel butPanel;
        JLabel lab;
        JLabel lab2;
        TreeElementDefaultObj[] treeNodes;
        JScrollPane sc;
        boolean confirm;
        PartsStructurePanel treePanel;
        private final EditMenuDialog owner;

        public AddToMenuDialog(EditMenuDialog owner, EditMenuDialog frame, String title, boolean modal) {
            super(frame, title, modal);
            this.owner = owner;

            add = new JButton(addButtonName);
            close = new JButton(closeButtonName);
            pan = new JPanel(new BorderLayout());
            butPanel = new JPanel();
            // confirm stays false unless the add button is pressed, so Close, Escape or closing
            // the window all count as a cancel.
            confirm = false;

            treePanel = new PartsStructurePanel(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

            try {
                jbInit();

                pack();
                setLocation(frame.getX() + ((frame.getWidth() - getWidth()) / 2), frame.getY() + ((frame.getHeight() - getHeight()) / 2));
                setResizable(false);

                // The dialog is modal, so show() blocks here until it is hidden. If jbInit throws,
                // the error is logged and the dialog is never shown, so confirm stays false.
                show();
            }
            catch (Exception ex) {
                LOG.error("Exeption message", ex);
            }
        }

        void jbInit() throws Exception {
            butPanel.add(add);
            butPanel.add(close);
            pan.add("Center", treePanel);
            pan.add("South", butPanel);

            getContentPane().add(pan);
            // Close is the default button, so Enter closes the dialog without adding anything.
            getRootPane().setDefaultButton(close);

            add.addActionListener(this);
            close.addActionListener(this);

            TitledBorder border = BorderFactory.createTitledBorder(siteStructureBorderName);
            pan.setBorder(border);

            add.setEnabled(true);

            treePanel.addTreeSelectionListener(this);

            getRootPane().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == add) addButton();
            else if (source == close) setVisible(false);


        }

        /**
         * Only the node in the event's path is checked for canBeAddedToMenu, while addButton still
         * takes every selected node.
         */
        public void valueChanged(TreeSelectionEvent e) {
            TreeElementDefaultObj node =
                    (TreeElementDefaultObj) e.getPath().getLastPathComponent();
            add.setEnabled(node != null && node.canBeAddedToMenu());
        }

        /**
         * Copies the selection before hiding, so the nodes survive after the dialog is closed.
         */
        private void addButton() {
            treeNodes = treePanel.getSelectedComponents();
            confirm = true;
            setVisible(false);
        }

        /**
         * Returns null if the add button was never pressed.
         */
        public TreeElementDefaultObj[] getTreeNodes() {
            return treeNodes;
        }
    }
}
