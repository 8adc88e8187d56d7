/*
 * A modal dialog that shows a tree of image folders and images built from an XML node. It lets the
 * user create folders, rename and delete nodes, upload image files from disk, preview them, and
 * pick one to insert. initIM builds the single shared instance that getInstance returns, so initIM
 * must run before any other use. Selection changes drive which buttons are enabled and what is
 * previewed. Images read from disk are cached in imgs, keyed by their src path, and getImage,
 * viewImg, hasImage and isImageLoaded all consult that cache. showDialog blocks until insert or
 * Escape hides the dialog, and getSrc then gives the chosen image's path.
 */
package com.alee.blaze.cm.gui.imagemanager;

import com.alee.blaze.BlazeMainFrame;
import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.gui.dialogs.NewNodeDialog;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementImgNodeObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementImgObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementImgRootObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.Visitor;
import com.alee.blaze.cm.misc.FileUtil;
import com.alee.blaze.cm.misc.Message;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.AdvDropListener;
import com.alee.blaze.misc.AdvFileChooser;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.LFRegistry;
import com.alee.tools.runtime.Trace;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;
import org.w3c.dom.Node;

/**
 * Class ImageManager extends JDialog implements ActionListener, TreeSelectionListener
 * This class implement Image Manager
 */


public class ImageManager extends JDialog implements ActionListener, TreeSelectionListener{

    private final static Category LOG =
            Category.getInstance("com.alee.blaze.cm.gui.imagemanager.ImageManager");

    /**
     * The button panel stacks its buttons vertically, and the tree and image panels become the
     * left and right halves of the split pane built in init.
     */
    private JPanel but_panel = new JPanel(new VerticalFlowLayout(0,4,5,false,false)),
            tree_panel = new JPanel(new BorderLayout()),
            img_panel = new JPanel (new BorderLayout());
    /**
     * Each button uses this dialog as its action listener, and actionPerformed dispatches on which
     * button fired.
     */
    private JButton newFolder, delete, upload, view, insert;

