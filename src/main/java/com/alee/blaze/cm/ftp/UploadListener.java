package com.alee.blaze.cm.ftp;

/**
 * Interface for events during uploading of files.
 */
public interface UploadListener
{

   /**
    * Change size of files queue for uploading.
    *
    * @param max
    */
   public void progresMaxUpdate( int max );

   /**
    * Change position of files queue for uploading.
    *
    * @param pos
    */
   public void progresUpdate( int pos );

   /**
    * Change status text of UI form.
    * @param newMsg current action.
    */
   public void msgUpdate( String newMsg );

  /**
   * Change log text lines.
   * @param text current action.
   */
  public void logUpdate(String text);

   /**
    * Signals that the upload has finished. FtpUploaderDialog hides itself here, ending its modal
    * wait.
    */
   public void uploadEnded();
}
