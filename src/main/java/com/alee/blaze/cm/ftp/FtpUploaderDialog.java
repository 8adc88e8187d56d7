/*
 * Modal progress window for one FtpUploader run. The constructor builds and centres the window,
 * then registers an UploadListener that sends the progress maximum and position to the progress
 * bar, messages to the label, log lines to the text pane and the end of the run to hiding the
 * dialog. It then runs the uploader on a new thread and shows itself. Since the dialog is modal,
 * show blocks the constructor until the dialog is hidden, either by uploadEnded or by the Stop
 * button, which also interrupts that thread.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.mainStarterBlaze;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;

import org.apache.log4j.Category;

/**
 * Class for creating and manipulating of form while uploading a files to host.
 * @see com.alee.blaze.cm.ftp.change
 */
public class FtpUploaderDialog extends JDialog
{
   private static final Category LOG = Category.getInstance( FtpUploaderDialog.class.getName() );

   /**
    * Localized texts load during field initialization; they are declared before stop because
    * initializers run in order and StopAction reads stopButtonName.
    */
   private final String        title                      = LanguageManager
                                                                .getValue(
                                                                      "cm.ContentPanel.dialogs.DialogFtpUpload.UploadProgress",
                                                                      "title" );
   private final String        stopButtonName             = LanguageManager
                                                                .getValue(
                                                                      "cm.ContentPanel.dialogs.DialogFtpUpload.UploadProgress",
                                                                      "stopButtonName" );

   private JTextPane           logOut                     = new JTextPane();
   private JLabel              labelOut                   = new JLabel( "   " );
   private JProgressBar        progresOut                 = new JProgressBar();

   /**
    * These two values give labelSize, the fixed preferred size of the status label.
    */
   private int JLABEL_WIDTH  = 400;
   private int JLABEL_HEIGHT = 20;

   private Dimension labelSize             = new Dimension( JLABEL_WIDTH, JLABEL_HEIGHT );

   /**
    * StopAction receives this while the fields are still being set up; it only reads
    * stopButtonName, which is already set by then.
    */
   private JButton      stop = new JButton(new StopAction(this));
   private JPanel       buttonsPane       = new JPanel( new FlowLayout(
                                                FlowLayout.CENTER ) );

   /**
    * Set in the constructor before the dialog is shown, so StopAction always finds a started
    * thread.
    */
   private Thread th;

   /**
    * Class constructor
    * @param ftpUploader
    *           for uploading files
    */
   public FtpUploaderDialog(final FtpUploadAction.FtpUploader ftpUploader)
   {
      // The title passed here is replaced by the localized title on the next line.
      super(mainStarterBlaze.getBlazeMainFrame(), "title", true );

      setTitle( title );
      init();

      // pack comes before setLocation so that getWidth and getHeight give the real size used for
      // centring.
      pack();
      setResizable( false );
      // Centres the dialog on the main frame: a frame at x 100 with width 800 and a dialog 420
      // wide gives x = 100 + 400 - 210 = 290; y is worked out the same way.
      setLocation( mainStarterBlaze.getBlazeMainFrame().getX()
            + mainStarterBlaze.getBlazeMainFrame().getWidth() / 2 - getWidth()
            / 2, mainStarterBlaze.getBlazeMainFrame().getY()
            + mainStarterBlaze.getBlazeMainFrame().getHeight() / 2 - getHeight()
            / 2 );

      // If registering the listener or starting the thread throws, the error is logged and the
      // dialog is still shown.
      try {
         // Add listener for updates progress status
        ftpUploader.addUploadListener( new UploadListener(){
           public void progresMaxUpdate( int max ) {
              progresOut.setMaximum( max );
           }

           public void progresUpdate( int pos ) {
              progresOut.setValue( pos );
           }

           public void msgUpdate( String newMsg ) {
              labelOut.setText( newMsg );
           }

           public void uploadEnded() {
              // Hiding ends the blocking modal show, so the constructor returns.
              FtpUploaderDialog.this.hide();
           }

           public void logUpdate(String text) {
             // Each line is added with a newline in front of it, so the first entry follows an
             // empty first line.
             logOut.setText(logOut.getText() + "\n" + text);
           }

        } );
        // Started after the listener is added, so no event of the upload is missed.
        th = new Thread(ftpUploader);
        th.start();
      } catch( Exception e1 ) {
         LOG.error( "Exeption message", e1 );
      }
      // Blocks here until the dialog is hidden.
      show();
   }

   /**
    * Inits ui control. Sets layout for control, sets text and size to
    * compoment.
    */
   private void init()
   {
      getContentPane().add( getFtpUploaderPane() );
   }


   /**
    * Returns UI panel for form.
    */
   private JPanel getFtpUploaderPane()
   {
      JPanel mainPanel = new JPanel( new BorderLayout( 3, 3 ) );

      labelOut.setPreferredSize( labelSize );
      mainPanel.add( labelOut, BorderLayout.NORTH );

      JPanel logPane = new JPanel( new BorderLayout( 2, 2 ) );
      mainPanel.add( logPane, BorderLayout.CENTER );
      logPane.add( progresOut, BorderLayout.CENTER );

      mainPanel.add( buttonsPane, BorderLayout.SOUTH );
      buttonsPane.add( stop );

      // As default button, Stop is also triggered by Enter.
      getRootPane().setDefaultButton( stop );

      return mainPanel;
   }

   /**
    * Returns an empty log panel.
    */
   public JPanel getLogWindow()
   {
      JPanel mainPanel = new JPanel( new BorderLayout( 3, 3 ) );

      return mainPanel;
   }

   public static class StopAction  extends AbstractAction
   {
      private final FtpUploaderDialog dialog;

      public StopAction( FtpUploaderDialog dialog )
      {
         this.dialog = dialog;
         // The same localized text serves as the button label and both descriptions.
         putValue( Action.NAME, dialog.stopButtonName );
         putValue( Action.SHORT_DESCRIPTION, dialog.stopButtonName );
         putValue( Action.LONG_DESCRIPTION, dialog.stopButtonName );
      }

      public void actionPerformed( ActionEvent e )
      {
         // interrupt only sets the thread's interrupt flag; the upload stops only where the
         // running code reacts to it, while the dialog is hidden either way.
         dialog.th.interrupt();
         dialog.hide();
      }
   }
}