    /**
     * Resources
     */
    private static final String IMtitle                        = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "IMtitle");
    /**
     * These strings are static finals, so they are read once when the class loads and are not
     * refreshed if the language changes later.
     */
    private static final String newFolderTooltip               = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "newFolderTooltip");
    private static final String deleteTooltip                  = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "deleteTooltip");
    private static final String viewTooltip                    = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "viewTooltip");
    private static final String insertTooltip                  = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "insertTooltip");
    private static final String uploadTooltip                  = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "uploadTooltip");
    private static final String imagesStructureBorderName      = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "imagesStructureBorderName");
    private static final String viewImageBorderName            = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "viewImageBorderName");
    private static final String newImageFolderDialogTitle      = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "newImageFolderDialogTitle");
    private static final String unexpError                     = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "unexpError");
    private static final String accessError                    = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "accessError");
    private static final String confirmDeleteDialogTitle      = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "confirmDeleteDialogTitle");
    private static final String confirmDeleteDialogMsg        = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "confirmDeleteDialogMsg");
    private static final String notImageDialogMsg             = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "notImageDialogMsg");
    private static final String notImageDialogTitle            = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "notImageDialogTitle");
    private static final String fileReadError                  = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "fileReadError");
    private static final String notFoundMsgError               = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "notFoundMsgError");
    private static final String systemError                    = LanguageManager.getValue("cm.EditPanel.specelements.image.ImageManager", "systemError");

    private JScrollPane sc, imgSc;
    private JSplitPane split;
    private JTree tree;
    /**
     * The tree model is public, and editName and delete send node changes and removals through it
     * so the tree repaints.
     */
    public DefaultTreeModel treeModel;
    private JLabel img = new JLabel();
    /**
     * The same field first holds the tree panel's border and is then reassigned to hold the image
     * panel's border.
     */
    private TitledBorder border;

    /**
     * The renderer also draws the in-place editor, because the DefaultTreeCellEditor is built with
     * it.
     */
    private ImageManagerRenderer myRenderer;
    /**
     * Holds the path of the last image file accepted in the chooser and is passed to each new
     * chooser's constructor.
     */
    private String curr_path = null;
    private BlazeMainFrame frame;

    /**
     * Cache from src path to loaded Image. loadImg fills it, deletion removes entries, and a key
     * being present is what counts as "loaded".
     */
    private Hashtable imgs = new Hashtable();
    /**
     * showDialog resets this to false, and only insert sets it to true.
     */
    private boolean ok;
    /**
     * The path of the last inserted image. It keeps that value across later dialogs that close
     * without an insert.
     */
    private String src = "";
    private DragSource drag;
    
    /**
     * Once set, this replaces curr_path as the chooser's starting directory.
     */
    private String im_path = null;//last directory used in the file chooser
    
    /**
     * The single instance, which stays null until initIM runs and is replaced by each later call.
     */
    private static ImageManager im = null;
    private TreeElementImgRootObj rootObj = null;

    /**
     * Builds the dialog and registers its content pane with the look-and-feel registry so it
     * follows theme changes.
     */
    public static void initIM(BlazeMainFrame main_frame, Node imgNode) {
        im = new ImageManager(main_frame, imgNode);
        LFRegistry.getInstance().add((JComponent) im.getContentPane());

    }

    public static ImageManager getInstance() {
        return im;
    }

    /**
     * The dialog is modal over the main frame. Any exception during setup is only logged, which
     * can leave the dialog partly built.
     */
    private ImageManager(BlazeMainFrame main_frame, Node imgNode) {
        super(main_frame, IMtitle, true);

        frame = main_frame;
        try{
            rootObj = new TreeElementImgRootObj(imgNode);
            treeModel = new DefaultTreeModel(rootObj);
            tree = new JTree(treeModel);
            init();

            myRenderer = new ImageManagerRenderer(this);
            tree.setCellRenderer(myRenderer);
            //the editor uses our renderer
            TreeCellEditor ce = new DefaultTreeCellEditor(tree, myRenderer);
            tree.setCellEditor(ce);

            // When the user commits an edit, editName applies the new name. Failures are logged
            // and shown to the user, and a cancelled edit changes nothing.
            ce.addCellEditorListener(new CellEditorListener() {

                public void editingStopped(ChangeEvent e) {
                    try {
                        editName(e);
                    } catch (IOException e1) {
                        LOG.error("Exeption message", e1);
                        Trace.viewErrorMessage(e1.getMessage());
                    }
                }

                public void editingCanceled(ChangeEvent e) {
                }
            });

            // The dialog is packed before it is positioned, so that getWidth and getHeight hold
            // real sizes for the centering below.
            pack();
            tree.updateUI();

            // Centers the dialog over the frame. For example, a frame at x=100 with width 800 and
            // a dialog of width 600 gives x = 100 + (800-600)/2 = 200.
            setLocation(main_frame.getX() + (main_frame.getWidth()-getWidth())/2, main_frame.getY() + (main_frame.getHeight()-getHeight())/2);
            // Escape hides the dialog, which ends a pending showDialog with ok false. The listener
            // goes on both the dialog and the tree because key events reach whichever one has
            // focus.
            KeyAdapter escapeListener = new KeyAdapter() {
                public void keyPressed(KeyEvent e)
                {
                    if(e.getKeyCode() == KeyEvent.VK_ESCAPE) setVisible(false);
                }
            };
            addKeyListener(escapeListener);
            tree.addKeyListener(escapeListener);
            
        }catch (Exception e){
            LOG.error("Exeption message", e);
        }
    }

    
    public TreeElementImgRootObj getImgRoot() {
        return rootObj;
    }
    /**
     * The event source is cast to DefaultCellEditor, because the tree editor registers listeners
     * on its inner editor. The renamed node is taken from the current selection, non-editable
     * nodes get a warning, and an empty name is discarded.
     */
    private void editName(ChangeEvent e) throws IOException {
        DefaultCellEditor defaultCellEditor = (DefaultCellEditor) e.getSource();
        TreeElementDefaultObj n = (TreeElementDefaultObj) tree.getSelectionPath().getLastPathComponent();
        if (!n.isEditable()) {
            new Message(mainStarterBlaze.getBlazeMainFrame(),"Attention","You cannot edit this element",Message.OK_ONLY, Message.OK);
            defaultCellEditor.cancelCellEditing();
            return;
        }
        if (defaultCellEditor.getCellEditorValue().toString().equals("")) {
            defaultCellEditor.cancelCellEditing();
            return;
        }

        // Renames the node and persists the change, then nodeChanged makes the model repaint the
        // row with the new text.
        n.setNameWithUpdate(defaultCellEditor.getCellEditorValue().toString());
        treeModel.nodeChanged(n);
    }
    /**
     * Builds the buttons, layout, listeners and drag and drop. It expects tree to exist already,
     * which the constructor ensures by creating it first.
     */
    void init() {
        newFolder = new JButton(BlazeImg.getImageIcon("cm/Open24.gif"));
        delete = new JButton(BlazeImg.getImageIcon("cm/Delete24.gif"));
        view = new JButton(BlazeImg.getImageIcon("cm/view_image24.gif"));
        insert = new JButton(BlazeImg.getImageIcon("cm/image.gif"));
        upload = new JButton(BlazeImg.getImageIcon("cm/upload_image24.gif"));

        newFolder.setMargin(new Insets(0, 0, 0, 0));
        delete.setMargin(new Insets(0, 0, 0, 0));
        view.setMargin(new Insets(0, 0, 0, 0));
        insert.setMargin(new Insets(0, 0, 0, 0));
        upload.setMargin(new Insets(0, 0, 0, 0));

        newFolder.setToolTipText(newFolderTooltip);
        delete.setToolTipText(deleteTooltip);
        view.setToolTipText(viewTooltip);
        insert.setToolTipText(insertTooltip);
        upload.setToolTipText(uploadTooltip);

        newFolder.addActionListener(this);
        delete.addActionListener(this);
        upload.addActionListener(this);
        view.addActionListener(this);
        insert.addActionListener(this);

        // The order of these add calls sets the top-to-bottom order of the buttons in the vertical
        // panel.
        but_panel.add(newFolder);
        but_panel.add(delete);
        but_panel.add(upload);
        but_panel.add(insert);

        sc = new JScrollPane(tree);

        // Editing is enabled so that names can be changed in place, and editName then commits the
        // result.
        tree.setEditable(true);

        tree_panel.add("Center",sc);
        border = BorderFactory.createTitledBorder(imagesStructureBorderName);
        tree_panel.setBorder(border);
        
        imgSc = new JScrollPane(img);
        tree_panel.setPreferredSize(new Dimension(300, 300));
        imgSc.setPreferredSize(new Dimension(300, 300));
        img.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
        img.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        img_panel.add("Center",imgSc);
        border = BorderFactory.createTitledBorder(viewImageBorderName);
        img_panel.setBorder(border);

        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,tree_panel,img_panel);
        split.setOneTouchExpandable(true);
        split.setDividerSize(10);
        split.setDividerLocation(300);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(split,"Center");
        getContentPane().add(but_panel,"West");

        // Leaves only upload enabled until there is a selection, since upload falls back to the
        // root folder when nothing is selected.
        disableActions();

        tree.addTreeSelectionListener(this);

        MyDragListener myDragLst = new MyDragListener();
        MyDropListener myDropLst = new MyDropListener();

        // Dragging is recognized on the tree as a move action, and drops on the tree are handled
        // by MyDropListener.
        drag = DragSource.getDefaultDragSource();
        drag.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_MOVE, myDragLst);
        new DropTarget(tree, myDropLst); 


        // This runs after the selection listener is attached, so selecting the first row fires
        // valueChanged and sets the buttons for the root.
        if(tree.getRowCount()>0){
            tree.setSelectionRow(0);
        }
    }

    private void disableActions() {
        view.setEnabled(false);
        delete.setEnabled(false);
        newFolder.setEnabled(false);
        insert.setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == newFolder) {
            newFolder();
        } else if (source == delete) {
            delete();
        } else if (source == upload) {
            fileChoose();
        } else if (source == view) {
            viewImg(true);
        } else if (source == insert) {
            insert();
        }
    }

    /**
     * The selected node is null when the selection is cleared, and then every button except upload
     * is disabled.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreeElementDefaultObj node = (TreeElementDefaultObj) tree.getLastSelectedPathComponent();
        if (node != null) {
            valueChanged(node);
        } else {
            disableActions();
        }
    }

    /**
     * For an image node, viewImg(true) loads and caches the picture. View is then left enabled
     * only if the image is still missing from the cache. Insert follows isLeaf, delete follows
     * isDeletable, and new folder is allowed only on non-leaves. For example, selecting a folder
     * that has children disables view and insert, enables new folder, and clears the preview.
     */
    private void valueChanged(TreeElementDefaultObj node) {
        if (node instanceof TreeElementImgObj) {
            TreeElementImgObj treeElementImgObj = (TreeElementImgObj) node;
            viewImg(true);
            view.setEnabled(!isImageLoaded(treeElementImgObj.getSrc()));
        } else {
            view.setEnabled(false);
        }

        insert.setEnabled(node.isLeaf());
        delete.setEnabled(node.isDeletable());
        newFolder.setEnabled(!node.isLeaf());

        if (node.isLeaf()) {
            viewImg(false);
        } else {
            img.setIcon(null);
        }
    }

    /**
     * show() blocks because the dialog is modal. The result is true only if insert ran before the
     * dialog was hidden, and false after Escape or closing the window.
     */
    public boolean showDialog() {
        ok = false;
        show();
        return ok;
    }

    /**
     * Preselects the image whose src matches, if one exists, which also previews it through the
     * selection listener.
     */
    public boolean showDialog(String src) {
        initImgObjBySrc(src);
        return showDialog();
    }
    
    public String getSrc() {
        return src;
    }

    /**
     * Records the selected image's path, marks success and hides the dialog, which lets the
     * blocked showDialog return true.
     */
    private void insert() {
        TreeElementImgObj imgObj = (TreeElementImgObj) tree.getLastSelectedPathComponent();
        ok = true;
        src = imgObj.getSrc();
        hide();
    }

    /**
     * The new folder goes under the selected node, which is a non-leaf because the button is
     * disabled for leaves. addWithSave stores the change, and the tree is refreshed and scrolled
     * to show the new node.
     */
    private void newFolder() {
        NewNodeDialog newNode = new NewNodeDialog(frame,newImageFolderDialogTitle,true);
        if(newNode.isConfirmed()){
            try{
                TreeElementImgNodeObj imgNode = null;
                 TreeElementImgNodeObj parent = (TreeElementImgNodeObj) tree.getLastSelectedPathComponent();


                    imgNode = new TreeElementImgNodeObj(newNode.getName());
                    parent.addWithSave(imgNode);

                    tree.updateUI();

                    tree.scrollPathToVisible(new TreePath(imgNode.getPath()));

            }catch(Exception e){ LOG.error("Exeption message", e);Trace.viewErrorMessage(e.getMessage()); }
        }
    }

    /**
     * Asks for confirmation first. The parent node and the parent's path are captured before
     * removal, because the node is detached afterward, and the parent path is then reselected.
     */
    private void delete() {
        Message msg = new Message(frame, confirmDeleteDialogTitle, confirmDeleteDialogMsg, Message.YES_NO, Message.YES);
        if(msg.getButton()==Message.YES){
            TreeElementDefaultObj node = (TreeElementDefaultObj) tree.getLastSelectedPathComponent();
            TreeElementDefaultObj parent = (TreeElementDefaultObj) node.getParent();
            TreePath treePath = tree.getSelectionPath().getParentPath();

            try {
                 // Files are deleted before the node leaves the tree. A FileNotFoundException is
                 // only logged, and the tree removal still goes ahead.
                 deletePhysicaly(node);
            } catch (FileNotFoundException e) {
                LOG.error("Error", e);
            }

            treeModel.removeNodeFromParent(node);
            tree.updateUI();
            tree.setSelectionPath(treePath);
            try {
                // The parent is saved after the child is removed, so the stored structure no
                // longer contains the deleted node.
                parent.storeOnDisk();
            } catch (IOException e) {
                LOG.error("Image Manager saving error", e);
                Trace.viewErrorMessage(e.getMessage());
            }
        }
    }

    /**
     * Walks the subtree depth first. For each image it deletes the file, records the deletion with
     * FtpStorageKeeper, and drops the image from the cache. For each subfolder it recurses. If the
     * node is itself an image, the same steps are then applied to it.
     */
    private void deletePhysicaly(TreeElementDefaultObj node) throws FileNotFoundException {
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            TreeElementDefaultObj obj = (TreeElementDefaultObj) enumeration.nextElement();

            if (obj.getTypeNode() == TreeElementDefaultObj.IMG) {
                File file = new File(LocaleStorage.getInstance().getImagesDir(), ((TreeElementImgObj) obj).getSrc());
                file.delete();
                FtpStorageKeeper.getInstance().addDeletedDocument(obj.getName(), obj.getPrimaryKey(), new String(((TreeElementImgObj) obj).getSrc()), "image");
                imgs.remove(((TreeElementImgObj) obj).getSrc());
                // Removes the image's directory once it has no files left, so a folder's directory
                // disappears after its last image is deleted.
                if (file.getParentFile().listFiles().length == 0) {
                    file.getParentFile().delete();
                }
            }  else  if (obj.getTypeNode() == TreeElementDefaultObj.IMGNODE) {
                deletePhysicaly(obj);
            }
        }


        if (node.getTypeNode() == TreeElementDefaultObj.IMG) {
            File file = new File(LocaleStorage.getInstance().getImagesDir(), ((TreeElementImgObj) node).getSrc());
            file.delete();
            imgs.remove(((TreeElementImgObj) node).getSrc());
            FtpStorageKeeper.getInstance().addDeletedDocument(node.getName(), node.getPrimaryKey(), new String(((TreeElementImgObj) node).getSrc()), "image");

            if(file.getParentFile().listFiles().length==0){
                file.getParentFile().delete();
            }

        }

    }

    /**
     * The chooser filters and previews image files. After the user approves, the chosen directory
     * is remembered in im_path, and only files the filter accepts as images are uploaded. Any
     * other file gets a notice instead.
     */
    private void fileChoose() {
        //Create a file chooser
        AdvFileChooser fo = new AdvFileChooser(curr_path);
        if (im_path != null) {
            fo.setCurrentDirectory(new File(im_path));
        }
        fo.setFileView(new ImageFileView());
        ImageFilter iFilter = new ImageFilter();
        fo.addChoosableFileFilter(iFilter);
        fo.setAccessory(new ImagePreview(fo));

        int but = fo.showOpenDialog(frame);

        if (but == AdvFileChooser.APPROVE_OPTION) {
            File img_file = fo.getSelectedFile();
            im_path = (fo.getCurrentDirectory()).getAbsolutePath();
            if (iFilter.isImageFile(img_file)) {
                curr_path = img_file.getPath();
                upload(img_file);
            } else {
                new Message(frame, notImageDialogTitle, notImageDialogMsg, Message.OK_ONLY, Message.OK);
            }

        }
    }
    /**
     *    Upload image. Copy its from client machine.
     */
    private void upload(File file) {
        // Picks the target folder: the root when nothing is selected, the selected node's parent
        // when a leaf is selected, and otherwise the selected node itself.
        TreeElementImgObj imgObj = null;
        TreeElementDefaultObj parent = (TreeElementDefaultObj)tree.getLastSelectedPathComponent();
        if(parent == null)
            parent = (TreeElementImgNodeObj) tree.getModel().getRoot();
        else if(parent.isLeaf())
            parent = (TreeElementImgNodeObj) parent.getParent();
        try {

            // Files are stored under the images directory in a subdirectory named after the
            // folder's primary key. For example, key 12 and file a.png give the src "12/a.png" on
            // Unix.
            String path = parent.getPrimaryKey().toString();
            File dest = new File(LocaleStorage.getInstance().getImagesDir(), path);
            /**
             * check for overwrite
             */
            boolean exist = new File(dest, file.getName()).exists();
            // Whether the file already exists is checked before the copy, because the copy creates
            // it. The copy call's false argument is passed through to FileUtil unchanged. A null
            // result ends the upload quietly.
            File resultFile = FileUtil.copyFileToDir(file, dest, false);
            if (resultFile == null)
                return;
            /**
             * Load image into memory
             */
            Image image = loadImg(path + File.separator +resultFile.getName());

            // Overwriting an existing file adds no node: the existing node with the same src is
            // reused, and its size is updated. loadImg has already replaced the cache entry, so
            // the preview shows the new content.
            if (exist) {
                for(int i=0; i<parent.getChildCount(); i++){
                    TreeElementDefaultObj node = (TreeElementDefaultObj)parent.getChildAt(i);
                    if(node.getTypeNode() == TreeElementDefaultObj.IMG) {
                        if(((TreeElementImgObj)node).getSrc().equals(path + File.separator +resultFile.getName())) {
                            // Width and height are read only when there is an image.
                            // Otherwise an existing node keeps its old size.
                            if(image != null) {
                                ((TreeElementImgObj)node).setWidth(image.getWidth(null));
                                ((TreeElementImgObj)node).setHeight(image.getHeight(null));
                            }
                            imgObj = (TreeElementImgObj)node;
                        }
                    }
                }
            } else {
                // The size stays -1 by -1 when no image could be loaded.
                int widht = -1;
                int height = -1;
                if(image != null) {
                    widht = image.getWidth(null);
                    height = image.getHeight(null);
                }

                // The third argument is the copied file's length in bytes, given as a string.
                imgObj = new TreeElementImgObj(resultFile.getName(),
                        path + File.separator +resultFile.getName(),
                        String.valueOf(resultFile.length()),
                        widht,height);

                parent.addWithSave(imgObj);
            }

            tree.updateUI();
            // Selects the node and registers it with FtpStorageKeeper as saved. viewImg then
            // previews it from the cache that loadImg just filled.
            if(imgObj != null) {
                tree.setSelectionPath(new TreePath(imgObj.getPath()));
                FtpStorageKeeper.getInstance().addSavedDocument(imgObj.getPrimaryKey(), "image");
                viewImg(true);
            }
        } catch (Exception e) {
            LOG.error("Exeption message", e);
            Trace.viewErrorMessage(e.getMessage());
        }
    }

    /**
     * Gives the folder's directory prefix, for example "12/" for key 12 on Unix.
     */
    private String constructPath(TreeElementDefaultObj obj) {
        return obj.getPrimaryKey().toString() + File.separator;
    }

    /**
     * View image
     */
    private void viewImg(boolean load) {
        
        // Only image nodes are shown. With load false, only an already cached picture is used. The
        // error text is set only when loading was requested and no image came back.
        TreeElementDefaultObj node = (TreeElementDefaultObj) tree.getLastSelectedPathComponent();

        if (!(node instanceof TreeElementImgObj)) {
            return;
        }

        Image i = getImage(((TreeElementImgObj) node).getSrc(), load);
        if (i == null && load) {
            img.setText(fileReadError);
        } else {
            img.setIcon(new ImageIcon(i));
            img.setText("");
            if (load) {
                view.setEnabled(false);
            }
        }
    }

    /**
     * Checks the cache first. It reads from disk only when load is true, and otherwise returns
     * null for an image that is not cached.
     */
    public Image getImage(String src, boolean load) {
        Image i = null;
        if (imgs.containsKey(src)) {
            i = (Image) imgs.get(src);
        } else if (load) {
            i = loadImg(src);
        }
        return i;
    }

    /**
     * Returns the fixed text "Name not found" when no image node has this src.
     */
    public String getNameBySrc(String src) {
        TreeElementImgObj imgObj = getImgObjBySrc(src);
        if(imgObj != null) {
            return imgObj.getName();
        } else {
            return "Name not found";
        }
    }


    /**
     * Visits the whole tree starting from the root, so if more than one image has the same src,
     * the last one visited is returned.
     */
    private TreeElementImgObj getImgObjBySrc(String src) {
        ImgObjSearcherVisistor visitor = new ImgObjSearcherVisistor(src);
        ((TreeElementImgRootObj)tree.getModel().getRoot()).accept(visitor);
        return visitor.getImgObj();
    }

    /**
     * A match is selected, and that selection triggers valueChanged, which previews the image. A
     * miss is only logged at debug level.
     */
    private void initImgObjBySrc(String src) {
        TreeElementImgObj imgObj = getImgObjBySrc(src);
        if(imgObj != null) {
            tree.setSelectionPath(new TreePath(imgObj.getPath()));
        } else {
            if(LOG.isDebugEnabled())
                LOG.debug("TreeElementImgObj with src = ["+src+"] not found!");
        }
    }


    public Image getImage(String src) {
        return getImage(src,true);
    }

    /**
     * A one-element array lets the anonymous visitor write a result, because it can only capture
     * final locals. The method is true only if an image with this key exists and its src is in the
     * cache. A null key always gives false.
     */
    public boolean hasImage(PrimaryKey pk) {
        final PrimaryKey key = pk;
        final String[] found = new String[1];
        ((TreeElementImgRootObj)tree.getModel().getRoot()).accept(new Visitor() {
            public void visit(TreeElementDefaultObj treeObj) {
                if (treeObj instanceof TreeElementImgObj && key != null && key.equals(treeObj.getPrimaryKey())) {
                    found[0] = ((TreeElementImgObj) treeObj).getSrc();
                }
            }
        });
        return found[0] != null && imgs.containsKey(found[0]);
    }

    /**
     * Resolves src against the images directory. If the directory lookup throws, null is returned
     * and nothing is cached. Otherwise the image is put in the cache whatever the decoding
     * outcome.
     */
    private Image loadImg(String src) {
        File file = null;

        try {
            file = new File(LocaleStorage.getInstance().getImagesDir(), src);
        } catch (FileNotFoundException e) {
            LOG.error("Exeption message", e);
        }

        if (file != null) {
            // ImageIcon waits until the image is loaded, so its width and height can be read.
            Image i = new ImageIcon(Toolkit.getDefaultToolkit().createImage(file.getAbsolutePath())).getImage();
            imgs.put(src, i);
            return i;
        } else {
            return null;
        }
    }

