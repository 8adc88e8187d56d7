/*
 * Locates XSL templates in an "xsl" subfolder of a template base directory and parses them into
 * stylesheets. getXSLFile builds the path and throws FileNotFoundException when the file is
 * absent. parseDefStyle calls it, reads the file through a stream, and turns a missing file or a
 * stylesheet error into a logged FatalException. parseDefStyle is synchronized on the class, so
 * only one stylesheet is parsed at a time.
 */
package com.alee.blaze.cm.htmlGenerator;

import com.alee.tools.runtime.FatalException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParser;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLStylesheet;

import org.apache.log4j.Category;

public class XSLManager {
    /**
     * Resolves templateBase/xsl/xslName and checks only that it exists; for example, base "t" and
     * "main.xsl" give t/xsl/main.xsl.
     */
    public static File getXSLFile(File templateBase, String xslName) throws FileNotFoundException {
        try {
            File xmlfile = new File(templateBase, "xsl" + File.separator + xslName);
            if (!xmlfile.exists()) {
                throw new FileNotFoundException("File for " + xmlfile + " not found in xsl's paths");
            }
            return xmlfile;
        } catch (IOException e) {
            LOG.error("Exeption message", e);
            throw new FileNotFoundException("File for " + xslName + " not found in xsl's paths");
        }
    }


    public synchronized static XSLStylesheet parseDefStyle(File templateBase, String xslName) {
        XSLStylesheet style = null;
        FileInputStream in = null;
        try {
            DOMParser parser = new DOMParser();
            parser.setValidationMode(XMLParser.NONVALIDATING);
            File XSLfile = XSLManager.getXSLFile(templateBase, xslName);
            if (LOG.isDebugEnabled()) {
                LOG.debug("FILE: " + XSLfile.toString());
            }
            in = new FileInputStream(XSLfile);
            style = new XSLStylesheet(in, null);
        } catch (FileNotFoundException e) {
            LOG.error("Exeption message", e);
            throw new FatalException(e.getMessage());
        } catch (XSLException e) {
            LOG.error("Exeption message", e);
            throw new FatalException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.error("Exeption message", e);
                }
            }
        }
        return style;
    }


    private static String NAME = "name";
    private static String VALUE = "value";

    private static final Category LOG = Category.getInstance(XSLManager.class.getName());
}
