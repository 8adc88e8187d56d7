/*
 * Shows the site structure as an editable Swing JTree of TreeElementDefaultObj nodes, with toolbar
 * buttons and a popup menu driven by nested Action classes that each act on the tree's last
 * selected node. Add, remove, rename and visibility actions change nodes, persist them through
 * node methods, then call resetTree to reload the model while keeping expanded rows. Changes are
 * broadcast to registered activate, rename and remove listeners; the constructor registers the
 * first remove listener, which deletes stored content and records it with FtpStorageKeeper.
 * initStructureRenderer must run before any path that reads menuesTree.
 */
package com.alee.blaze.cm.gui.structure;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.LocaleSettings;
import com.alee.blaze.SettingsException;
import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.Templates;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.gui.Help.BlazeJTree;
import com.alee.blaze.cm.gui.Help.HelpContextManager;
import com.alee.blaze.cm.gui.dialogs.DialogPartProperties;
import com.alee.blaze.cm.gui.dialogs.NewNodeDialog;
import com.alee.blaze.cm.gui.menu.MenuesTree;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementCNodeObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementFileObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementPartNodeObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementSiteNodeObj;
import com.alee.blaze.cm.gui.structure.event.ActivateElementEvent;
import com.alee.blaze.cm.gui.structure.event.ActivateElementListener;
import com.alee.blaze.cm.gui.structure.event.RemoveElementEvent;
import com.alee.blaze.cm.gui.structure.event.RemoveElementListener;
import com.alee.blaze.cm.gui.structure.event.RenameElementEvent;
import com.alee.blaze.cm.gui.structure.event.RenameElementListener;
import com.alee.blaze.cm.htmlGenerator.HTMLGenerator;
import com.alee.blaze.cm.htmlGenerator.ViewStrucutreManager;
import com.alee.blaze.cm.misc.FileUtil;
import com.alee.blaze.cm.misc.Message;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.AdvFileChooser;
import com.alee.blaze.misc.BlazeButton;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.BlazeMenuItem;
import com.alee.blaze.misc.BlazePanel;
import com.alee.blaze.misc.NameResolver;
import com.alee.blaze.misc.ResultHandler;
import com.alee.blaze.misc.SearchInTreeAction;
import com.alee.tools.namer.NamerException;
import com.alee.tools.runtime.Trace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

/**
 * Панель с деревом
 */
public class StructurePanel extends BlazePanel
{
  /**
   * Log4j category; every action that catches an exception logs it here and also shows the message
   * through Trace.
   */
  private static final Category LOG = Category.getInstance("com.alee.blaze.cm.gui.structure.StructurePanel");

  /**
   * All dialog texts are looked up through LanguageManager by section and key once, when the class
   * loads, so these final fields keep the texts of the language active at that moment.
   */
  private static final String EditNameErrorDialogTitle = LanguageManager.getValue("cm.StructurePanel.dialogs.EditNameErrorDialog",
          "title");
  private static final String EditNameErrorDialogMsg = LanguageManager.getValue("cm.StructurePanel.dialogs.EditNameErrorDialog",
          "msg");
  private static final String AccessErrorDialogTitle = LanguageManager.getValue("cm.StructurePanel.dialogs.AccessErrorDialog",
          "title");
  private static final String AddLeafErrorDialogTitle = LanguageManager.getValue("cm.StructurePanel.dialogs.AddLeafErrorDialog",
          "title");
  private static final String AddLeafErrorDialogMsg = LanguageManager.getValue("cm.StructurePanel.dialogs.AddLeafErrorDialog",
          "msg");
  private static final String AddLeafErrorDialogMsg2 = LanguageManager.getValue("cm.StructurePanel.dialogs.AddLeafErrorDialog",
          "msg");
  private static final String RemoveElementErrorDialogTitle = LanguageManager.getValue("cm.StructurePanel.dialogs.RemoveErrorDialog",
          "title");
  private static final String RemoveElementErrorDialogMsg = LanguageManager.getValue("cm.StructurePanel.dialogs.RemoveErrorDialog",
          "msg");
  private static final String RemoveElementErrorDialogMsg2 = LanguageManager.getValue("cm.StructurePanel.dialogs.RemoveErrorDialog",
          "msg2");
  private static final String RemoveElementErrorDialogMsg3 = LanguageManager.getValue("cm.StructurePanel.dialogs.RemoveErrorDialog",
          "msg3");
  private static final String RemoveConfirmDialogTitle = LanguageManager.getValue("cm.StructurePanel.dialogs.RemoveConfirmDialog",
          "title");
  private static final String RemoveConfirmDialogMsg = LanguageManager.getValue("cm.StructurePanel.dialogs.RemoveConfirmDialog",
          "msg");
  private static final String PasteErrorDialogMsg = LanguageManager.getValue("cm.StructurePanel.dialogs.PasteDocErrorDialog",
          "msg");
  private static final String PasteErrorDialogTitle = LanguageManager.getValue("cm.StructurePanel.dialogs.PasteDocErrorDialog",
          "title");
  private static final String CannotInsertDocumentDialogTitle = LanguageManager.getValue(
          "cm.StructurePanel.dialogs.CannotInsertDocumentDialog", "title");
  private static final String CannotInsertDocumentDialogTitle2 = LanguageManager.getValue(
          "cm.StructurePanel.dialogs.CannotInsertDocumentDialog", "title2");
  /**
   * Each action name below is used as NAME, SHORT_DESCRIPTION and LONG_DESCRIPTION of its nested
   * action, except copy, cut and paste, which have separate short and long texts.
   */
  private static final String AddLeafActionName = LanguageManager.getValue("cm.StructurePanel.actions", "AddLeafActionName");
  private static final String AddFolderActionName = LanguageManager.getValue("cm.StructurePanel.actions", "AddFolderActionName");
  private static final String UploadFileActionName = LanguageManager.getValue("cm.StructurePanel.actions", "UploadFileActionName");
  private static final String NewPartActionName = LanguageManager.getValue("cm.StructurePanel.actions", "NewPartActionName");
  private static final String DeleteElementActionName = LanguageManager.getValue("cm.StructurePanel.actions", "DeleteElementActionName");
  private static final String RenameActionName = LanguageManager.getValue("cm.StructurePanel.actions", "RenameActionName");
  private static final String VisibleActionName = LanguageManager.getValue("cm.StructurePanel.actions", "VisibleActionName");
  private static final String UnvisibleActionName = LanguageManager.getValue("cm.StructurePanel.actions", "UnvisibleActionName");
  private static final String CopyActionName = LanguageManager.getValue("cm.StructurePanel.actions", "CopyActionName");
  private static final String CopyShortActionName = LanguageManager.getValue("cm.StructurePanel.actions", "CopyShortActionName");
  private static final String CopyLongActionName = LanguageManager.getValue("cm.StructurePanel.actions", "CopyLongActionName");
  private static final String PasteActionName = LanguageManager.getValue("cm.StructurePanel.actions", "PasteActionName");
  private static final String PasteShortActionName = LanguageManager.getValue("cm.StructurePanel.actions", "PasteShortActionName");
  private static final String PasteLongActionName = LanguageManager.getValue("cm.StructurePanel.actions", "PasteLongActionName");
  private static final String CutActionName = LanguageManager.getValue("cm.StructurePanel.actions", "CutActionName");
  private static final String CutShortActionName = LanguageManager.getValue("cm.StructurePanel.actions", "CutShortActionName");
  private static final String CutLongActionName = LanguageManager.getValue("cm.StructurePanel.actions", "CutLongActionName");
  private static final String PropertiesActionName = LanguageManager.getValue("cm.StructurePanel.actions", "PropertiesActionName");
  private static final String SitePropertiesActionName = LanguageManager.getValue("cm.StructurePanel.actions",
          "SitePropertiesActionName");
  /**
   * SPtitle becomes the panel title passed to BlazePanel; newFolderName is the title of the dialog
   * opened by AddFolderAction.
   */
  private static final String SPtitle = LanguageManager.getValue("cm.StructurePanel.properties", "title");
  private static final String untitledPrefix = LanguageManager.getValue("cm.StructurePanel.properties", "UntitledPrefix");
  private static final String newFolderName = LanguageManager.getValue("cm.StructurePanel.properties", "NewFolder");

