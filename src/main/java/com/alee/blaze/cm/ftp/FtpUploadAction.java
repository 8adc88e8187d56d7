/*
 * actionPerformed gets the password (stored, or asked each time), then connection() connects and
 * logs in, showing its own errors. SelectPagesDialog returns the keys of the chosen pages, and an
 * FtpUploader built with the client, the HTML folder and those keys is handed to
 * FtpUploaderDialog; its error counters then pick the messages shown. The client is disconnected
 * in a finally whatever the outcome. During the connect, static volatile flags are shared by the
 * connect thread, a watcher thread and the event thread, which waits in a secondary loop.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.htmlGenerator.HTMLGenerator;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeImg;
import com.alee.blaze.misc.BlazeStatusWnd;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Category;

/**
 * File > FTP upload: connects with the FTP settings, lets the user choose the pages, then uploads
 * the changed pages, images and files into the HTML folder and removes the deleted ones.
 */
public class FtpUploadAction extends AbstractAction
{
   /**
    * Package-visible logger.
    */
   static final Category LOG = Category.getInstance( FtpUploadAction.class.getName() );

   private static final String AREA = "cm.ContentPanel.dialogs.DialogFtpUpload";
   /**
    * The texts are looked up once, when the class is loaded.
    */
   static final String actionName = LanguageManager.getValue( "cm.ContentPanel.actions", "FtpUploadActionName" );
   static final String errorTitle = LanguageManager.getValue( AREA, "errorTitle" );
   static final String connectingMsg = LanguageManager.getValue( AREA, "connectingMsg" );
   static final String cantConnectToFTPServer = LanguageManager.getValue( AREA, "cantConnectToFTPServer" );
   static final String cantLogin = LanguageManager.getValue( AREA, "cantLogin" );
   static final String cantUploadFiles = LanguageManager.getValue( AREA, "cantUploadFiles" );
   static final String cantDeleteAllFiles = LanguageManager.getValue( AREA, "cantDeleteAllFiles" );
   static final String selectPagesTitle = LanguageManager.getValue( AREA, "selectPagesTitle" );
   static final String passTitle = LanguageManager.getValue( "cm.ContentPanel.dialogs.DialogFtpSettings.properties", "pass" );

   /** True while the connect thread runs; the status window's close listener clears it too. */
   static volatile boolean connectingFlag = false;
   /**
    * Set by the connect thread when the connect failed or was refused; reset at the start of each
    * connection and read after the wait ends.
    */
   static volatile boolean errorFlag = false;

   public FtpUploadAction()
   {
      putValue( Action.NAME, actionName );
      putValue( Action.SHORT_DESCRIPTION, actionName );
      putValue( Action.LONG_DESCRIPTION, actionName );
      putValue( Action.SMALL_ICON, BlazeImg.getImageIcon( "cm/ftp.gif" ) );
   }

   public void actionPerformed( ActionEvent e )
   {
      FtpStorageKeeper keeper = FtpStorageKeeper.getInstance();
      // The stored password is used only when it is marked to be remembered; cancelling the prompt
      // ends the action before connecting.
      String pass = keeper.getFtpPass();
      if( !keeper.getFtpPassRemember() ) {
         JPasswordField passField = new JPasswordField();
         if( JOptionPane.showConfirmDialog( mainStarterBlaze.getBlazeMainFrame(), passField, passTitle,
               JOptionPane.OK_CANCEL_OPTION ) != JOptionPane.OK_OPTION ) {
            return;
         }
         pass = new String( passField.getPassword() );
      }
      FTPClient ftpClient = new FTPClient();
      // connection has already shown its error, so nothing more is done here.
      if( !connection( ftpClient, keeper.getFtpHost(), keeper.getFtpLogin(), pass ) ) {
         return;
      }
      // The finally disconnects also when the page dialog is cancelled.
      try {
         SelectPagesDialog dialog = new SelectPagesDialog();
         if( dialog.showDialog() ) {
            FtpUploader uploader = new FtpUploader( ftpClient, keeper.getFtpHtmlDir(), dialog.getSelectedPages() );
            new FtpUploaderDialog( uploader );
            // Each kind of error has its own message; both can be shown in turn.
            if( uploader.uploadErrors > 0 ) {
               JOptionPane.showMessageDialog( mainStarterBlaze.getBlazeMainFrame(), cantUploadFiles, errorTitle, JOptionPane.ERROR_MESSAGE );
            }
            if( uploader.deleteErrors > 0 ) {
               JOptionPane.showMessageDialog( mainStarterBlaze.getBlazeMainFrame(), cantDeleteAllFiles, errorTitle, JOptionPane.ERROR_MESSAGE );
            }
         }
      } finally {
         try {
            // A failing disconnect at the end is ignored.
            ftpClient.disconnect();
         } catch( IOException ex ) {
         }
      }
   }

