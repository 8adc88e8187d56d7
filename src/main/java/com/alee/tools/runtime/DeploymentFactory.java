/*
 * Loads named Deployer configurations from XML files in one shared configuration directory and
 * caches them by name for the whole process. getByName serves the cache or calls findDeployer,
 * which looks for "<name>.xml" in the directory, parses it and stores the result. updateDeployer
 * writes a deployer back to that same file. setConfRoot must be called before the first lookup,
 * because the directory is read at load time and passed to each Deployer as its base for relative
 * paths.
 */
package com.alee.tools.runtime;

import com.alee.tools.xml.XMLDocumentWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Hashtable;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class DeploymentFactory {

    private static final Category LOG = Category.getInstance( DeploymentFactory.class.getName() );

    public static final String CONNECT_DEPLOYER_NAME = "connect";
    public static final String PATHS_DEPLOYER_NAME = "paths";
    public static final String PUBLISH_DEPLOYER_NAME = "publish";
    public static final String SYSTEM_DEPLOYER_NAME = "system";

    private static File confRoot = null;
    /**
     * Maps each name to its loaded Deployer. Only successful loads are stored, so a failed name is
     * retried on the next call.
     */
    private static Hashtable knownDeployers = new Hashtable();

    public static Deployer getByName( String deployer_name ) {
        if( knownDeployers.containsKey(deployer_name) ) {
            return (Deployer)knownDeployers.get(deployer_name);
        } else {
            return findDeployer( deployer_name );
        }
    }

    private static Deployer findDeployer( String deployer_name ) {
        try{
            URL xmllocator = null;
            if( xmllocator==null ) {
                if( getConfRoot()!=null ) {
                    // File names are compared exactly, so "Connect.xml" does not match the name
                    // "connect".
                    File[] files = getConfRoot().listFiles();
                    for( int i=0; i<files.length; i++) {
                        File file = files[i];
                        if( file.getName().equals(deployer_name+".xml")) {
                            xmllocator = file.toURL();
                            break;
                        }
                    }

                }
            }
            if( xmllocator==null ) {
                if( LOG.isDebugEnabled() ) {
                    LOG.debug("Config ["+deployer_name+"] not found in path '"+getConfRoot().getAbsolutePath()+"'");
                }
                return null;
            }
            DOMParser parser = new DOMParser();
            // non-validating
            parser.setValidationMode(DOMParser.NONVALIDATING);
            parser.setPreserveWhitespace(false);
            parser.parse( xmllocator );
            // Uses the first "context" element anywhere in the file. If there is none, Deployer
            // rejects the null node and the catch below returns null.
            Deployer dpl = new Deployer( (Element)parser.getDocument().getElementsByTagName(Deployer.ELEM_CONTEXT).item(0) , confRoot );
            knownDeployers.put( deployer_name, dpl);
            return dpl;
        } catch (Exception e) {
            LOG.error("Exeption message", e);
            return null;
        }
    }

    public static File getConfRoot() {
        return confRoot;
    }

    /**
     * Does not clear the cache, so deployers already loaded keep the old base directory.
     */
    public static void setConfRoot(File confRoot) {
        DeploymentFactory.confRoot = confRoot;
    }

    //-----------
    // drop on disk
    //-----------

    public static void updateDeployer( String depName ) {
        XMLDocument doc = new XMLDocument();
        Deployer dpl = DeploymentFactory.getByName(depName);
        if( dpl==null ) {
            LOG.error("Config ["+depName+"] could not be loaded, nothing written");
            return;
        }
        // The deployer's current table, with any setStringProperty changes, becomes the document's
        // root element.
        Node nodeDeployer = dpl.asNode(doc);
        doc.appendChild( nodeDeployer );

        FileOutputStream fout;
        try {
            File file = new File( getConfRoot(), depName+".xml");
            // An existing file is deleted and recreated, so its old content is fully replaced.
            // Write errors are logged, not thrown.
            if( file.exists() ) {
                file.delete();
            }
            file.createNewFile();
            fout = new FileOutputStream(file);
            XMLDocumentWriter dw = new XMLDocumentWriter(new PrintWriter(fout, true));
            dw.write(doc);
            fout.close();
        } catch (IOException e) {
            LOG.error("Could not write config ["+depName+"]", e);
        }

    }



}