  /**
   * These field initializers run before the constructor body, so each action is built while tree
   * is still null; that is why every isEnabled override first returns false for a null panel.tree.
   */
  public Action addDocumentAction = new AddLeafAction( this );
  public Action addFolderAction = new AddFolderAction( this );
  public Action addFileAction = new AddFileAction( this );
  public Action addPartAction = new AddPartAction( this );
  public Action removeElementAction = new RemoveElementAction( this );
  public Action renameAction = new RenameAction( this );
  public Action visibleAction = new VisibleAction( this );
  public Action unvisibleAction = new UnVisibleAction( this );
  public Action propertiesAction = new PropertiesAction( this );

  public Action copyDocAction = new CopyDocAction( this );
  /**
   * Declared as CutDocAction rather than Action so CopyDocAction can call setCutObject on it.
   */
  public CutDocAction cutDocAction = new CutDocAction( this );
  public Action pasteDocAction = new PasteDocAction( this );

  /**
   * Assigned in jbInit once the tree exists; it is also triggered by Alt+F on the tree.
   */
  public Action searchAction;

  // компонент дерева
  public BlazeJTree tree;
  /**
   * Wraps the site node given to the constructor; resetTree, deleteFromParent and PropertiesAction
   * all notify the view through this model.
   */
  private DefaultTreeModel treeModel;
  private DragSource drag;

  // главное окно [фрейм]
  private JFrame main_frame;

  // список событий
  private Vector renameListeners = new Vector();
  /**
   * Listener lists are plain Vectors, so the same listener added twice is called twice, and remove
   * drops only its first occurrence.
   */
  private Vector activateElementListeners = new Vector();
  private Vector removeListeners = new Vector();

  /**
   * Stays null until initStructureRenderer runs; removal, AddPartAction and PropertiesAction
   * dereference it.
   */
  private MenuesTree menuesTree;

  // поповап меню
  public StructurePopupMenu popup;

  /**
   * Read and written only by the mouse-motion listener set up in the constructor.
   */
  String lastHoveredClassName = "";

  /**
   * Главный конструктор
   *
   * @param siteNode компонент сайта
   */
  public StructurePanel( final TreeNode siteNode )
  {
    super( SPtitle, true, BorderLayout.NORTH );

    // The main frame is the owner of the dialogs and messages opened by this panel and its
    // actions.
    main_frame = mainStarterBlaze.getBlazeMainFrame();

    // This popup is the one shown on right click and returned by getPopupMenu; addAction appends
    // items to it.
    popup = new StructurePopupMenu( this );

    // создаем дерево
    treeModel = new DefaultTreeModel( siteNode );

    // jbInit needs treeModel already set, because it builds the BlazeJTree from it.
    jbInit();

    // Context help follows the kind of node under the pointer, not the node itself, so moving
    // between two documents keeps the same help.
    tree.addMouseMotionListener( new MouseMotionAdapter()
    {
      public void mouseMoved( MouseEvent e )
      {
        String className = "";
        if( ( tree.getPathForLocation( e.getX(), e.getY() ) ) != null )
        {
          className = ( tree.getPathForLocation( e.getX(), e.getY() ) ).getLastPathComponent().getClass().toString();

          // lastHoveredClassName holds the class of the node last hovered, so help restarts only
          // when the pointer moves onto a different kind of node. An empty lastHoveredClassName
          // means no help is showing.
          if( !className.equals( lastHoveredClassName ) )
          {
            HelpContextManager.getInstance().stopHelp();

            lastHoveredClassName = className;

            // The string after "TreeElementObj." is used as the help key; for example "class
            // com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementLeafObj" gives
            // "TreeElementLeafObj". The offset 15 is the length of that marker.
            className = className.substring( className.indexOf( "TreeElementObj." ) + 15 );

            HelpContextManager.getInstance().updateHelp( tree, className );
          }
        }
        else
          if( !lastHoveredClassName.equals( "" ) )
          {
            HelpContextManager.getInstance().stopHelp();

            lastHoveredClassName = "";
          }
      }
    } );

    tree.addMouseListener( new MouseAdapter()
    {
      public void mousePressed( MouseEvent e )
      {
        // Selecting the row under the pointer on both press and release means the popup and its
        // actions work on the clicked row; Swing reports the popup trigger on press on some
        // platforms and on release on others, so both are checked.
        tree.setSelectionPath( tree.getPathForLocation( e.getX(), e.getY() ) );
        maybeShowPopup( e );
      }

      public void mouseReleased( MouseEvent e )
      {
        tree.setSelectionPath( tree.getPathForLocation( e.getX(), e.getY() ) );
        maybeShowPopup( e );
      }

      public void mouseClicked( MouseEvent e )
      {
        // getComponentAt with a point inside the tree returns the tree itself; one click fires
        // SELECT, two or more fire OPEN through fireActivateElementAction.
        if( tree.getComponentAt( e.getPoint() ) instanceof JTree )
          fireActivateElementAction( e.getClickCount() );
      }

      private void maybeShowPopup( MouseEvent e )
      {
        if( e.isPopupTrigger() )
        {
          // The computed point keeps the popup inside the screen before show places it relative to
          // the clicked component.
          Point displayPoint = computePopupLocation( e, e.getComponent(), popup );

          int x = (int)displayPoint.getX();
          int y = (int)displayPoint.getY();
          popup.show( e.getComponent(), x, y );
        }
      }
    } );

    // The panel is repainted on each selection change; the actions compute their state from the
    // current selection in isEnabled instead of storing an enabled flag.
    tree.addTreeSelectionListener( new TreeSelectionListener()
    {
      public void valueChanged( TreeSelectionEvent e )
      {
        StructurePanel.this.repaint();
      }
    } );

    // указываем первый ряд выделенным, без это не возможно отловить события
    if( ( (TreeElementDefaultObj)treeModel.getRoot() ).getChildCount() > 0 )
      tree.setSelectionRow( 0 );

    // события удаления объектов
    addRemoveElementListener( new RemoveElementListener()
    {
      // Registered here first, so on removal this listener runs before any listener added later;
      // it handles one node per event, and multiFireRemoveElementEvent sends one event for each
      // node of a removed subtree.
      public void removeElement( RemoveElementEvent e )
      {
        try
        {
          TreeElementDefaultObj node = e.getElement();

          // если удаляемый элемент - документ
          FtpStorageKeeper ftpKeeper = FtpStorageKeeper.getInstance();
          if( node.getTypeNode() == TreeElementDefaultObj.CLEAF )
          {
            // удаляем сам документ
            ( (TreeElementLeafObj)node ).deleteDocument();
            // The deletion is recorded under the page's remote name, the primary key followed by
            // HTMLGenerator.HTML_EXT, with kind "page"; files use their source path with kind
            // "file".
            ftpKeeper.addDeletedDocument( node.getName(), node.getPrimaryKey(),
                                          new String( node.getPrimaryKey().toString() + HTMLGenerator.HTML_EXT ), "page" );
          }
          else if( node.getTypeNode() == TreeElementDefaultObj.FILE )
          {
            // удаляем сам файл
            ( (TreeElementFileObj)node ).deleteFile();
            ftpKeeper.addDeletedDocument( node.getName(), node.getPrimaryKey(),
                                          new String( ( (TreeElementFileObj)node ).getSrcFile() ), "file" );
          }

          // Applies to every TreeElementLeafObj, whatever its type code; the isInMenu check keeps
          // delFromMenu from being called for leaves outside any menu.
          if( node instanceof TreeElementLeafObj )
          {
            // удаляем его из меню
            if( menuesTree.isInMenu( (TreeElementLeafObj)node ) )
              menuesTree.delFromMenu( (TreeElementLeafObj)node );
          }
        }
        catch( IOException e1 )
        {
          // Because the exception is caught per event, a failure on one node of a subtree is shown
          // and the events for the remaining nodes are still sent.
          LOG.error( "Removing error", e1 );
          Trace.viewErrorMessage( e1.getMessage() );
        }
      }
    } );
  }

