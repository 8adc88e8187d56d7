/*
 * Handles the status window's close button by printing HIDE to standard output, holding the
 * starter it was built with.
 */
package com.alee.blaze;

import com.alee.blaze.misc.BlazeStatusWnd;

class StatusCloseListener implements BlazeStatusWnd.CloseListener
{
  private final mainStarterBlaze mainStarter;

  StatusCloseListener( mainStarterBlaze mainStarter )
  {
    this.mainStarter = mainStarter;
  }

  public void closePressed()
  {
    System.out.println("HIDE");
  }
}
