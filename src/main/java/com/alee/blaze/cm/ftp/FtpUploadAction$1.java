package com.alee.blaze.cm.ftp;

import com.alee.blaze.misc.BlazeStatusWnd;

class FtpUploadAction$1 implements BlazeStatusWnd.CloseListener
{
   /**
    * Clears connectingFlag, the same flag the connect thread clears when it ends.
    */
   public void closePressed()
   {
     System.out.println("HIDE");
      FtpUploadAction.connectingFlag = false;
   }
}
