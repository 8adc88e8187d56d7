package com.alee.blaze.cm.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpUploadWizard$3 implements ActionListener
{
    private final FtpUploadWizard.FtpUploadViewUpdateFilesPanel panel;

    FtpUploadWizard$3(FtpUploadWizard.FtpUploadViewUpdateFilesPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
      // The index is read before removal so the selection can stay at the same position
      // afterwards.
      int selectedIndex = panel.list.getSelectedIndex();

      Object selectedValues[] = panel.list.getSelectedValues();
      StorageObject[] objs = new StorageObject[selectedValues.length];
      // Copies the selection into a typed array. This throws ArrayStoreException if a selected
      // value is not a StorageObject.
      System.arraycopy(selectedValues, 0, objs, 0, selectedValues.length);
      for(int i = 0; i < objs.length; i++) {
        panel.removeStorageObject(objs[i]);
      }

      //Set new selected item
      if(selectedIndex < panel.list.getModel().getSize()) {
        panel.list.setSelectedIndex(selectedIndex);
      }else {
        //Is last
        panel.list.setSelectedIndex(panel.list.getModel().getSize() - 1);
      }

      //change button state
      panel.remove.setEnabled( panel.list.getModel().getSize() > 0 );
    }
}
