package com.alee.blaze.cm.ftp;

import javax.swing.JButton;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class FtpUploadAction$3 implements TreeSelectionListener
{

   private final JButton ok;
   private final FtpUploadAction.SelectPagesDialog dialog;

   FtpUploadAction$3( FtpUploadAction.SelectPagesDialog dialog, JButton ok )
   {
      this.dialog = dialog;
      this.ok = ok;
   }

   /**
    * OK stays disabled while no tree node is selected, so the dialog cannot be confirmed without a
    * page.
    */
   public void valueChanged( TreeSelectionEvent e )
   {
      ok.setEnabled( dialog.structure.getLastSelectedPathComponent() != null );
   }
}
