/*
 * Holds one configuration as a table of string properties read from "property" elements, and can
 * rebuild such an element from that table. fromNode fills the shared table and the typed getters
 * parse its values on demand. Path values resolve against the directory given at construction.
 * asNode writes the table back, including changes made by setStringProperty.
 */
package com.alee.tools.runtime;

import com.alee.blaze.cm.XMLConvertException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Deployer
{


    private static final Category LOG = Category.getInstance( Deployer.class.getName() );
    private Hashtable values = new Hashtable();
    private File baseDir = null;
    public static final String ELEM_PROPERTY = "property";
    public static final String ATTR_NAME = "name";
    public static final String ATTR_VALUE = "value";
    public static final String ELEM_CONTEXT = "context";

    protected Deployer( Element configElement , File dir )
    {
        super();
        baseDir = dir;
        fromNode( configElement );
    }

    public void fromNode( Node node ) {
        if( node instanceof Element) {
            Element initElement = (Element)node;
            // Finds every descendant "property" element in document order, not only the direct
            // children.
            NodeList props = initElement.getElementsByTagName(ELEM_PROPERTY);
            int prop_count = props.getLength();
            for( int i=0; i<prop_count; i++ ){
                Element curr_property = (Element)props.item(i);
                String propname = curr_property.getAttribute(ATTR_NAME);
                String propvalue = curr_property.getAttribute(ATTR_VALUE);
                // The first value for a name wins, also across repeated fromNode calls, so
                // properties already loaded or set are never overwritten here.
                if( !values.containsKey(propname)) {
                    values.put(propname, propvalue);
                } else {
                    if( LOG.isDebugEnabled() ) {
                        LOG.debug("ignoring repeated property '"+propname+"' #"+(i+1));
                    }
                }
            }
        } else {
            throw new XMLConvertException("Deployer cannot be restored from node (element needed)");
        }
    }

    /**
     * Returns a detached "context" element that the caller must append. Property order follows
     * Hashtable enumeration, not the order of the file.
     */
    public Node asNode(Document doc) throws XMLConvertException {
        Element context = doc.createElement(ELEM_CONTEXT);
        Enumeration enumeration = values.keys();
        while( enumeration.hasMoreElements() ){
            String propName = (String) enumeration.nextElement();
            Element propElement = doc.createElement(ELEM_PROPERTY);
            propElement.setAttribute(ATTR_NAME, propName);
            propElement.setAttribute(ATTR_VALUE, (String) values.get(propName));
            context.appendChild( propElement );
        }
        return context;
    }

    public String getStringProperty(String propname){
        return (String) values.get(propname);
    }

    public String getPathProperty(String propname) throws IOException {
        return getFullPath((String) values.get(propname));
    }

    /**
     * A relative value is joined to baseDir and then canonicalised: with baseDir /opt/app/conf,
     * "../logs" gives /opt/app/logs. An unset property reaches here as null and throws
     * IOException.
     */
    private String getFullPath( String path ) throws IOException {
        if( path==null ) {
            throw new IOException("Path is null!!!");
        }
        File file = new File(path);
        if( !file.isAbsolute() ) {
            file = new File(baseDir, path);
        }
        return file.getCanonicalPath();
    }

    public int getIntProperty(String propname){
        // A missing or non-numeric value throws NumberFormatException.
        return Integer.parseInt(getStringProperty(propname));
    }

    public boolean getBoolProperty(String propname) throws DeploymentException{
        String value = getStringProperty(propname);
        if( value==null ) {
            throw new DeploymentException();
        }
        // Only "1", "yes" and "true" (the last two case-insensitive) give true; any other value,
        // such as "0" or "", gives false. A missing property throws DeploymentException.
        return (value.equals("1")||(value.equalsIgnoreCase("yes"))||(value.equalsIgnoreCase("true")));
    }

    public void setStringProperty(String propname, String value) {
        // Overwrites any existing value, unlike fromNode; Hashtable rejects a null value.
        values.put(propname, value);
    }

}
