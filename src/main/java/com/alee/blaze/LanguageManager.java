package com.alee.blaze;

import com.alee.tools.runtime.DeploymentFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import oracle.xml.parser.v2.DOMParser;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Simple class for manipulation with language variables.
 *
 */
public class LanguageManager
{

  /**
   * Logger for this class.
   */

  private static final Category LOG = Category.getInstance( "com.alee.local.LanguageManager" );

  /**
   * Resolved from the "paths" deployment settings on every load; null until the first load.
   */
  private static String langDirPath;

  /**
   * Supported file format without name.
   */
  public static String SUPPORTED_EXTENSION = ".xml";

  /**
   * Default language name.
   */
  private static String language = "English";
  /**
   * Current file name.
   */
  private static String curFileName = language + SUPPORTED_EXTENSION;
  /**
   * "Name" property's name for file read operations.
   */
  private static final String ATTR_NAME = "name";
  /**
   * "Value" property's name for file read operations.
   */
  private static final String ATTR_VALUE = "value";

  /**
   * DOT for file read operations.
   */
  private static final String DOT = ".";

  /**
   * Hashtable that stores values for each area.
   */
  private static Hashtable values = new Hashtable();

  /**
   * This method reads all values from file.
   */
  private static void loadValues()
  {
    // Merges the current language file into values. The table is never cleared, so keys missing
    // from a newly loaded file keep their old entries. Read and parse errors are only logged, and
    // values stays as it was.
    FileInputStream input = null;
    try
    {
      langDirPath = DeploymentFactory.getByName( "paths" ).getPathProperty( "lang" );

      File file = new File( langDirPath, curFileName );
      DOMParser parser = new DOMParser();
      input = new FileInputStream( file );
      parser.parse( input );
      Document doc = parser.getDocument();
      if ( doc != null )
      {
        NodeList nl = doc.getDocumentElement().getChildNodes();
        for ( int i = 0; i < nl.getLength(); i++ )
        {
          Node n = nl.item( i );
          // Only element children of the root are read; the root adds no prefix.
          if ( n instanceof Element ) readNodes( n, "" );
        }
      }
    }
    catch ( MalformedURLException e )
    {
      LOG.error( "", e );
    }
    catch ( IOException e )
    {
      LOG.error( "", e );
    }
    catch ( SAXException e )
    {
      LOG.error( "", e );
    }
    finally
    {
      try
      {
        if ( input != null ) input.close();
      }
      catch ( IOException e )
      {
        // do nothing
      }
    }
  }

  /**
   * For specified group name and variable name returns value of specified variable.
   *
   * @param gName name of group of variables.
   * @param vName name of variable.
   * @return value of variable or "Error".
   */

  public static String getValue( String gName,
                                 String vName )
  {
    try
    {
      // A missing area or key yields the text "Error", so callers can show the result directly.
      if ( existsKey( gName, vName ) )
      {
        return (String) ( (Hashtable) values.get( gName ) ).get( vName );
      }
      else
      {
        LOG.debug( "LanguageManager report : area is [" + gName + "]; key is [" + vName + "] - unknown" );
      }
    }
    catch ( Exception e )
    {
      LOG.error( "", e );
    }
    return "Error";
  }

  /**
   * Returns all pairs for specified group of variables.
   *
   * @param area string with area name
   * @return Hashtable with values in area
   */
  public static Hashtable getValuesInArea( String area )
  {
    // Creates an empty area on demand, so existsArea is true for this name afterwards.
    if ( !existsArea( area ) ) values.put( area, new Hashtable() );

    return (Hashtable) values.get( area );
  }

  /**
   * Checks for key in specified area.
   *
   * @param area name of area
   * @param key  key for search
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

  /**
   * Set current locale name.
   *
   * @param newLanguage name of current locale.
   */

  public static void setCurFileName( String newLanguage )
  {
    // A null or empty name is ignored, and the previous language stays.
    if ( newLanguage != null && !newLanguage.equals( "" ) )
    {
      curFileName = new String( newLanguage + LanguageManager.SUPPORTED_EXTENSION );
      language = new String( newLanguage );
    }
  }

  /**
   * Load language from file.
   */
  public static void loadLanguage()
  {
    loadValues();
  }

  /**
   * Get current language.
   *
   * @return name of current language
   */
  public static String getCurrentFileName()
  {
    // Returns the language name without extension, e.g. "English" while the file is "English.xml".
    return language;
  }

  /**
   * Determine languages path.
   *
   * @return languages path
   */
  public static String getLanguagePath()
  {
    return langDirPath;
  }

  /**
   * read all nodes to get them recursively.
   */
  private static void readNodes( Node nodeToRead, String prefix )
  {
    // Walks nodeToRead and all its later siblings. An element with a name attribute stores its
    // value in the area given by the current prefix, and its children get the prefix extended by
    // that name. Other nodes extend the prefix by their tag name. For example, <cm><actions><item
    // name="Exit" value="Quit"/></actions></cm> gives area "cm.actions" with key "Exit".
    while ( nodeToRead != null )
    {
      String currentNodeNameValue = null;
      String currentNodeValue = null;
      if ( nodeToRead instanceof Element )
      {
        Element elToRead = (Element) nodeToRead;
        currentNodeNameValue = elToRead.getAttribute( ATTR_NAME );
        currentNodeValue = elToRead.getAttribute( ATTR_VALUE );
        // getAttribute returns an empty string for an absent attribute, so elements without a name
        // are not stored.
        if ( !currentNodeNameValue.equals( "" ) )
        {
          if ( values.get( prefix ) == null )
          {
            values.put( prefix, new Hashtable() );
          }
          // An empty or absent value attribute falls back to the first text or CDATA child, so
          // values can also be written as element content.
          if ( currentNodeValue.equals( "" ) &&
               elToRead.getFirstChild() != null &&
               ( elToRead.getFirstChild().getNodeType() == Node.TEXT_NODE ||
                 elToRead.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE
               )
              )
          {
            currentNodeValue = elToRead.getFirstChild().getNodeValue();

          }
          ( (Hashtable) values.get( prefix ) ).put( currentNodeNameValue, currentNodeValue );
        }
      }

      if ( nodeToRead.hasChildNodes() )
        if ( currentNodeNameValue != null && !currentNodeNameValue.equals( "" ) )
          readNodes( nodeToRead.getFirstChild(), prefix + ( prefix.equals( "" ) ? "" : DOT ) + currentNodeNameValue );
        else
          readNodes( nodeToRead.getFirstChild(), prefix + ( prefix.equals( "" ) ? "" : DOT ) + nodeToRead.getNodeName() );

      nodeToRead = nodeToRead.getNextSibling();
    }
  }
}
