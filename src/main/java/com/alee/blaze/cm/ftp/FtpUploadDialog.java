/*
 * Modal dialog owned by the main frame; its constructor runs init, which sets a BorderLayout
 * content pane and creates an FtpSettingsPanel and JPanel instances.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.mainStarterBlaze;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class FtpUploadDialog extends JDialog
{

   public FtpUploadDialog()
   {
      super( mainStarterBlaze.getBlazeMainFrame(), "title", true );
      init();
   }

   private void init()
   {
      getContentPane().setLayout( new BorderLayout() );

      JPanel ftpUploadPan = new JPanel();

      FtpSettingsPanel ftpSettings = new FtpSettingsPanel();

      ftpUploadPan = new JPanel();
   }
}
