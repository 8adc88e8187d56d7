package com.alee.blaze.cm.pdfGenerator;

import com.alee.blaze.cm.htmlGenerator.HTMLGenerator;
import com.alee.blaze.cm.htmlGenerator.WebViewException;
import com.alee.blaze.cm.misc.FileUtil;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.tools.xml.ImportHelper;
import com.alee.tools.xml.XMLDocumentWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Singleton that joins every generated HTML page except index.html into one XML document built on
 * a bundled base. It writes that document into the HTML output folder and creates a .pdf file
 * named after the project file.
 */
public class PDFGenerator {

    /**
     * Single generator instance.
     */
    private static PDFGenerator generator = null;

    /**
     * Folder for generated PDF docs.
     */
    private final String PDFFOLDER = "pdf";

    /**
     * PDF extension.
     */
    private final String PDF_EXT = ".pdf";

    /**
     * PDF output dir.
     */
    private File pdfDir;

    /**
     * PDF base file name.
     */
    private final String pdfBase = "pdfBase.xml";

    /**
     * Body tag name.
     */
    private final String BODY_TAG = "body";

    /**
     * Paragraph tag name.
     */
    private final String P_TAG = "p";

    /**
     * Id attribute name.
     */
    private final String ID_ATTR = "id";

    /**
     * PDF base
     */
    private XMLDocument baseDoc = null;

    /**
     * Body element of the PDF base.
     */
    private Node bodyBase = null;

    private static final Category LOG = Category.getInstance(PDFGenerator.class.getName());

    private PDFGenerator() throws
            XMLParseException, SAXException, IOException
    {
        // The PDF folder is <project folder>/<out dir>/pdf, for example /work/site + out gives
        // /work/site/out/pdf. It is set here first, and opening another project later
        // follows it, as the PDF folder is worked out again on every save.
        String pdfOutPath = new StringBuffer().append(BlazeProject.getInstance().getProjectPath()).append(File.separator).append(
                BlazeProject.getInstance().getProjectOutPath()).append(File.separator)
                .append(PDFFOLDER).toString();
        this.pdfDir = new File(pdfOutPath);

        initPDFBase();
    }

    /**
     * Loads the PDF base document.
     */
    private void initPDFBase() throws
            XMLParseException, SAXException, IOException
    {
        // The base document is loaded as a class resource from this class's package.
        InputStream stream = getClass().getResourceAsStream(pdfBase);

        DOMParser parser = new DOMParser();
        parser.setPreserveWhitespace(false);
        // no validation
        parser.setValidationMode(DOMParser.NONVALIDATING);
        parser.parse(stream);

        baseDoc = parser.getDocument();
        stream.close();

        // Page bodies are appended under the first body element of the base, and the base is
        // loaded again on every generate.
        bodyBase = baseDoc.getElementsByTagName(BODY_TAG).
                item(0);
    }

    /**
     * @return the single generator instance
     */
    public static PDFGenerator getInstance() throws
            XMLParseException, SAXException, IOException
    {
        // The first call builds the instance, reading the current project's paths and the base
        // document.
        if (generator == null) {
            generator = new PDFGenerator();
        }

        return generator;
    }

