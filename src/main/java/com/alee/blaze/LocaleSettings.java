package com.alee.blaze;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Manipulation with properties.
 */

public class LocaleSettings
{

  /**
   * Logger for this class.
   */

  private static final Category LOG = Category.getInstance( "com.alee.blaze.LocaleSettings" );

  // file with locale settings
  private static String fileName = System.getProperty( "user.home" ) +
                                   System.getProperty( "file.separator" ) +
                                   ".siterSettings.xml";
  // list with all parameters
  private static Hashtable values = loadValues();
  // "properties" property's name for file read operations.
  private static final String STR_PROPERTIES = "properties";
  // "name" property's name for file read operations.
  private static final String STR_NAME = "name";
  // "value" property's name for file read operations.
  private static final String STR_VALUE = "value";
  // "property" property's name for file read operations.
  private static final String STR_PROPERTY = "property";

  /**
   * This method reads a file from siterSettings.xml file
   * and load them in "values" fild.
   */

  private static Hashtable loadValues()
  {
    // Runs from the static initializer of values, so fileName must stay declared above values. The
    // STR_ constants are compile-time constants and usable despite being declared later. A missing
    // file gives an empty table, and every getValue then throws until a value is set.
    DOMParser parser = new DOMParser();
    parser.setPreserveWhitespace( false );
    Hashtable values = new Hashtable();
    try
    {
      File file = new File( fileName );
      if ( !file.exists() )
      {
        LOG.info( "File with locale settings not found." );
        return values;
      }
      FileInputStream istream = new FileInputStream( file );
      try
      {
        parser.parse( istream );
      }
      finally
      {
        istream.close();
      }
      XMLDocument doc = parser.getDocument();
      if ( doc != null )
      {
        /*--- get main elements <PROPERTIES><NODE_NAME=[NAME]...><PROPERTY ... /></NODE_NAME>... </PROPERTIES> --*/
        NodeList nl = doc.getElementsByTagName( STR_PROPERTIES )
              .item( 0 )
              .getChildNodes();
        // Expected layout is <properties><area><property name=".."
        // value=".."/></area></properties>, the shape saveSettings writes. Each child of
        // properties becomes an area named by its tag.
        for ( int i = 0; i < nl.getLength(); i++ )
        {
          NodeList temp_nl = nl.item( i )
                .getChildNodes();
          Hashtable temp = new Hashtable();
          for ( int j =0; j < temp_nl.getLength(); j++)
          {
            // Every child of an area is read as a property with both name and value attributes.
            String Aname = temp_nl.item( j ).getAttributes().getNamedItem(STR_NAME).getNodeValue();
            String Avalue = temp_nl.item( j ).getAttributes().getNamedItem(STR_VALUE).getNodeValue();
            //add values
            temp.put(Aname, Avalue);
          }
          values.put( nl.item( i )
                .getNodeName(), temp );
        }
      }
    }
    catch ( MalformedURLException e )
    {
      // Errors come from opening or parsing, before any area is added, so an unreadable or
      // malformed file yields an empty table.
      System.err.println( "MalformedURLException : " + e.getMessage() );
      e.printStackTrace( System.err );
    }
    catch ( IOException e )
    {
      System.err.println( "IOException : " + e.getMessage() );
      e.printStackTrace( System.err );
    }
    catch ( SAXException e )
    {
      System.err.println( "SAXException : " + e.getMessage() );
      e.printStackTrace( System.err );
    }
    return values;
  }

  /**
   * This method saves all pairs to disk in file ".siterSettings.xml" in
   * user home directory.
   */

  public static void saveSettings()
  {
    // Writes the whole file again from values, replacing its previous contents. Area names become
    // element tag names, so they must be valid XML names.
    XMLDocument doc = new XMLDocument();
    Element mainEl = doc.createElement( STR_PROPERTIES );

    Enumeration e = values.keys();
    while ( e.hasMoreElements() )
    {
      String area = (String) e.nextElement();
      Element el = doc.createElement( area );

      Enumeration e1 = getValuesInArea( area ).keys();
      while ( e1.hasMoreElements() )
      {
        String key = (String) e1.nextElement();
        Element el1 = doc.createElement( STR_PROPERTY );
        el1.setAttribute( STR_NAME, key );
        el1.setAttribute( STR_VALUE, (String) getValuesInArea( area ).get( key ) );
        el.appendChild( el1 );
      }
      mainEl.appendChild( el );
    }
    doc.appendChild( mainEl );
    FileOutputStream ostream = null;
    try
    {
      ostream = new FileOutputStream( fileName );
      doc.print( ostream );
    }
    catch ( Exception ex )
    {
      LOG.error( "Exeption message", ex );
    }
    finally
    {
      if ( ostream != null )
      {
        try
        {
          ostream.close();
        }
        catch ( IOException ex )
        {
          LOG.error( "Exeption message", ex );
        }
      }
    }
  }

  /**
   * For specified group name and variable name returns value of specified variable.
   *
   * @param gName name of group of variables.
   * @param vName name of variable.
   * @return value of variable.
   * @throws SettingsException if the value is not found.
   */

  public static String getValue( String gName, String vName )
    throws SettingsException
  {
    // Unlike LanguageManager.getValue, a missing entry throws instead of returning a sentinel, so
    // callers keep their defaults.
    if ( existsKey( gName, vName ) )
    {
      return (String) ( (Hashtable) values.get( gName ) ).get( vName );
    }
    else
    {
      throw new SettingsException( "Value not found: area is [" + gName + "]; key is [" + vName + "]" );
    }
  }

  /**
   * Set value for variable.
   *
   * @param gName name of group of variables.
   * @param vName name of variable.
   * @param val value of variable.
   */

  public static void setValue( String gName, String vName, String val )
  {
    // Creates the area if needed; changes stay in memory until saveSettings.
    getValuesInArea( gName ).put( vName, val );
  }

  /**
   * Returns all pairs for specified group of variables.
   *
   * @param area string with area name
   * @return Hashtable with values in area
   */
  public static Hashtable getValuesInArea( String area )
  {
    if ( !existsArea( area ) ) values.put( area, new Hashtable() );
    return (Hashtable) values.get( area );
  }

  /**
   * Checks for key in specified area.
   *
   * @param area name of area
   * @param key key for search
   * @return exists of area
   */
  public static boolean existsKey( String area, String key )
  {
    if ( existsArea( area ) )
      return getValuesInArea( area ).get( key ) != null;
    else
      return false;
  }

  /**
   * Checks for area in file.
   *
   * @param area name of area
   * @return exists of area
   */
  public static boolean existsArea( String area )
  {
    return values.get( area ) != null;
  }

}