   /**
    * Connects and logs in, showing the status window meanwhile. The connect runs on its own thread
    * while this one waits with the events still running, so the error dialogs can show. Returns
    * false after the error was shown.
    */
   public static boolean connection( final FTPClient ftpClient, final String host, String login, String pass )
   {
      // Must be true before the threads start, or the watcher would find it false and end the wait
      // at once.
      connectingFlag = true;
      errorFlag = false;
      // An array so the anonymous listener and thread can set and read it.
      final boolean[] cancelled = { false };
      // Closing the status window clears connectingFlag, ending the wait at once even while the
      // connect still blocks; the connect thread closes any link it then makes.
      BlazeStatusWnd.getIntance().showCancelableMsg( connectingMsg + " " + host, new BlazeStatusWnd.CloseListener() {
         public void closePressed()
         {
            cancelled[ 0 ] = true;
            connectingFlag = false;
         }
      } );
      new Thread( new Runnable() {
         public void run()
         {
            try {
               // "host:port" gives a server on another port than 21.
               int colon = host.lastIndexOf( ':' );
               // "host:2121" connects to "host" on port 2121; colon > 0 means a leading ':' is not
               // read as a port, and a non-numeric port throws NumberFormatException, caught below
               // as an error.
               if( colon > 0 ) ftpClient.connect( host.substring( 0, colon ), Integer.parseInt( host.substring( colon + 1 ).trim() ) );
               else ftpClient.connect( host );
               LOG.info( "Connected to " + host + "." );
               LOG.info( ftpClient.getReplyString() );
               // A connect without IOException can still be refused. Only a positive completion
               // reply counts as connected; otherwise the link is closed before the error is shown.
               if( !FTPReply.isPositiveCompletion( ftpClient.getReplyCode() ) ) {
                  ftpClient.disconnect();
                  JOptionPane.showMessageDialog( mainStarterBlaze.getBlazeMainFrame(), cantConnectToFTPServer, errorTitle, JOptionPane.ERROR_MESSAGE );
                  LOG.error( "FTP server refused connection." );
                  errorFlag = true;
               }
            } catch( IOException | RuntimeException e ) {
               JOptionPane.showMessageDialog( mainStarterBlaze.getBlazeMainFrame(), cantConnectToFTPServer, errorTitle, JOptionPane.ERROR_MESSAGE );
               LOG.error( "Error connecting to the ftp sever.", e );
               errorFlag = true;
            } finally {
               // Runs on every outcome: hides the status window and clears the flag, which lets
               // the watcher end the wait.
               BlazeStatusWnd.getIntance().hide();
               // A connection that succeeds after the user cancelled is closed here.
               if( cancelled[ 0 ] && ftpClient.isConnected() ) {
                  try {
                     ftpClient.disconnect();
                  } catch( IOException ex ) {
                  }
               }
               connectingFlag = false;
            }
         }
      } ).start();
      // The secondary loop keeps dispatching events while this method waits in enter.
      final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
      new Thread( new Runnable() {
         public void run()
         {
            // Polls the flag every 50 ms, then ends the secondary loop.
            while( connectingFlag ) {
               try {
                  Thread.sleep( 50 );
               } catch( InterruptedException e ) {
               }
            }
            loop.exit();
         }
      } ).start();
      loop.enter();
      // Fails on a connect error, a user cancel, or a link that is no longer open.
      if( errorFlag || cancelled[ 0 ] || !ftpClient.isConnected() ) {
         return false;
      }
      try {
         // A refused login closes the link before the message is shown.
         if( !ftpClient.login( login, pass ) ) {
            LOG.error( "FTP login failed: " + ftpClient.getReplyString() );
            ftpClient.disconnect();
            JOptionPane.showMessageDialog( mainStarterBlaze.getBlazeMainFrame(), cantLogin, errorTitle, JOptionPane.ERROR_MESSAGE );
            return false;
         }
         // Passive mode only when the setting is exactly "true"; a missing value keeps active
         // mode.
         if( "true".equals( FtpSettings.getInstance().getValuesInArea( FtpStorageKeeper.FTP_SETTINGS_AREA ).get( FtpStorageKeeper.FTP_PASSIVE_MODE ) ) ) {
            ftpClient.enterLocalPassiveMode();
         }
         // Binary type sends files byte for byte, with no line-ending changes.
         ftpClient.setFileType( FTP.BINARY_FILE_TYPE );
         return true;
      } catch( IOException e ) {
         LOG.error( "Error connecting to the ftp sever.", e );
         try {
            ftpClient.disconnect();
         } catch( IOException ex ) {
         }
         JOptionPane.showMessageDialog( mainStarterBlaze.getBlazeMainFrame(), cantConnectToFTPServer, errorTitle, JOptionPane.ERROR_MESSAGE );
         return false;
      }
   }

