/*
 * Starts an external browser program with caller-supplied arguments. The executable is held in a
 * static field that every call shares, and it starts out as a fixed default path. When that file
 * is missing, a modal dialog asks the user for the executable, and the launch goes ahead only if
 * they press OK. If the launch fails, the field is cleared so the next call asks again. The
 * dialog's `showDialog` blocks until OK or Cancel hides it, then reports which button was pressed.
 */
package com.alee.blaze.cm;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.AdvFileChooser;
import com.alee.blaze.misc.BlazeImg;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Category;

public class BrowserStarter
{
  private static final Category LOG = Category.getInstance( "com.alee.blaze.cm.BrowserStarter" );

  private static File browser = new File ( "C:\\Program Files\\Internet Explorer\\Iexplore.exe" );

  public static void start ( String[] args )
  {
    // The field is null after an earlier launch failed, so a failed launch and a missing default
    // file both lead to the prompt.
    if ( browser == null || !browser.exists() )
    {
      BrowserNotFoundDialog bDlg = new BrowserNotFoundDialog();
      // Cancel and closing the window both leave `pressedButton` at its initial `CANCEL_PRESSED`,
      // so the method returns without launching anything.
      if ( bDlg.showDialog() != BrowserNotFoundDialog.OK_PRESSED  )
        return;
      
      // OK can only be enabled once the path field holds text, and only the browse handler fills
      // it while also setting `browserFile`.
      browser = bDlg.getBrowserFile();
    }

    // The browser path and each argument stay one word each, so paths with spaces work. For
    // example, args {"a.html"} runs "<browser path>" with the argument "a.html".
    String[] run = new String[ args.length + 1 ];
    run[ 0 ] = browser.getAbsolutePath();
    for ( int i = 0; i < args.length; i ++ )
    {
      // `String.valueOf` turns a null argument into the text "null" instead of leaving a null slot
      // in the command array.
      run[ i + 1 ] = String.valueOf( args[ i ] );
    }
    try
    {
      Runtime.getRuntime( ).exec ( run );
    }
    catch ( IOException e )
    {
      JOptionPane.showMessageDialog ( mainStarterBlaze.getBlazeMainFrame(), LanguageManager.getValue( "cm.browserStarter.messages", "browserNotFound"  ) );
      // Clearing the shared field makes the next `start` call show the dialog again instead of
      // retrying the same path.
      browser = null;
      if( LOG.isDebugEnabled() )
      {
        LOG.debug("Cannot start browser:");
      }
      LOG.error("Exeption message", e);
    }
  }

  private static class BrowserNotFoundDialog extends JDialog
  {
    public static final int OK_PRESSED = 1;
    public static final int CANCEL_PRESSED = 0;

    private File browserFile = null;

    /**
     * The default is Cancel, so any way of closing the dialog other than the OK button counts as
     * cancelling.
     */
    private int pressedButton = CANCEL_PRESSED;

    public BrowserNotFoundDialog ()
    {
      // The final `true` makes the dialog modal, which is what lets `showDialog` block until a
      // button hides it.
      super ( mainStarterBlaze.getBlazeMainFrame(), LanguageManager.getValue("cm.browserStarter.properties", "title"), true );

      initDlg ();
      pack ();

      // The offsets are half the size difference between the main frame and the packed dialog. For
      // example, a frame 800 wide and a dialog 400 wide give x = 200.
      int x = mainStarterBlaze.getBlazeMainFrame().getWidth() / 2 - this.getWidth() / 2;
      int y = mainStarterBlaze.getBlazeMainFrame().getHeight() / 2 - this.getHeight() / 2;

      this.setLocation(x, y);
    }

    public int showDialog ()
    {
      // Because the dialog is modal, `show` returns only after a button handler or the window
      // close hides it, and by then `pressedButton` holds the choice.
      show ();

      return pressedButton;
    }

    public File getBrowserFile ()
    {
      return browserFile;
    }

    private void initDlg ()
    {
      JPanel labelPanel = new JPanel();
      labelPanel.add ( new JLabel ( LanguageManager.getValue("cm.browserStarter.messages", "label")  ));

      final JTextField path = new JTextField ( 30 );
      
      final JPanel mainPanel = new JPanel ();
      
      JButton browse = new JButton( BlazeImg.getImageIcon ("cm/browse2.gif") );
      browse.setToolTipText ( LanguageManager.getValue("cm.browserStarter.buttons", "browse") );
      browse.setMargin ( new Insets ( 0, 0, 0, 0 ) );
      
      mainPanel.add ( new JLabel( LanguageManager.getValue("cm.browserStarter.messages", "label2") ) );
      mainPanel.add ( path );
      mainPanel.add ( browse );

//      South

      JPanel butPanel = new JPanel( new FlowLayout ( FlowLayout.RIGHT  ));
      JButton cancel = new JButton( LanguageManager.getValue("cm.browserStarter.buttons", "cancel")  );
      final JButton ok = new JButton( LanguageManager.getValue("cm.browserStarter.buttons", "ok") );

      butPanel.add ( ok );
      butPanel.add ( cancel );

      

      // The field cannot be typed into, so the only way to set the path is the file chooser.
      path.setEditable ( false );

//      Listeners

      browse.addActionListener ( new ActionListener()
      {
        public void actionPerformed ( ActionEvent e )
        {
          AdvFileChooser fc = new AdvFileChooser ();

          if ( fc.showDialog ( mainStarterBlaze.getBlazeMainFrame(), LanguageManager.getValue("cm.browserStarter.buttons", "ok")  ) == JFileChooser.APPROVE_OPTION ) 
          {
            path.setText ( fc.getSelectedFile ().getAbsolutePath () );
            // The `File` from the chooser is what `start` uses. The field text only displays its
            // absolute path.
            browserFile = fc.getSelectedFile ();
          }
        }
      });

      ok.addActionListener ( new ActionListener()
      {
        public void actionPerformed ( ActionEvent e )
        {
          pressedButton = OK_PRESSED;
          BrowserNotFoundDialog.this.hide ();
        }
      });

      cancel.addActionListener ( new ActionListener()
      {
        public void actionPerformed ( ActionEvent e )
        {
          pressedButton = CANCEL_PRESSED;
          BrowserNotFoundDialog.this.hide ();
        }
      });

      path.addCaretListener(new CaretListener()
      {

        public void caretUpdate(CaretEvent e)
        {

          // This enables OK whenever the field holds any text and disables it when the field is
          // empty.
          ok.setEnabled ( !path.getText().equals ("") );
        }
      });

      getContentPane ().setLayout ( new BorderLayout() );
      getContentPane ().add ( labelPanel, BorderLayout.NORTH );
      getContentPane ().add ( mainPanel, BorderLayout.CENTER );
      getContentPane ().add ( butPanel, BorderLayout.SOUTH );
      
      // OK starts disabled because the path field starts empty.
      ok.setEnabled ( false );

    }
  }
}