    /**
     * Generates all HTML pages and joins their bodies
     * into the PDF base document.
     *
     * @throws IOException
     *          if any IO error occurs
     * @throws SAXException
     *          if any parse error occurs
     * @throws WebViewException
     *          if any error occurs
     */
    public void generate() throws IOException, SAXException, WebViewException
    {
        HTMLGenerator htmlGen = HTMLGenerator.getInstance();
        DOMParser parser = new DOMParser();
        initPDFBase();

        // Pages are generated first, so the listing below sees the fresh output.
        htmlGen.generateAll();

        File htmlOutDir = new File(HTMLGenerator.getFilePath(HTMLGenerator.HTMLOUTPATH));
        File[] htmlFiles = htmlOutDir.listFiles();
        File htmlFile;

        // File.listFiles gives no order guarantee, so pages are joined in whatever order the file
        // system returns.
        for (int i = 0; i < htmlFiles.length; i++) {
            htmlFile = htmlFiles[i];

            if (htmlFile.isFile()) {
                if (FileUtil.getExtension(htmlFile).equals("html")) {
                    if (! htmlFile.getName().equals("index.html")) {
                        LOG.debug("Parsing file '" + htmlFile.getName() + "'");

                        FileInputStream fis = new FileInputStream(htmlFile);
                        try {
                            // One parser is reused for every page, and getDocument returns the page
                            // just parsed.
                            parser.parse(fis);
                        } finally {
                            fis.close();
                        }

                        NodeList bodys = parser.getDocument().getElementsByTagName(BODY_TAG);

                        // A page without a body element adds nothing, not even its marker
                        // paragraph.
                        if (bodys.getLength() != 0) {
                            NodeList bodyChild = bodys.item(0).getChildNodes();
                            // An empty paragraph marks the start of each page. Its id is the file
                            // name with HTMLGenerator.HTML_EXT cut off.
                            Element p = baseDoc.createElement(P_TAG);
                            p.setAttribute(ID_ATTR, getFileNameWithoutExt(htmlFile, HTMLGenerator.HTML_EXT));
                            bodyBase.appendChild(p);

                            for (int j = 0; j < bodyChild.getLength(); j++) {
                                // Element children are imported, text children are copied, and
                                // other node types are skipped.
                                Node child = bodyChild.item(j);
                                // The nodes belong to the page document, so they are imported
                                // deeply into the base before appending.
                                if (child.getNodeType() == Node.ELEMENT_NODE) {
                                    bodyBase.appendChild(ImportHelper.importNode(baseDoc, child, true));
                                } else if (child.getNodeType() == Node.TEXT_NODE) {
                                    bodyBase.appendChild(baseDoc.createTextNode(child.getNodeValue()));
                                }
                            }

                            LOG.debug("Parse OK!!!");
                        }
                    }
                }
            }
        }

        savePDF();
    }

    /**
     * @param file file
     * @param ext extension to strip
     * @return file name without the extension
     */
    private String getFileNameWithoutExt(File file, String ext)
    {
        // Cuts ext.length() characters off the end without checking that the name ends with ext,
        // for example "site.blz" with ".blz" gives "site".
        return file.getName().substring(0, file.getName().length() - ext.length());
    }

    /**
     * Saves the joined document and creates the PDF file.
     *
     * @throws FileNotFoundException
     *              if any file error occurs
     * @throws IOException
     *              if any io error occurs
     */
    private void savePDF() throws FileNotFoundException, IOException
    {
        this.pdfDir = new File(new StringBuffer().append(BlazeProject.getInstance().getProjectPath()).append(File.separator).append(
                BlazeProject.getInstance().getProjectOutPath()).append(File.separator)
                .append(PDFFOLDER).toString());
        if (! pdfDir.exists()) {
            pdfDir.mkdirs();
        }

        // The joined XML is named after the project file, for example site.blz gives site.xml in
        // the HTML output folder.
        File file = new File(new File(HTMLGenerator.getFilePath(HTMLGenerator.HTMLOUTPATH)),
                getFileNameWithoutExt(BlazeProject.getInstance().getProjectFile(), BlazeProject.PROJECT_EXTENSION) +
                ".xml"
        );

        // Any earlier file is deleted and recreated, so the output replaces it rather than mixing
        // with it.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();

        FileOutputStream fos = new FileOutputStream(file);
        XMLDocumentWriter writer = new XMLDocumentWriter(fos);
        writer.write(baseDoc);
        writer.close();

        // The .pdf file takes the same base name, placed in the pdf folder.
        File pdfOut = new File(pdfDir, getFileNameWithoutExt(BlazeProject.getInstance().
                getProjectFile(), BlazeProject.PROJECT_EXTENSION) + PDF_EXT);

        if (pdfOut.exists()) {
            pdfOut.delete();
        }
        pdfOut.createNewFile();
    }
}