//==========================================================DND===============================================================

    public class MyDragListener implements DragGestureListener, DragSourceListener {

        /**
         * A drag starts only when more than 100 ms have passed since the triggering event and the
         * node allows dragging. For example, a gesture recognized 50 ms after the press is
         * ignored. The node itself is the transferred object, and errors such as an empty
         * selection are logged.
         */
        public void dragGestureRecognized(DragGestureEvent dge){
            try {
                TreeElementDefaultObj dragNode = (TreeElementDefaultObj)tree.getLastSelectedPathComponent();
                if(System.currentTimeMillis() - dge.getTriggerEvent().getWhen() > 100 && dragNode.canBeDragged()){
                    dge.startDrag(DragSource.DefaultMoveDrop,dragNode,this);
                }
            }
            catch (Exception e) {
                LOG.error("Exeption message", e);
            }

        }
        /**
         * These drag-source callbacks do nothing, so the move is carried out by the drop side.
         */
        public void dropActionChanged(DragSourceDragEvent e){

        }
        public void dragEnter(DragSourceDragEvent dsde) {

        }
        public void dragOver(DragSourceDragEvent dsde) {}
        public void dragExit(DragSourceEvent dse) {}
        public void dragDropEnd(DragSourceDropEvent dsde) {

        }
    }

    /**
     * Adds a rule on top of the base drop rules: nothing can be dropped onto an image node, only
     * onto folders and the root.
     */
    public class MyDropListener extends AdvDropListener {
        protected boolean canBeDropped(TreeElementDefaultObj dragNode, TreeElementDefaultObj dropNode) {
           if(!super.canBeDropped(dragNode,dropNode)) {
               return false;
           }

           if(dropNode.getTypeNode() == TreeElementDefaultObj.IMG) {
               return false;
           }
           return true;
        }

    }

    /**
     * The renderer draws every row with one of three fixed icons. The icons are loaded once when
     * it is built.
     */
    public static class ImageManagerRenderer extends DefaultTreeCellRenderer {
        ImageIcon dir_open_menu;
        ImageIcon dir_close_menu;
        ImageIcon leaf_menu;
        private final ImageManager imageManager;

        public ImageManagerRenderer(ImageManager imageManager) {
            this.imageManager = imageManager;
            try {
                    dir_open_menu = BlazeImg.getImageIcon("cm/dir_open_menu.gif");
                    dir_close_menu = BlazeImg.getImageIcon("cm/dir_close_menu.gif");
                    leaf_menu = BlazeImg.getImageIcon("cm/image16.gif");
                } catch (Exception e) {
                    LOG.error("Exeption message", e);
                }
            setClosedIcon(dir_close_menu);
            setOpenIcon(dir_open_menu);
            setLeafIcon(leaf_menu);
            setBorderSelectionColor(Color.black);
            setIconTextGap(10);


        }

        /**
         * The icon depends only on the leaf and expanded flags, not on the node's type. The
         * tooltip is cleared on every call.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)       {
            super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
            if (leaf) {
                setIcon(leaf_menu);
            } else if (!leaf && !expanded) {
                setIcon(dir_close_menu);
            } else if (!leaf && expanded) {
                setIcon(dir_open_menu);
            }
            setToolTipText(null);
            return this;
        }


    }

    /**
     * Visitor that remembers the last image node whose src equals the one given. It stays null if
     * none matches.
     */
    public class ImgObjSearcherVisistor extends Visitor {

        private String src;

        private TreeElementImgObj imgObj = null;

        public ImgObjSearcherVisistor(String src) {
            this.src = src;
        }

        public void visit(TreeElementDefaultObj treeObj) {
           if(treeObj instanceof TreeElementImgObj) {
               TreeElementImgObj treeElementImgObj = (TreeElementImgObj)treeObj;
               if(treeElementImgObj.getSrc().equals(src)) {
                    imgObj = treeElementImgObj;
               }
           }
        }

        public TreeElementImgObj getImgObj() {
            return imgObj;
        }
    }

    /**
     * True once loadImg has cached this src, and false again after the image is deleted.
     */
    public boolean isImageLoaded(String src) {
        return imgs.containsKey(src);
    }
}
