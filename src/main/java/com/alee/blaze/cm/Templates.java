/*
 * Holds the templates root node in a static field that the constructor sets. `getAllAttr` returns
 * the `name` attribute of each direct child element named "element", in document order.
 */
package com.alee.blaze.cm;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Templates
{

  public static Node main_n;

  public Templates( final Node tempNode )
  {
    // The field is static, so each construction replaces the node for every caller, and
    // `getAllAttr` needs at least one earlier construction.
    main_n = tempNode;
  }

  /**
   * Summary:
   * <br>Method getAllAttr gives all types from templates.xml
   */

  public static Vector getAllAttr()
  {
    Vector all_type = new Vector();

    NodeList nodeList = main_n.getChildNodes();
    for ( int i = 0; i < nodeList.getLength(); i++ )
    {
      Node n = nodeList.item( i );
      if ( n.getNodeType() == Node.ELEMENT_NODE )
      {
        // Only direct children are scanned. Nested "element" nodes and other element names are
        // skipped.
        if ( n.getNodeName().equals( "element" ) )
        {
          all_type.addElement( n.getAttributes().getNamedItem( "name" ).
              getNodeValue() );
        }
      }
    }
    return all_type;
  }
}
