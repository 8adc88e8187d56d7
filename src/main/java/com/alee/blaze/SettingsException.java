package com.alee.blaze;

/**
 * Settings exception class.
 */

public class SettingsException
  extends Exception
{
  /**
   * Constructor.
   *
   * @param s string - message to send to exception catcher.
   */
  public SettingsException( String s )
  {
    // Thrown by LocaleSettings.getValue when the area or key is absent.
    super( s );
  }
}