  /**
   * Exposes the same popup instance that right clicks show, so callers can add or inspect its
   * items.
   */
  public JPopupMenu getPopupMenu()
  {
    return popup;
  }

  /**
   * Определяет местоположение ПопАп меню
   *
   * @param event  событие
   * @param comp   месторасположение компонента
   * @param popup  всплывающее меню
   * @return Point
   */
  final Point computePopupLocation( MouseEvent event, Component comp, JPopupMenu popup )
  {
    // Component.getSize returns a new Dimension, so the estimate written into psz below does not
    // resize the popup.
    Dimension psz = popup.getSize();
    Dimension ssz = Toolkit.getDefaultToolkit().getScreenSize();

    Point result = new Point( event.getX(), event.getY() );

    // Converted to screen coordinates so the point can be compared with the screen size.
    SwingUtilities.convertPointToScreen( result, comp );

    // если размер меню ещё не известен, оцениваем его по числу пунктов
    if( psz.width == 0 || psz.height == 0 )
    {
      // A popup not shown yet reports size zero, so its size is estimated: for 8 items, height =
      // 8*22+5 = 181 and width = 180.
      int items = popup.getSubElements().length;
      psz.height = items * 22 + 5;
      psz.width = 180;
    }

    // С оговоркой, что результирующая точка не выходит за рамки экрана.
    if( result.x + psz.width >= ssz.width )
      result.x -= psz.width;
    // Example on a 1920x1080 screen: a click at screen (1800, 1000) with the 180x181 estimate
    // gives 1980 >= 1920, so x becomes 1620, and 1181 >= 1080, so y becomes 819; the popup then
    // opens up and to the left.
    if( result.y + psz.height >= ssz.height )
      result.y -= psz.height;

    // popup.show expects coordinates relative to the invoking component, so the adjusted screen
    // point is converted back.
    SwingUtilities.convertPointFromScreen( result, comp );

    return result;
  }

  /**
   * Инизиализация интерфейса
   */
  private void jbInit()
  {
    // The toolbar is built first from the action fields, which already exist because field
    // initializers ran before the constructor body.
    initToolBar();

    tree = new BlazeJTree( treeModel );

    // Row 0 is selected while the root is still visible; after hiding the root, the constructor
    // selects row 0 again when the root has children.
    tree.setSelectionRow( 0 );
    tree.setRootVisible( false );

    // делаем дерево редактируемым
    tree.setEditable( true );

    // создаем popup menu объект
    new StructurePopupMenu( this );

    // добавляем в панель дерево
    addToPanel( new JScrollPane( tree ) );

    // добавляем DnD
    drag = DragSource.getDefaultDragSource();
    // Drags started on the tree are limited to move operations; StructureDropListener receives the
    // drops on the same tree.
    drag.createDefaultDragGestureRecognizer( tree, DnDConstants.ACTION_MOVE, new StructureDragListener() );

    new DropTarget( tree, new StructureDropListener() );

    // Searches from the site root, naming nodes through MyNameResolver and handing each match to
    // MyResultHandler, which selects and scrolls to it.
    searchAction = new SearchInTreeAction( this, (TreeNode)treeModel.getRoot(),
                                           new MyNameResolver(), true, new MyResultHandler(),
                                           this.getLocation() );

    tree.addKeyListener( new KeyAdapter()
    {
      public void keyReleased( KeyEvent e )
      {
        // getModifiers must equal ALT_MASK exactly, so Alt+F opens the search but Alt+Shift+F or
        // Ctrl+Alt+F does not; it reacts on key release.
        if( e.getKeyCode() == KeyEvent.VK_F && e.getModifiers() == InputEvent.ALT_MASK )
          searchAction.actionPerformed( null );
      }
    } );
  }

  private void initToolBar()
  {
    // Each button gets a help key in the "Help.Panel" section; their texts are cleared after
    // adding so only the action icons show.
    BlazeButton add_leaf = new BlazeButton( addDocumentAction );
    add_leaf.setHelp( "Help.Panel", "addDocument" );
    BlazeButton add_file = new BlazeButton( addFileAction );
    add_file.setHelp( "Help.Panel", "addFile" );
    BlazeButton add_dir = new BlazeButton( addFolderAction );
    add_dir.setHelp( "Help.Panel", "addFolder" );
    BlazeButton delete = new BlazeButton( removeElementAction );
    delete.setHelp( "Help.Panel", "removeElement" );
    BlazeButton prop = new BlazeButton( propertiesAction );
    prop.setHelp( "Help.Panel", "properties" );

    // The toolbar order is folder, document, file, delete, properties, independent of the order
    // the buttons were created in.
    addToolButton( add_dir );
    addToolButton( add_leaf );
    addToolButton( add_file );
    addToolButton( delete );
    addToolButton( prop );
    add_leaf.setText( "" );
    add_file.setText( "" );
    add_dir.setText( "" );
    delete.setText( "" );
    prop.setText( "" );
  }