   /**
    * The site structure as a tree; the pages of every selected node and of the nodes below it are
    * the chosen ones.
    */
   public static class SelectPagesDialog extends JDialog
   {
      /**
       * The tree shows the site structure as loaded when the dialog is made.
       */
      JTree structure = new JTree( LoadCMData.getSiteNodeObj() );
      /**
       * Set only by OK, so closing the window counts as a cancel.
       */
      private boolean ok = false;

      public SelectPagesDialog()
      {
         super( mainStarterBlaze.getBlazeMainFrame(), selectPagesTitle, true );
         final JButton okButton = new JButton( LanguageManager.getValue( "ConfirmDialog", "ok" ) );
         JButton cancel = new JButton( LanguageManager.getValue( "ConfirmDialog", "cancel" ) );
         okButton.setEnabled( false );
         // OK stays disabled while no tree node is selected, so the dialog cannot be confirmed
         // without a page.
         structure.addTreeSelectionListener( new TreeSelectionListener() {
            public void valueChanged( TreeSelectionEvent e )
            {
               okButton.setEnabled( structure.getLastSelectedPathComponent() != null );
            }
         } );
         // ok is set before hide, because hide lets showDialog return.
         okButton.addActionListener( e -> {
            ok = true;
            hide();
         } );
         cancel.addActionListener( e -> hide() );
         JScrollPane scroll = new JScrollPane( structure );
         scroll.setPreferredSize( new Dimension( 300, 350 ) );
         getContentPane().add( scroll, BorderLayout.CENTER );
         JPanel buttons = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
         buttons.add( okButton );
         buttons.add( cancel );
         getContentPane().add( buttons, BorderLayout.SOUTH );
         pack();
         setLocationRelativeTo( mainStarterBlaze.getBlazeMainFrame() );
      }

      public boolean showDialog()
      {
         // Blocks until the dialog is hidden, since it is modal.
         show();
         return ok;
      }

