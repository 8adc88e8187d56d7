package com.alee.blaze.cm.ftp;

import org.apache.commons.net.ftp.FTPClient;
import com.alee.blaze.mainStarterBlaze;
import com.alee.blaze.misc.BlazeStatusWnd;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Connects on its own thread. A failure is reported with an error dialog and by setting errorFlag.
 */
class FtpUploadAction$2 implements Runnable
{

   private final FTPClient ftpClient;
   private final String    host;

   FtpUploadAction$2( FTPClient ftpClient, String host )
   {
      this.ftpClient = ftpClient;
      this.host = host;
   }

   public void run()
   {
      try {
         int reply;

         ftpClient.connect( host );

         FtpUploadAction.LOG.info( "Connected to " + host + "." );
         FtpUploadAction.LOG.info( ftpClient.getReplyString() );

         // After connection attempt, you should check the reply code to verify
         // success.
         reply = ftpClient.getReplyCode();

         // A connect without IOException can still be refused. Only a positive completion reply
         // counts as connected; otherwise the link is closed before the error is reported.
         if( !FTPReply.isPositiveCompletion( reply ) ) {
            ftpClient.disconnect();
            JOptionPane
                  .showMessageDialog(
                        mainStarterBlaze.getBlazeMainFrame(), FtpUploadAction.cantConnectToFTPServer,
                        FtpUploadAction.cantDeleteAllFiles, JOptionPane.ERROR_MESSAGE );
            FtpUploadAction.LOG.error( "FTP server refused connection." );
            FtpUploadAction.errorFlag = true;
         }
      } catch( IOException e ) {
         JOptionPane
               .showMessageDialog(
                     mainStarterBlaze.getBlazeMainFrame(), FtpUploadAction.cantUploadGraphics,
                     FtpUploadAction.cantDeleteAllFiles, JOptionPane.ERROR_MESSAGE );
         FtpUploadAction.LOG.error( "Error connecting to the ftp sever.", e );
         FtpUploadAction.errorFlag = true;
      } finally {
        // If stop thread in upload time
        BlazeStatusWnd.getIntance().hide();
        // Runs after success, refusal and IOException alike, so the status window closes and
        // connectingFlag drops on every path.
        FtpUploadAction.connectingFlag = false;
      }
   }
}