  /**
   * Настраиваем внешний вид дерева
   *
   * @param menuesTree_ вкладки со списком
   */
  public void initStructureRenderer( final MenuesTree menuesTree_ )
  {
    // The renderer and the cell editor share the same StructureRenderer, which is also given the
    // menu tree; PropertiesAction and AddPartAction later read this renderer back from the tree.
    final StructureRenderer renderer = new StructureRenderer( menuesTree_ );
    tree.setCellRenderer( renderer );

    final StructureCellEditor tce = new StructureCellEditor( tree, renderer );
    tree.setCellEditor( tce );

    // Every finished edit goes through editName; an IOException while saving the new name is
    // logged and shown, and the tree keeps the node as it is.
    tce.addCellEditorListener( new CellEditorListener()
    {
      public void editingStopped( ChangeEvent e )
      {
        try
        {
          editName( e );
        }
        catch( IOException e1 )
        {
          LOG.error( "Exeption message", e1 );
          Trace.viewErrorMessage( e1.getMessage() );
        }
      }

      public void editingCanceled( ChangeEvent e )
      {
      }
    } );

    // запоминаем дерево меню
    menuesTree = menuesTree_;
  }

  public void addRenameElementListener( RenameElementListener l )
  {
    // Listeners are kept in registration order and called in that order by fireRenameElementEvent.
    renameListeners.add( l );
  }

  public void removeRenameElementListener( RenameElementListener l )
  {
    renameListeners.remove( l );
  }

  /**
   * Событие переименования элемента дерева
   *
   * @param e данные события
   */
  protected void fireRenameElementEvent( RenameElementEvent e )
  {
    // Listeners are called one after another on the calling thread; an exception from one stops
    // the rest from being called.
    for( int i = 0; i < renameListeners.size(); i++ )
    {
      RenameElementListener listener = (RenameElementListener)renameListeners.elementAt( i );
      listener.renameElement( e );
    }
  }

  public void addRemoveElementListener( RemoveElementListener l )
  {
    // The constructor adds its own deletion listener here before any caller can, so it is always
    // first in the list.
    removeListeners.add( l );
  }

  public void removeRemoveElementListener( RemoveElementListener l )
  {
    removeListeners.remove( l );
  }

  /**
   * Событие удаления элемента дерева
   *
   * @param e данные события
   */
  private void fireRemoveElementEvent( RemoveElementEvent e )
  {
    // Same dispatch as for rename, but through an Enumeration over the Vector.
    for( Enumeration enumeration = removeListeners.elements(); enumeration.hasMoreElements(); )
    {
      RemoveElementListener listener = (RemoveElementListener)enumeration.nextElement();
      listener.removeElement( e );
    }
  }

  /**
   * Событие окончания редактирования
   *
   * @param e данные события
   */
  private void editName( ChangeEvent e ) throws IOException
  {
    // The edited node is taken from the tree selection, so editing relies on the selection being
    // the row being edited; a null selection path would fail here.
    DefaultCellEditor defaultCellEditor = (DefaultCellEditor)e.getSource();
    TreeElementDefaultObj n = (TreeElementDefaultObj)tree.getSelectionPath().getLastPathComponent();
    // Non-editable nodes show a message and the edit is cancelled, so the old name stays; an empty
    // text is cancelled silently, while a text of only spaces is not empty and is saved.
    if( !n.isEditable() )
    {
      new Message( main_frame, EditNameErrorDialogTitle, EditNameErrorDialogMsg, Message.OK_ONLY, Message.OK );
      defaultCellEditor.cancelCellEditing();
      return;
    }
    if( defaultCellEditor.getCellEditorValue().toString().equals( "" ) )
    {
      defaultCellEditor.cancelCellEditing();
      return;
    }

    // сохраняем новое имя
    n.setNameWithUpdate( defaultCellEditor.getCellEditorValue().toString() );
    // Listeners are told only after setNameWithUpdate has saved the new name.
    fireRenameElementEvent( new RenameElementEvent( tree, n ) );
  }

  public TreeElementSiteNodeObj getSiteNode()
  {
    // The constructor accepts any TreeNode, but this cast requires the root to be a
    // TreeElementSiteNodeObj.
    return (TreeElementSiteNodeObj)treeModel.getRoot();
  }

  /**
   * Добавляем действие в правое меню
   *
   * @param action действие
   */
  public void addAction( Action action )
  {
    // The icon is removed so popup items show text only, unlike the toolbar buttons built from the
    // same actions.
    BlazeMenuItem menuItem = new BlazeMenuItem( action );
    menuItem.setIcon( null );

    popup.add( menuItem );
  }
  //______________________________________________________________________________________

  /**
   * Действие создания документа
   */
  public static class AddLeafAction extends AbstractAction
  {

    private final StructurePanel panel;