      /** Keys (as text) of the selected nodes and of all nodes below them. */
      public HashSet getSelectedPages()
      {
         HashSet pages = new HashSet();
         // Null when nothing is selected; the loop's guard then gives an empty set.
         TreePath[] paths = structure.getSelectionPaths();
         for( int i = 0; paths != null && i < paths.length; i++ ) {
            // The preorder enumeration starts with the selected node itself, so it is included
            // with everything below it; nodes of other types are passed over.
            Enumeration en = ( (DefaultMutableTreeNode)paths[ i ].getLastPathComponent() ).preorderEnumeration();
            while( en.hasMoreElements() ) {
               Object node = en.nextElement();
               if( node instanceof com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj ) {
                  // Stored as text, matching the toString comparison made by FtpUploader.run.
                  pages.add( String.valueOf( ( (com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj)node ).getPrimaryKey() ) );
               }
            }
         }
         return pages;
      }
   }

   /**
    * Sends the changed entries of FtpStorageKeeper (pages only when chosen) into the HTML folder,
    * then index.html and the view graphics, then removes the deleted ones; each entry done leaves
    * its list. Stops between files when its thread is interrupted.
    */
   public static class FtpUploader implements Runnable
   {
      private final FTPClient client;
      private final String base;
      private final HashSet pages;
      private final Vector listeners = new Vector();
      /**
       * Package-visible counters, read by actionPerformed once the upload is over.
       */
      int uploadErrors = 0;
      int deleteErrors = 0;

      public FtpUploader( FTPClient client, String htmlDir, HashSet pages )
      {
         this.client = client;
         // Makes the base end in "/": "www" gives "www/", "www/" and "" stay as they are.
         this.base = htmlDir.length() == 0 || htmlDir.endsWith( "/" ) ? htmlDir : htmlDir + "/";
         this.pages = pages;
      }

      public void addUploadListener( UploadListener l )
      {
         listeners.add( l );
      }

      /** Remote path of an entry: pages in the HTML folder, images and files in its subfolders. */
      private String remotePath( StorageObject obj )
      {
         // Backslashes become '/', so an image "img\a.png" goes to base + "images/img/a.png".
         String src = obj.getSrcFile().replace( '\\', '/' );
         if( StorageObject.PAGE_TYPE.equals( obj.getType() ) ) return base + src;
         return base + ( StorageObject.IMAGE_TYPE.equals( obj.getType() ) ? "images/" : "files/" ) + src;
      }

      private File localFile( StorageObject obj )
      {
         // The local folder depends on the entry type; the source name is used unchanged under it.
         String key = StorageObject.PAGE_TYPE.equals( obj.getType() ) ? HTMLGenerator.HTMLOUTPATH
               : StorageObject.IMAGE_TYPE.equals( obj.getType() ) ? HTMLGenerator.IMAGESOUTPATH : HTMLGenerator.FILESOUTPATH;
         return new File( HTMLGenerator.getFilePath( key ), obj.getSrcFile() );
      }