    public AddLeafAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.AddLeafActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.AddLeafActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.AddLeafActionName );
      putValue( Action.SMALL_ICON, BlazeImg.getImageIcon( "cm/Add24.gif" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
      // Relies on isEnabled: the selection is non-null and it, or for a selected leaf its parent,
      // canAddLeaf. When a leaf is selected, the new document goes into its parent.
      TreeElementDefaultObj parent = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      // если выделен документ(файл)
      if( parent.isLeaf() )
        parent = (TreeElementDefaultObj)parent.getParent();

      try
      {
        // The dialog is read right after it is constructed; a dialog that is not confirmed leaves
        // the tree unchanged.
        NewNodeDialog dialog = new NewNodeDialog( mainStarterBlaze.getBlazeMainFrame(), StructurePanel.AddLeafActionName, true );
        if( !dialog.isConfirmed() )
          return;

        // объект нового узла
        TreeElementLeafObj newTreeObj = new TreeElementLeafObj( dialog.getName(), false );

        // обновляем дерево
        parent.addWithSave( newTreeObj );
        // The tree is reloaded and the new document selected before activation is fired with a
        // count of 2, so listeners receive OPEN while the new document is the selection.
        panel.resetTree( newTreeObj );
        panel.tree.setSelectionPath( new TreePath( newTreeObj.getPath() ) );

        // сообщаем всем створкам, что документ открыт
        panel.fireActivateElementAction( 2 );

        // The new page's primary key is recorded as saved with kind "page".
        FtpStorageKeeper.getInstance().addSavedDocument( newTreeObj.getPrimaryKey(), "page" );
      }
      catch( NoSuchElementException se )
      {
        LOG.error( "Exeption message", se );
        Trace.viewErrorMessage( AddLeafErrorDialogMsg2, AddLeafErrorDialogTitle );
      }
      catch( Exception ex )
      {
        LOG.error( "Exeption message", ex );
        Trace.viewErrorMessage( ex.getMessage() );
      }
    }

    /**
     * Mirrors actionPerformed: a selected leaf is replaced by its parent, and the action is
     * enabled only if that node allows adding a leaf.
     */
    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;

      TreeElementDefaultObj parent = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      // если выделен документ(файл), документ добавляется в его родителя
      if( parent != null && parent.isLeaf() )
        parent = (TreeElementDefaultObj)parent.getParent();

      // если в выделенный узел можно добавить документ
      if( parent != null )
        if( parent.canAddLeaf() )
          return true;

      return false;
    }
  }
  //______________________________________________________________________________________

  /**
   * Действие создания папки
   */
  public static class AddFolderAction extends AbstractAction
  {
    private final StructurePanel panel;

    public AddFolderAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.AddFolderActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.AddFolderActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.AddFolderActionName );
      putValue( Action.SMALL_ICON, BlazeImg.getImageIcon( "cm/Open24.gif" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
      // Unlike AddLeafAction there is no leaf-to-parent step; isEnabled only allows non-leaf
      // selections, so the folder goes directly into the selected node.
      TreeElementDefaultObj parent = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      // создаем диалог
      final NewNodeDialog newNodeDialog = new NewNodeDialog( panel.main_frame, newFolderName, true );
      if( newNodeDialog.isConfirmed() )
      {
        try
        {
          // создаем прокси объект для нового узла
          TreeElementDefaultObj newTreeObj = new TreeElementCNodeObj( newNodeDialog.getName() );

          // добавляем узел в дерево
          parent.addWithSave( newTreeObj );
          // The new folder is not selected afterwards, no activation event is fired and nothing is
          // recorded with FtpStorageKeeper.
          panel.resetTree( newTreeObj );
        }
        catch( NamerException ne )
        {
          LOG.error( "Exeption message", ne );
          Trace.viewErrorMessage( ne.getMessage() );
        }
        catch( IOException ioe )
        {
          LOG.error( "Exeption message", ioe );
          Trace.viewErrorMessage( ioe.getMessage() );
        }
        catch( NoSuchElementException se )
        {
          LOG.error( "Exeption message", se );
          Trace.viewErrorMessage( StructurePanel.AddLeafErrorDialogMsg, StructurePanel.AddLeafErrorDialogTitle );
        }
      }
    }

    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;
      TreeElementDefaultObj parent = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      // если выделенный узел не лист
      if( parent != null )
        if( !parent.isLeaf() )
          return true;

      return false;
    }
  }
  //______________________________________________________________________________________

  /**
   * Действие добавления файла
   */
  public static class AddFileAction extends AbstractAction
  {
    /**
     * Section and key under which LocaleSettings keeps the directory last used for uploads.
     */
    String FILE_UPLOAD = "file.upload";
    String CURR_PATH = "current.path";

    private final StructurePanel panel;

    public AddFileAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.UploadFileActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.UploadFileActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.UploadFileActionName );
      putValue( Action.SMALL_ICON, BlazeImg.getImageIcon( "cm/File24.gif" ) );
    }

    public void actionPerformed( final ActionEvent e )
    {
      TreeElementDefaultObj parent = getParentNode();

      AdvFileChooser fo = new AdvFileChooser();

      try
      {
        // If the setting is missing or cannot be read, the SettingsException is ignored and the
        // chooser keeps its default directory.
        fo.setCurrentDirectory( new File( LocaleSettings.getValue( FILE_UPLOAD, CURR_PATH ) ) );
      }
      catch( SettingsException e1 )
      {
      }
      // 0 - файл выбран
      if( fo.showOpenDialog( panel.main_frame ) == JFileChooser.APPROVE_OPTION )
      {
        TreeElementDefaultObj newFileElem = null;
        try
        {
          // копируем файл в каталог файлов проекта
          File file = fo.getSelectedFile();

          // Сохраняем путь в настройках
          LocaleSettings.setValue( FILE_UPLOAD, CURR_PATH, fo.getCurrentDirectory().getAbsolutePath() );

          // The target directory is the project files directory plus the parent's primary key; for
          // key "12" and file "logo.png" the copy goes to filesDir/12 and the node's source path
          // is "12" + File.separator + "logo.png".
          String path = parent.getPrimaryKey().toString();
          File dest = new File( LocaleStorage.getInstance().getFilesDir(), path );
          // Existence is checked before the copy, because afterwards the file always exists; it
          // decides whether an existing node is reused or a new one is created.
          final boolean exist = new File( dest, file.getName() ).exists();
          // A null result means the copy did not happen, and the method leaves without touching
          // the tree.
          File resultFile = FileUtil.copyFileToDir( file, dest, false );

          // если файл не скопирован, то выходим
          if( resultFile == null )
            return;

          // создаем новый узел
          if( exist )
          {
            // For a file that already existed, the parent's FILE children are scanned for one
            // whose source path matches; if none matches, newFileElem stays null and only the copy
            // remains.
            for( int i = 0; i < parent.getChildCount(); i++ )
            {
              TreeElementDefaultObj node = (TreeElementDefaultObj)parent.getChildAt( i );
              if( node.getTypeNode() == TreeElementDefaultObj.FILE )
              {
                if( ( (TreeElementFileObj)node ).getSrcFile()
                  .equals( path + File.separator + resultFile.getName() ) )
                  newFileElem = node;
              }
            }
          }
          else
          {
            newFileElem = new TreeElementFileObj( resultFile.getName(), true, path + File.separator +
              resultFile.getName() );

            // обновляем дерево
            parent.addWithSave( newFileElem );
          }

          // Whether reused or new, the node is selected and opened like a new document, then
          // recorded as saved with kind "file".
          if( newFileElem != null )
          {
            panel.resetTree( newFileElem );
            panel.tree.setSelectionPath( new TreePath( newFileElem.getPath() ) );

            // сообщаем всем створкам, что документ открыт
            panel.fireActivateElementAction( 2 );

            FtpStorageKeeper.getInstance().addSavedDocument( newFileElem.getPrimaryKey(), "file" );
          }
        }
        catch( NoSuchElementException e1 )
        {
          LOG.error( "Exeption message", e1 );
          Trace.viewErrorMessage( StructurePanel.AddLeafErrorDialogMsg2, StructurePanel.AccessErrorDialogTitle );
        }
        catch( Exception ne )
        {
          LOG.error( "Exeption message", ne );
          Trace.viewErrorMessage( ne.getMessage() );
        }
      }
    }

    /**
     * Returns null while the tree does not exist or nothing is selected; a selected leaf is
     * replaced by its parent, because files are added beside it.
     */
    private TreeElementDefaultObj getParentNode()
    {
      if( panel.tree == null )
        return null;

      TreeElementDefaultObj parent = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      if( parent == null )
        return null;

      // если выделен документ(файл)
      if( parent.isLeaf() )
        parent = (TreeElementDefaultObj)parent.getParent();

      return parent;
    }

    /**
     * Shares getParentNode with actionPerformed, so the button state and the target node follow
     * the same rule.
     */
    public boolean isEnabled()
    {
      TreeElementDefaultObj parent = getParentNode();

      // если в выделенный узел можно добавить документ
      if( parent != null )
        if( parent.canAddLeaf() )
          return true;

      return false;
    }
  }
  //______________________________________________________________________________________

  /**
   * Имя узла для поиска по дереву
   */
  private class MyNameResolver implements NameResolver
  {
    /**
     * The site node and any node that is not a TreeElementDefaultObj get an empty name; all other
     * nodes are searched by getName.
     */
    public String getName( TreeNode node )
    {
      if( node instanceof TreeElementDefaultObj )
      {
        if( ( (TreeElementDefaultObj)node ).getTypeNode() == TreeElementDefaultObj.SITE )
          return "";
        else
          return ( (TreeElementDefaultObj)node ).getName();
      }
      return "";
    }
  }
  //______________________________________________________________________________________

  /**
   * Выделение найденного узла
   */
  private class MyResultHandler implements ResultHandler
  {
    public void foundNode( TreeNode node )
    {
      // The found node must be a DefaultMutableTreeNode for its path to be built; the row is
      // selected and scrolled into view.
      TreePath path = new TreePath( ( ( (DefaultMutableTreeNode)node ).getPath() ) );
      tree.setSelectionPath( path );
      tree.scrollPathToVisible( path );
    }
  }
  //______________________________________________________________________________________

  /**
   * Действие создания рабочей области
   */
  public static class AddPartAction extends AbstractAction
  {
    private final StructurePanel panel;

    public AddPartAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.NewPartActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.NewPartActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.NewPartActionName );
    }

    public void actionPerformed( ActionEvent e )
    {
      // The dialog receives the tree's renderer and the menu list from menuesTree, so
      // initStructureRenderer must have run; this action has no isEnabled override and keeps
      // AbstractAction's enabled flag.
      DialogPartProperties dialog = new DialogPartProperties( panel.main_frame, (StructureRenderer)panel.tree.getCellRenderer(),
                                                              panel.menuesTree.getMenues() );
      if( dialog.press_ok )
        addPart( dialog.getName(), dialog.getMenuId(), dialog.getViewStructureFileName() );
    }

    private void addPart( String name, String menu, String viewStructureFile )
    {
      try
      {
        TreeElementSiteNodeObj site = (TreeElementSiteNodeObj)panel.tree.getModel().getRoot();

        // Each new part gets a default leaf named "index", passed to the part's constructor and
        // then added under it before the part is saved into the site.
        TreeElementLeafObj leafObj = new TreeElementLeafObj( "index", true );
        TreeElementPartNodeObj partObj = new TreeElementPartNodeObj( name, menu, leafObj );
        // A view structure rule is set only when a non-empty file name was chosen, compared
        // without regard to case.
        if( viewStructureFile != null && !viewStructureFile.equalsIgnoreCase( "" ) )
          ViewStrucutreManager.setViewStructureRule( partObj.getPart(), viewStructureFile );
        // добавляем в созданной рабочей области дефолтовый документ
        partObj.add( leafObj );

        // добавляем в дефолтовую рабочую область в проект
        site.addWithSave( partObj );

        // обновляем дерево и выделяем созданную работую область
        panel.resetTree( partObj );
        // The new part is selected and activation fired with OPEN; the saved item recorded with
        // FtpStorageKeeper is the index page's key, not the part's.
        panel.tree.setSelectionPath( new TreePath( partObj.getPath() ) );

        // сообщаем всем створкам, что документ открыт
        panel.fireActivateElementAction( 2 );

        FtpStorageKeeper.getInstance().addSavedDocument( leafObj.getPrimaryKey(), "page" );
      }
      catch( Exception e )
      {
        LOG.error( "Exeption message", e );
        Trace.viewErrorMessage( e.getMessage() );
      }
    }
  }
  //______________________________________________________________________________________

  /**
   * Обновляем данные дерева
   *
   * @param treeObj новый активный объект
   */
  public void resetTree( final TreeElementDefaultObj treeObj )
  {
    // запоминаем пади которы открыты
    // и выделенный узел
    final TreePath selPath;
    // The path to restore is built from treeObj, not from the current selection, and only when
    // something is selected; with no selection nothing is selected afterwards.
    if( tree.getLastSelectedPathComponent() != null )
      selPath = new TreePath( treeObj.getPath() );
    else
      selPath = null;

    // Expanded rows must be read before reload, because DefaultTreeModel.reload collapses the
    // view; the same node objects remain, so the saved TreePaths stay valid afterwards.
    Enumeration expandedDescendants = null;
    if( treeModel.getRoot() != null )
      expandedDescendants = tree.getExpandedDescendants( new TreePath( ( (DefaultMutableTreeNode)treeModel.getRoot() ).getPath() ) );

    treeModel.reload();

    // When getExpandedDescendants returns null, neither the expansion nor the selection is
    // restored.
    if( expandedDescendants != null )
    {
      while( expandedDescendants.hasMoreElements() )
      {
        // раскрываем все узлы
        TreePath path = (TreePath)expandedDescendants.nextElement();
        tree.expandPath( path );
      }

      // выделяем активный раздел
      if( selPath != null )
        SwingUtilities.invokeLater( new Runnable()
        {
          // Runs later on the event thread, after the reload and expansions are handled, then
          // gives focus to the tree through requestFocus.
          public void run()
          {
             tree.setSelectionPath( selPath );
             tree.scrollPathToVisible( selPath );
             StructurePanel.this.requestFocus();
          }
        } );
    }
  }
  //______________________________________________________________________________________

  /**
   * Действие удаления элемента
   */
  public static class RemoveElementAction extends AbstractAction
  {
    private final StructurePanel panel;

    public RemoveElementAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.DeleteElementActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.DeleteElementActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.DeleteElementActionName );
      putValue( Action.SMALL_ICON, BlazeImg.getImageIcon( "cm/Delete24.gif" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
      // The fallback selection after removal is the parent's path; a previous sibling, if present,
      // is preferred below.
      TreeElementDefaultObj node = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();
      TreePath treePath = panel.tree.getSelectionPath().getParentPath();

      // проверяем выделенный узел
      if( node.getTypeNode() == TreeElementDefaultObj.CLEAF )
      {
        // дефолтовый документ нельзя удалить
        TreeElementDefaultObj defPage = node.getPartNode().getDefaultPage();
        // A part's default document cannot be removed; getPartNode must return a part with a
        // default page for this comparison.
        if( defPage.equals( node ) )
        {
          Trace.viewErrorMessage( StructurePanel.RemoveElementErrorDialogMsg, StructurePanel.RemoveElementErrorDialogTitle );
          return;
        }

      }
      else
        if( node.getTypeNode() == TreeElementDefaultObj.CNODE )
        {
          // если узел не содержит в себе дефалтовый документ
          // то его можно удалить
          TreeElementDefaultObj defPage = node.getPartNode().getDefaultPage();
          if( defPage != null )
          {
            // isNodeAncestor is true when the folder is an ancestor of the default page, including
            // the page itself, so a folder holding the default page somewhere below it cannot be
            // removed.
            if( defPage.isNodeAncestor( node ) )
            {
              Trace.viewErrorMessage( StructurePanel.RemoveElementErrorDialogMsg2, StructurePanel.RemoveElementErrorDialogTitle );
              return;
            }
          }
        }
        else
          if( node.getTypeNode() == TreeElementDefaultObj.PART )
          {
            TreeElementSiteNodeObj siteObj = (TreeElementSiteNodeObj)node.getParent();
            // The site's default part cannot be removed; a part's parent is assumed to be the site
            // node.
            if( siteObj.getDefaultPart().equals( node ) )
            {
              Trace.viewErrorMessage( StructurePanel.RemoveElementErrorDialogMsg3, StructurePanel.RemoveElementErrorDialogTitle );
              return;
            }
          }

      // после удаления выделяем предыдущий узел
      if( node.getPreviousSibling() != null )
        treePath = new TreePath( node.getPreviousSibling().getPath() );

      // удаляем элемент
      Message msg = new Message( panel.main_frame, StructurePanel.RemoveConfirmDialogTitle, StructurePanel.RemoveConfirmDialogMsg,
                                 Message.YES_NO, Message.YES );
      // Only YES removes anything: events for the subtree are sent first, while the nodes are
      // still in the tree, then the node is detached and the saved path selected.
      if( msg.getButton() == Message.YES )
        try
        {
          // сообщаем всем створкам, что элемент удалили
          panel.multiFireRemoveElementEvent( node );

          // удалем элемент из дерева
          panel.deleteFromParent( node );
          panel.tree.setSelectionPath( treePath );
        }
        catch( IOException ioe )
        {
          LOG.error( "Exeption message", ioe );
          Trace.viewErrorMessage( ioe.getMessage() );
        }
    }

    /**
     * Whether a node can be deleted is decided by the node's isDeletable; the default-page checks
     * happen only in actionPerformed.
     */
    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;
      TreeElementDefaultObj node = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      // если выделенный узел можно удалить
      if( node != null )
        if( node.isDeletable() )
          return true;

      return false;
    }
  }
  //______________________________________________________________________________________

  private void multiFireRemoveElementEvent( TreeElementDefaultObj node )
  {
    // Children are handled before their parent, so a folder F holding documents A and B produces
    // events for A, B and then F; nested folders are walked the same way.
    if( node.getChildCount() > 0 )
      for( int i = 0; i < node.getChildCount(); i++ )
        multiFireRemoveElementEvent( (TreeElementDefaultObj)node.getChildAt( i ) );
    fireRemoveElementEvent( new RemoveElementEvent( node ) );
  }
  //______________________________________________________________________________________

  /**
   * Удаление выделенного узла в дереве из его родителя
   *
   * @param node удаляемый узел дерева
   */
  private void deleteFromParent( TreeElementDefaultObj node ) throws IOException
  {
    // Every TreeElementLeafObj is removed from the menus here, whether or not the remove listener
    // already did so.
    if( node instanceof TreeElementLeafObj )
    {
      // удаляем его из меню
      menuesTree.delFromMenu( (TreeElementLeafObj)node );
    }

    // определяем индекс узла
    TreeElementDefaultObj parent = (TreeElementDefaultObj)node.getParent();

    // nodesWereRemoved takes arrays of indices and nodes; the index must be read before remove,
    // while the node is still a child.
    int[] childIndex = new int[1];
    Object[] removedArray = new Object[1];

    childIndex[0] = parent.getIndex( node );
    removedArray[0] = node;

    // удаляем уздел из его параента
    parent.remove( childIndex[0] );

    // передаем событие отрисовывателю дерева
    treeModel.nodesWereRemoved( parent, childIndex, removedArray );
    
    // сохраняем родителя на диск
    parent.storeOnDisk();
  }
  //______________________________________________________________________________________

  /**
   * Событие выбора(наведения курсора) узла из дерева
   *
   * @param mouseClickCount количество кликов
   */
  final void fireActivateElementAction( int mouseClickCount )
  {
    ActivateElementEvent aee = null;

    // The event is built from the kind alone: more than one click gives OPEN, one click or less
    // gives SELECT; callers such as the add actions set the selection first.
    if( mouseClickCount > 1 )
      aee = new ActivateElementEvent( ActivateElementEvent.OPEN );
    else
      aee = new ActivateElementEvent( ActivateElementEvent.SELECT );

    for( int i = 0; i < activateElementListeners.size(); i++ )
    {
      ActivateElementListener activateElementListener = (ActivateElementListener)activateElementListeners.elementAt( i );
      activateElementListener.activateElement( aee );
    }
  }

  public void addActivateElementListener( ActivateElementListener activateElementListener )
  {
    // Activation listeners are called in registration order by fireActivateElementAction.
    activateElementListeners.add( activateElementListener );
  }
  //______________________________________________________________________________________

  public void removeActivateElementListener( ActivateElementListener activateElementListener )
  {
    activateElementListeners.remove( activateElementListener );
  }

  /**
   * Действие переименования
   */
  public static class RenameAction extends AbstractAction
  {
    private final StructurePanel panel;

    public RenameAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.RenameActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.RenameActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.RenameActionName );
    }

    public void actionPerformed( ActionEvent e )
    {
      // Starts in-place editing of the selected row; the result is handled by editName when
      // editing stops.
      panel.tree.startEditingAtPath( panel.tree.getSelectionPath() );
    }

    /**
     * Enabled whenever a node is selected; whether the name may change is checked later in
     * editName.
     */
    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;

      TreeElementDefaultObj current = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      if( current != null )
        return true;
      else
        return false;
    }
  }

  /**
   * Действие Visible
   */
  public static class VisibleAction extends AbstractAction
  {
    private final StructurePanel panel;

    public VisibleAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.VisibleActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.VisibleActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.VisibleActionName );
    }

    public void actionPerformed( ActionEvent e )
    {
      // After changing the nodes, updateUI rebuilds the tree's UI and the same node is selected
      // again.
      TreeElementDefaultObj treeNode = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();
      setVisible( treeNode );

      panel.tree.updateUI();
      panel.tree.setSelectionPath( new TreePath( treeNode.getPath() ) );
    }

    /**
     * A hidden document becomes visible; a folder is walked recursively, but only folders are
     * descended into, so documents below a part or another non-folder child are not reached. Other
     * node types are left unchanged.
     */
    private void setVisible( TreeElementDefaultObj treeNode )
    {
      try
      {
        if( treeNode.getTypeNode() == TreeElementDefaultObj.CLEAF && !( (TreeElementLeafObj)treeNode ).isVisible() )
          ( (TreeElementLeafObj)treeNode ).setVisible( true );
        else
          if( treeNode.getTypeNode() == TreeElementDefaultObj.CNODE )
          {
            for( int i = 0; i < treeNode.getChildCount(); i++ )
              setVisible( (TreeElementDefaultObj)treeNode.getChildAt( i ) );
            return;
          }
      }
      catch( IOException e )
      {
        LOG.error( "Exeption message", e );
        Trace.viewErrorMessage( e.getMessage() );
      }
    }

    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;
      TreeElementDefaultObj treeNode = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      // Enabled for a hidden document or for any folder; a folder whose documents are already all
      // visible still enables it.
      if( treeNode != null )
        if( treeNode.getTypeNode() == TreeElementDefaultObj.CLEAF && !( (TreeElementLeafObj)treeNode ).isVisible() ||
          treeNode.getTypeNode() == TreeElementDefaultObj.CNODE )
          return true;
      return false;
    }
  }

  /**
   * Действие UnVisible
   */
  public static class UnVisibleAction extends AbstractAction
  {
    private final StructurePanel panel;

    public UnVisibleAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.UnvisibleActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.UnvisibleActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.UnvisibleActionName );
    }

    public void actionPerformed( ActionEvent e )
    {
      TreeElementDefaultObj treeNode = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();
      setUnvisible( treeNode );

      panel.tree.updateUI();
      panel.tree.setSelectionPath( new TreePath( treeNode.getPath() ) );
    }

    /**
     * Mirror of setVisible: visible documents are hidden and folders are walked recursively.
     */
    private void setUnvisible( TreeElementDefaultObj treeNode )
    {
      try
      {
        if( treeNode.getTypeNode() == TreeElementDefaultObj.CLEAF && ( (TreeElementLeafObj)treeNode ).isVisible() )
          ( (TreeElementLeafObj)treeNode ).setVisible( false );
        else
          if( treeNode.getTypeNode() == TreeElementDefaultObj.CNODE )
          {
            for( int i = 0; i < treeNode.getChildCount(); i++ )
              setUnvisible( (TreeElementDefaultObj)treeNode.getChildAt( i ) );
            return;
          }
      }
      catch( IOException e )
      {
        LOG.error( "Exeption message", e );
        Trace.viewErrorMessage( e.getMessage() );
      }
    }

    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;
      TreeElementDefaultObj treeNode = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      // Enabled for a visible document or for any folder.
      if( treeNode != null )
        if( treeNode.getTypeNode() == TreeElementDefaultObj.CLEAF && ( (TreeElementLeafObj)treeNode ).isVisible() ||
          treeNode.getTypeNode() == TreeElementDefaultObj.CNODE )
          return true;
      return false;
    }
  }

  /**
   * Opens the properties of the site root, whatever is selected, and is always enabled.
   */
  public static class SitePropertiesAction extends AbstractAction
  {
    private final StructurePanel panel;

    public SitePropertiesAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.SitePropertiesActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.SitePropertiesActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.SitePropertiesActionName );
      putValue( Action.SMALL_ICON, BlazeImg.getImageIcon( "cm/properties16.gif" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
      TreeElementSiteNodeObj node = (TreeElementSiteNodeObj)panel.tree.getModel().getRoot();

      Hashtable param = new Hashtable();
      param.put( "frame", panel.main_frame );
      // Only the "frame" key is passed, unlike PropertiesAction, which also passes menus, renderer
      // and attributes.
      node.viewPropDialog( param );
    }

    public boolean isEnabled()
    {
      return true;
    }
  }

  /**
   * Действие копирования документа
   */
  public static class CopyDocAction extends AbstractAction
  {
    private final StructurePanel panel;

    public CopyDocAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.CopyActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.CopyShortActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.CopyLongActionName );
    }

    public void actionPerformed( ActionEvent e )
    {
      // isEnabled allows only documents that are not files, so the cast holds when the action is
      // triggered through its enabled state.
      TreeElementLeafObj leafObj = (TreeElementLeafObj)panel.tree.getLastSelectedPathComponent();
      LeafSelection selection = new LeafSelection( leafObj );

      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The LeafSelection is both the clipboard contents and its owner.
      cb.setContents( selection, selection );
      // The clipboard now holds a copy, so the cut action forgets any leaf it remembered.
      panel.cutDocAction.setCutObject( null );
    }

    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;

      if( !( panel.tree.getLastSelectedPathComponent() instanceof TreeElementLeafObj ) )
        return false;

      if( panel.tree.getLastSelectedPathComponent() instanceof TreeElementFileObj )
        return false;
      else
        return true;
    }
  }
  //______________________________________________________________________________________

  /**
   * Действие вырезания документа
   */
  public static class CutDocAction extends AbstractAction
  {
    /**
     * The leaf of the last cut, or null after a copy or before any cut.
     */
    private TreeElementLeafObj cutObject;
    private final StructurePanel panel;

    public CutDocAction( StructurePanel panel )
    {
      this.panel = panel;
      cutObject = null;

      putValue( Action.NAME, StructurePanel.CutActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.CutShortActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.CutLongActionName );
    }

    public void actionPerformed( ActionEvent e )
    {
      TreeElementLeafObj leafObj = (TreeElementLeafObj)panel.tree.getLastSelectedPathComponent();
      // если выделенный объект дефолтовый
      TreeElementDefaultObj defPage = leafObj.getPartNode().getDefaultPage();
      // The part's default document cannot be cut; the refusal uses the paste error texts.
      if( defPage.equals( leafObj ) )
      {
        Trace.viewErrorMessage( PasteErrorDialogMsg, PasteErrorDialogTitle );
        return;
      }

      LeafSelection selection = new LeafSelection( leafObj );

      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      cb.setContents( selection, selection );
      // The leaf is remembered only after it is on the clipboard, so cutObject always matches what
      // this action last placed there.
      setCutObject( leafObj );
    }

    /**
     * Same rule as copy: a document that is not a file.
     */
    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;

      if( !( panel.tree.getLastSelectedPathComponent() instanceof TreeElementLeafObj ) )
        return false;

      if( panel.tree.getLastSelectedPathComponent() instanceof TreeElementFileObj )
        return false;
      else
        return true;
    }

    public TreeElementLeafObj getCutObject()
    {
      return cutObject;
    }

    public void setCutObject( TreeElementLeafObj cutObject )
    {
      this.cutObject = cutObject;
    }
  }
  //______________________________________________________________________________________

  /**
   * Действие вставки документа
   */
  public static class PasteDocAction extends AbstractAction
  {
    private final StructurePanel panel;

    public PasteDocAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.PasteActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.PasteShortActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.PasteLongActionName );
    }

    public void actionPerformed( ActionEvent e )
    {
      // пока ничего не делаем
    }

    /**
     * Enabled only for a folder that is not a part, and only while the system clipboard offers
     * LeafSelection's leafFlavor.
     */
    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;

      if( !( panel.tree.getLastSelectedPathComponent() instanceof TreeElementCNodeObj ) )
        return false;

      if( panel.tree.getLastSelectedPathComponent() instanceof TreeElementPartNodeObj )
        return false;

      // вставка доступна, если в системном буфере обмена лежит документ
      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      Transferable data = cb.getContents( this );

      if( data.isDataFlavorSupported( LeafSelection.leafFlavor ) )
        return true;
      else
        return false;
    }
  }
  //______________________________________________________________________________________

  /**
   * Действие Property
   */
  public static class PropertiesAction extends AbstractAction
  {
    private final StructurePanel panel;

    public PropertiesAction( StructurePanel panel )
    {
      this.panel = panel;

      putValue( Action.NAME, StructurePanel.PropertiesActionName );
      putValue( Action.SHORT_DESCRIPTION, StructurePanel.PropertiesActionName );
      putValue( Action.LONG_DESCRIPTION, StructurePanel.PropertiesActionName );
      putValue( Action.SMALL_ICON, BlazeImg.getImageIcon( "cm/properties16.gif" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
      TreeElementDefaultObj node = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();

      // The keys "frame", "menu_name", "RendererTree" and "all_attr_doc" are what viewPropDialog
      // receives. Afterwards the tree model is told the node changed, so its row fits a new name,
      // and the panel is redrawn to show any changes.
      Hashtable param = new Hashtable();
      param.put( "frame", panel.main_frame );
      param.put( "menu_name", panel.menuesTree.getMenues() );
      param.put( "RendererTree", panel.tree.getCellRenderer() );
      param.put( "all_attr_doc", Templates.getAllAttr() );

      node.viewPropDialog( param );
      panel.treeModel.nodeChanged( node );
      panel.updateUI();
    }

    /**
     * Enabled for any selected node whose hasProperties returns true.
     */
    public boolean isEnabled()
    {
      if( panel.tree == null )
        return false;

      TreeElementDefaultObj node = (TreeElementDefaultObj)panel.tree.getLastSelectedPathComponent();
      if( node != null )
        if( node.hasProperties() )
          return true;

      return false;
    }
  }
  //______________________________________________________________________________________

  public void requestFocus()
  {
    // Focus requests on the panel go to the tree, so keyboard shortcuts such as Alt+F reach it
    // after resetTree.
    tree.requestFocus();
  }
}