      public void run()
      {
         FtpStorageKeeper keeper = FtpStorageKeeper.getInstance();
         // The lists are taken once at the start; entries added later wait for another upload.
         StorageObject[] changed = keeper.getChangedDocumentsList();
         StorageObject[] deleted = keeper.getDeletedDocumentsList();
         int pos = 0;
         // The maximum counts every changed and deleted entry, skipped pages included; the extra
         // files are not counted.
         for( int i = 0; i < listeners.size(); i++ ) ( (UploadListener)listeners.get( i ) ).progresMaxUpdate( changed.length + deleted.length );
         try {
            // The interrupt flag is checked before each entry, so an entry already started is
            // finished.
            for( int i = 0; i < changed.length && !Thread.currentThread().isInterrupted(); i++ ) {
               StorageObject obj = changed[ i ];
               // Progress is told before a page may be skipped, so every position is reached.
               progress( ++pos, obj );
               // Pages not chosen stay in the changed list for a later upload.
               if( StorageObject.PAGE_TYPE.equals( obj.getType() ) && !pages.contains( obj.getPrimaryKey().toString() ) ) continue;
               File local = localFile( obj );
               String remote = remotePath( obj );
               // A missing local file is only logged; the entry still leaves the changed list.
               if( !local.isFile() ) {
                  log( "File not found: " + local );
               } else if( !store( local, remote ) ) {
                  // A failed store is counted and its entry stays in the changed list.
                  uploadErrors++;
                  continue;
               }
               keeper.removeChangedDocument( obj );
            }
            // The start page and the view graphics (<view>_graphics folders) that Compile site
            // writes are not listed in the keeper; they go with every upload.
            File[] extra = new File( HTMLGenerator.getFilePath( HTMLGenerator.HTMLOUTPATH ) ).listFiles(
                  f -> f.getName().equals( "index.html" ) || f.isDirectory() && f.getName().endsWith( "_graphics" ) );
            // Sent on every upload, outside the progress count.
            for( int i = 0; extra != null && i < extra.length && !Thread.currentThread().isInterrupted(); i++ ) send( extra[ i ], base + extra[ i ].getName() );
            for( int i = 0; i < deleted.length && !Thread.currentThread().isInterrupted(); i++ ) {
               StorageObject obj = deleted[ i ];
               progress( ++pos, obj );
               String remote = remotePath( obj );
               // A file that is not on the server (550) counts as removed.
               boolean ok = client.deleteFile( remote ) || client.getReplyCode() == FTPReply.FILE_UNAVAILABLE;
               log( "Deleting " + remote + ( ok ? ": OK" : ": " + client.getReplyString() ) );
               if( ok ) keeper.removeDeletedDocument( obj );
               else deleteErrors++;
            }
         } catch( IOException e ) {
            LOG.error( "FTP upload error", e );
            log( "Connection error: " + e.getMessage() );
            uploadErrors++;
         } finally {
            // Told on the event thread, after the dialog's modal show has begun.
            SwingUtilities.invokeLater( new Runnable() {
               public void run()
               {
                  // Sent on every outcome, errors and interrupts included.
                  for( int i = 0; i < listeners.size(); i++ ) ( (UploadListener)listeners.get( i ) ).uploadEnded();
               }
            } );
         }
      }

      /** Sends a file, or a folder with everything in it, counting the files that fail. */
      private void send( File local, String remote ) throws IOException
      {
         // listFiles gives null for a plain file, which is then stored; a folder "home_graphics"
         // holding a.png sends base + "home_graphics/a.png".
         File[] files = local.listFiles();
         for( int i = 0; files != null && i < files.length; i++ ) send( files[ i ], remote + "/" + files[ i ].getName() );
         if( files == null && !store( local, remote ) ) uploadErrors++;
      }

      /** Stores one file; folders on the way are made first, those that exist already just fail. */
      private boolean store( File local, String remote ) throws IOException
      {
         // For "www/site/a.html" this makes "www", then "www/site"; starting the search at 1 skips
         // a leading '/', and the results are not checked.
         for( int k = remote.indexOf( '/', 1 ); k > 0; k = remote.indexOf( '/', k + 1 ) ) client.makeDirectory( remote.substring( 0, k ) );
         InputStream in = new FileInputStream( local );
         boolean ok;
         try {
            ok = client.storeFile( remote, in );
         } finally {
            in.close();
         }
         // A failure logs the server's reply.
         log( "Uploading " + remote + ( ok ? ": OK" : ": " + client.getReplyString() ) );
         return ok;
      }

      /**
       * Each listener gets the position and the entry's source name.
       */
      private void progress( int pos, StorageObject obj )
      {
         for( int i = 0; i < listeners.size(); i++ ) {
            ( (UploadListener)listeners.get( i ) ).progresUpdate( pos );
            ( (UploadListener)listeners.get( i ) ).msgUpdate( obj.getSrcFile() );
         }
      }

      /**
       * Each line goes to the log and to every listener.
       */
      private void log( String text )
      {
         LOG.info( text );
         for( int i = 0; i < listeners.size(); i++ ) ( (UploadListener)listeners.get( i ) ).logUpdate( text );
      }
   }
}
