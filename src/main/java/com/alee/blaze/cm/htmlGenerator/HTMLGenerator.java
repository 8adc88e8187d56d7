/*
 * Builds static HTML pages for a site project from its structure XML and copies the supporting
 * assets next to them. generateAll is the full build: it clears the output directory, compiles
 * every visible leaf through CompilerPage, copies template graphics, document images and files,
 * and writes an index redirect page. generate rebuilds one page and re-copies assets. Along the
 * way, FtpStorageKeeper's saved lists are updated so rebuilt items become changed ones. Progress
 * and status reach CompilerListeners; run lets a full build execute on its own thread, stoppable
 * through terminate.
 */
package com.alee.blaze.cm.htmlGenerator;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.LoadCMData;
import com.alee.blaze.cm.LocaleStorage;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.ftp.FtpStorageKeeper;
import com.alee.blaze.cm.ftp.StorageObject;
import com.alee.blaze.cm.gui.dialogs.License;
import com.alee.blaze.cm.htmlGenerator.event.CompilerListener;
import com.alee.blaze.cm.misc.FileUtil;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.cm.projects.ProjectChangeListener;
import com.alee.blaze.mainStarterBlaze;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;

import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One shared instance, built lazily by getInstance, serves both single-page and full builds. As a
 * ProjectChangeListener it re-reads its output and input directories whenever the project changes.
 */
public class HTMLGenerator extends Thread implements ProjectChangeListener
{
    private static final String FileMenuItemString =
            LanguageManager.getValue("cm.CMTopMenu.FileBig", "title");
    private static final Category LOG = Category.getInstance(HTMLGenerator.class);

    //
    // Resource strings .....
    private static final String compilingLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "compilingLabel");
    private static final String removingFilesLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "removingFilesLabel");
    private static final String compilingStopLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "compilingStopLabel");

    private static final String copyGraphicsLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "copyGraphicsLabel");
    /**
     * Each error label is followed directly by the exception's localized message, with no
     * separator added in the code, so any spacing must come from the resource text.
     */
    private static final String copyGraphicsErrorLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "copyGraphicsErrorLabel");
    private static final String copyImagesLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "copyImagesLabel");
    private static final String copyImagesErrorLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "copyImagesErrorLabel");
    private static final String copyFilesLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "copyFilesLabel");
    private static final String copyFilesErrorLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "copyFilesErrorLabel");
    private static final String copyCSSLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "copyCSSLabel");
    private static final String copyCSSErrorLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "copyCSSErrorLabel");

    private static final String makingIndexLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "makingIndexLabel");
    private static final String makingIndexErrorLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "makingIndexErrorLabel");
    private static final String compilingSuccessLabel =
            LanguageManager.getValue("cm.BlazeMainFrame.dialogs.Compiler", "compilingSuccessLabel");

    /**
     * Created on the first getInstance call; every later call returns this same object, so
     * listeners and collected templates persist across builds.
     */
    private static HTMLGenerator generator = null;
    private static final String CONF_AREA = "htmlGenerator";
    /**
     * Keys for getFilePath, matched ignoring case; any other key there yields null.
     */
    public static final String HTMLOUTPATH = "htmlPath";
    public static final String IMAGESOUTPATH = "imagesDirPath";
    public static final String FILESOUTPATH = "filesDirPath";

    /**
     * Holds the template base directories (File objects, as cast in copySiteGraphics) touched by
     * the latest build. It is cleared at the start of generate and generateAll, so
     * copySiteGraphics copies graphics only for templates that build actually used.
     */
    private Vector usedTemplates = new Vector();

    /**
     * Resolved by init from the current project; writeHTMLtoFile and copyCss write into it, so it
     * must be refreshed after a project switch.
     */
    private File htmlOutPath;
    private File imagesOutPath;
    private File imagesInPath;
    private File filesOutPath;
    private File filesInPath;

    /**
     * Appended to each leaf id to name its page file, and to the default page key when makeIndex
     * builds the redirect target.
     */
    public static String HTML_EXT = ".html";
    /**
     * printToSysOut appends to this pane and silently skips output while it is null.
     */
    private JTextPane sysOut;
    /**
     * Each fire method calls listeners in the order they were added, on the calling thread. A
     * listener added twice receives every event twice, and an exception from one listener stops
     * the loop and propagates into the build.
     */
    private LinkedList listeners = new LinkedList();


    /**
     * Only the loop over leaves in generateAll checks the flag, once after each leaf. The copy and
     * index steps run to completion once started. A request made before generateAll begins is
     * wiped by its reset at the start.
     */
    public void terminate()
    {
        this.terminate = true;
    }

    /**
     * Written by whichever thread calls terminate and read by the build thread; volatile makes
     * that write visible to the loop without locking.
     */
    private volatile boolean terminate = false;

    private HTMLGenerator()
    {
        init();
    }

    /**
     * Output paths come from the current project, so they go stale when the project changes;
     * projectChanged() calls this again for that reason. If LocaleStorage throws, the input dirs
     * are left null. The copy methods check for null.
     */
    private void init()
    {
        htmlOutPath = new File(HTMLGenerator.getFilePath(HTMLOUTPATH));
        imagesOutPath = new File(HTMLGenerator.getFilePath(IMAGESOUTPATH));
        filesOutPath = new File(HTMLGenerator.getFilePath(FILESOUTPATH));
        // Cleared first so that, after a project change where the lookup fails, the copy methods
        // see null instead of the previous project's directories.
        imagesInPath = null;
        filesInPath = null;

        try
        {
            // If getImagesDir throws, getFilesDir is never reached, so both input directories stay
            // null.
            imagesInPath = LocaleStorage.getInstance().getImagesDir();
            filesInPath = LocaleStorage.getInstance().getFilesDir();
        }
        catch (FileNotFoundException e)
        {
            LOG.error("Exeption message", e);
        }
    }

    public static HTMLGenerator getInstance()
    {
        if (generator == null)
        {
            generator = new HTMLGenerator();
        }

        return generator;
    }

    /**
     * Concatenates the project path and the project output path, each followed by a separator.
     * Example on Unix: project "/p" with output "out" gives "/p/out/" for the HTML key and
     * "/p/out//images/" for the images key. The doubled separator is collapsed once the string is
     * wrapped in a File.
     */
    public static String getFilePath(String key)
    {
        String projectOutPath = new StringBuffer()
                .append(BlazeProject.getInstance().getProjectPath())
                .append(File.separator)
                .append(BlazeProject.getInstance().getProjectOutPath())
                .append(File.separator)
                .toString();

        if (key.equalsIgnoreCase(HTMLOUTPATH))
        {
            return projectOutPath;
        }

        if (key.equalsIgnoreCase(IMAGESOUTPATH))
        {
            return new StringBuffer()
                    .append(projectOutPath)
                    .append(File.separator)
                    .append("images")
                    .append(File.separator)
                    .toString();
        }

        if (key.equalsIgnoreCase(FILESOUTPATH))
        {
            return new StringBuffer()
                    .append(projectOutPath)
                    .append(File.separator)
                    .append("files")
                    .append(File.separator)
                    .toString();
        }

        // Every shown caller passes one of the three constants, so this branch is reached only by
        // some other key.
        if (LOG.isDebugEnabled())
        {
            LOG.debug(new StringBuffer()
                    .append("HTMLGenerator:getFilePath  The key:")
                    .append(key).append(" is not avialable in this method!").toString());
        }
        return null;
    }

    public void addCompilerListener(CompilerListener l)
    {
        listeners.add(l);
    }

    /**
     * Uses indexed get on the LinkedList; the list is not copied, so adding a listener during a
     * fire call changes what this loop visits.
     */
    protected void fireProgressMaxUpdate(int max)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            CompilerListener l = (CompilerListener)listeners.get(i);

            l.progresMaxUpdate(max);
        }
    }

    protected void fireProgressUpdate(int pos)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            CompilerListener l = (CompilerListener)listeners.get(i);

            l.progresUpdate(pos);
        }
    }

    protected void fireMsgUpdate(String newMsg)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            CompilerListener l = (CompilerListener)listeners.get(i);

            l.msgUpdate(newMsg);
        }
    }

    /**
     * Fired only at the end of a fully successful generateAll. A user stop or any copy or index
     * error returns before it, so listeners must not wait on this alone to learn that a build is
     * over.
     */
    protected void fireCompileEnd()
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            CompilerListener l = (CompilerListener)listeners.get(i);

            l.compileEnded();
        }
    }

    /**
     * Rebuilds the page or pages whose leaf id equals the key ignoring case, then re-copies
     * graphics, images and files. Unlike generateAll, each copy failure is logged and shown in a
     * dialog, and the later copy steps still run. The output directory is not cleared and no index
     * page is written.
     */
    public void generate(PrimaryKey itemPk)
            throws IOException, SAXException, WebViewException
    {
        //
        // Clear Templates Base list.

        usedTemplates.clear();

        CompilerPage compiler = new CompilerPage();

        // Caching is off for this single-page path, whereas generateAll turns it on and clears the
        // cache before its loop.
        compiler.setCachingTemplate(false);

        DefBean def = new DefBean();

        // Find leaf node to compiling....
        LocaleStorage storage = LocaleStorage.getInstance();
        XMLDocument doc = storage.parseXMLFile(storage.getStructureSite());

        NodeList nl = doc.getElementsByTagName("cleaf");

        for (int i = 0; i < nl.getLength(); i++)
        {
            Element cleaf = (Element)nl.item(i);

            String src = cleaf.getAttribute("id");


            // The loop does not break on a match, so several leaves sharing an id, ignoring case,
            // are each compiled and written.
            if (src.equalsIgnoreCase(itemPk.toString()))
            {
                compiler.setSrc(src);
                compiler.setPart(def.calculatePartBySrc(src));

                String html = compiler.getHTMLwithChangeURI();
                // Added without the contains check that generateAll uses, so repeated matches put
                // the same template base in the list more than once and its graphics are copied
                // once per entry.
                usedTemplates.add(compiler.getTemplateBase());

                // write html file....
                File file = writeHTMLtoFile(cleaf.getAttribute("id") + HTML_EXT, html);
                // The page is written whatever its visibility; visibility decides only whether the
                // FTP saved/changed lists are updated.
                if (cleaf.getAttribute("visible").equals("1"))
                {
                    updatingChangedFilesInformationForFtp(itemPk, file.getName(), StorageObject.PAGE_TYPE);
                }

            }
        }

        // Copy Graphics....

        try
        {
            // Graphics are copied only for templates recorded in this call, because usedTemplates
            // was cleared at the start.
            copySiteGraphics();
        }
        catch (Exception e)
        {
            LOG.error("Error copyng site graphics!", e);
            JOptionPane.showMessageDialog(mainStarterBlaze.getBlazeMainFrame(), new JLabel("Error copyng site graphics!"), "Error", JOptionPane.ERROR_MESSAGE);;
        }


        // Copy Images....

        try
        {
            copyDocImages();
        }
        catch (Exception e)
        {
            LOG.error("Error copyng site images!", e);
            JOptionPane.showMessageDialog(mainStarterBlaze.getBlazeMainFrame(), new JLabel("Error copyng site images!"), "Error", JOptionPane.ERROR_MESSAGE);;
        }


        // Copy Files....

        try
        {
            copyDocFiles();
        }
        catch (Exception e)
        {
            LOG.error("Error copyng site files!", e);
            JOptionPane.showMessageDialog(mainStarterBlaze.getBlazeMainFrame(), new JLabel("Error copyng site files!"), "Error", JOptionPane.ERROR_MESSAGE);;
        }

    }


    /**
     * Runs the full build in order: license check, reset, clear output, compile every visible
     * leaf, then copy graphics, images and files, and make the index. A stop request or any
     * failing step returns early without fireCompileEnd.
     */
    public void generateAll()
            throws IOException, SAXException, WebViewException
    {
        try
        {
            License.checkLicense();
        }
        catch (License.LicenseException e)
        {
            // Only license error types 1 and 2 call closeApp; any other type falls through and the
            // build proceeds.
            if (e.getType() == 1)
            {
                LOG.info("Error. Program files is not correct.");

                mainStarterBlaze.getBlazeMainFrame().closeApp();
            }
            else if (e.getType() == 2)
            {
                mainStarterBlaze.getBlazeMainFrame().closeApp();

            }
        }

        // Reset here so that a stop from an earlier build, or templates left from an earlier
        // generate call, do not carry into this one.
        this.terminate = false;
        usedTemplates.clear();

        printToLabel(removingFilesLabel);
        // Everything under the output directory is deleted before compiling, so a stopped or
        // failed build leaves only the pages written so far.
        clearHTMLOut();

        CompilerPage compiler = new CompilerPage();
        DefBean def = new DefBean();

        // Find leaf node to compiling....
        LocaleStorage storage = LocaleStorage.getInstance();
        XMLDocument doc = storage.parseXMLFile(storage.getStructureSite());

        NodeList nl = doc.getElementsByTagName("cleaf");

        // The maximum counts every leaf, visible or not, but a position is reported only for
        // visible ones. With four leaves where the second is hidden, the bar receives 1, 3 and 4.
        setProgresBarMaximum(nl.getLength());

        // Caching is turned on and then emptied, so each template is loaded once per build but
        // never reused from a previous build.
        compiler.setCachingTemplate(true);
        compiler.clearCachingTemplate();

        System.currentTimeMillis();

        for (int i = 0; i < nl.getLength(); i++)
        {
            String compileInfo = "";

            // if leaf is visible let's compile it
            Element cleaf = (Element)nl.item(i);
            if (cleaf.getAttribute("visible").equals("1"))
            {
                String src = cleaf.getAttribute("id");

                compileInfo = compileInfo + "Compiling: " + src + HTML_EXT + "\n";

                printToLabel(compilingLabel + src + HTML_EXT);
                compiler.setSrc(src);
                compiler.setPart(def.calculatePartBySrc(src));

                String html = compiler.getHTMLwithChangeURI();

                // Vector.contains compares with equals, which for File compares paths, so each
                // template base is recorded once however many pages use it.
                if (usedTemplates.contains(compiler.getTemplateBase()) == false)
                {
                    usedTemplates.add(compiler.getTemplateBase());
                }

                // write html file....
                File file = writeHTMLtoFile(cleaf.getAttribute("id") + HTML_EXT, html);

                compileInfo = compileInfo + "OK!";
                printToSysOut(compileInfo);

                // Every compiled visible page is checked against the FTP saved list, so pages
                // already uploaded move to the changed list after a rebuild.
                updatingChangedFilesInformationForFtp(new PrimaryKey(src), file.getName(), StorageObject.PAGE_TYPE);
                printProgressBar(i + 1);
            }
            // Checked after every leaf, including hidden ones that were skipped, so a stop takes
            // effect within one page compile.
            if (terminate == true)
            {
                printToSysOut("Compiling stopped by user.\n");
                printToLabel(compilingStopLabel);
                printProgressBar(0);
                LOG.error("Compiling stopped by user.");
                return;
            }
        }

        System.currentTimeMillis();

        // The asset phase reuses the bar with a maximum of five. Positions 1 to 3 follow the three
        // copy steps, and 5 is sent only after makeIndex succeeds.
        setProgresBarMaximum(5);
        printProgressBar(0);

        //
        // Copyng site graphics...
        printToLabel(copyGraphicsLabel);
        printToSysOut("Copyng site graphics... \n");

        // A failure in any copy step reports to the pane and label, logs, and returns, so the
        // later steps and fireCompileEnd are skipped.
        try
        {
            copySiteGraphics();
        }
        catch (WebViewException e)
        {
            printToSysOut("Copy graphics Error. " + e.getLocalizedMessage() + "\n");
            printToLabel(copyGraphicsErrorLabel + e.getLocalizedMessage());
            LOG.error("Copy graphics Error", e);
            return;
        }
        catch (IOException e)
        {
            printToSysOut("Copy graphics Error. " + e.getLocalizedMessage() + "\n");
            printToLabel(copyGraphicsErrorLabel + e.getLocalizedMessage());
            LOG.error("Copy graphics Error", e);
            return;
        }

        printProgressBar(1);
        printToLabel(copyImagesLabel);
        printToSysOut("Copyng doc images... \n");

        try
        {
            copyDocImages();
        }
        catch (WebViewException e)
        {
            printToSysOut("Copy images Error. " + e.getLocalizedMessage() + "\n");
            printToLabel(copyImagesErrorLabel + e.getLocalizedMessage());
            LOG.error("Copy images Error", e);
            return;
        }
        catch (IOException e)
        {
            printToSysOut("Copy images Error. " + e.getLocalizedMessage() + "\n");
            printToLabel(copyImagesErrorLabel + e.getLocalizedMessage());
            LOG.error("Copy images Error", e);
            return;
        }

        printProgressBar(2);
        printToLabel(copyFilesLabel);
        printToSysOut("Copyng doc files... \n");

        try
        {
            copyDocFiles();
        }
        catch (WebViewException e)
        {
            printToSysOut("Copy files Error. " + e.getLocalizedMessage() + "\n");
            printToLabel(copyFilesErrorLabel + e.getLocalizedMessage());
            LOG.error("Copy files Error", e);
            return;
        }
        catch (IOException e)
        {
            printToSysOut("Copy files Error. " + e.getLocalizedMessage() + "\n");
            printToLabel(copyFilesErrorLabel + e.getLocalizedMessage());
            LOG.error("Copy files Error", e);
            return;
        }

        printProgressBar(3);

        //
        // Making indexs pages. Name INDEX
        printToLabel(makingIndexLabel);
        printToSysOut("Making Indexs Page...\n ");

        try
        {
            makeIndex();
        }
        catch (IOException e)
        {
            printToSysOut("Making Index Page Error. " + e.getLocalizedMessage() + "\n");
            printToLabel(makingIndexErrorLabel + e.getLocalizedMessage());
            LOG.error("Making Index Page Error. ", e);
            return;
        }

        printProgressBar(5);
        printToLabel(compilingSuccessLabel);
        printToSysOut("Site compiling complete. \n ");

        fireCompileEnd();
    }


    /**
     * Recomputes the path from the project instead of using htmlOutPath. Only the contents are
     * removed; the output directory itself is kept.
     */
    private void clearHTMLOut()
    {
        File out = new File(HTMLGenerator.getFilePath(HTMLOUTPATH));
        if (out.exists() == false)
        {
            return;
        }

        removeAllFilesFromDir(out);
    }

    /**
     * Depth first: a subdirectory is emptied before its own delete, because File.delete does not
     * remove a non-empty directory. Failed deletes return false and are ignored.
     */
    private void removeAllFilesFromDir(File dir)
    {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            if (file.isDirectory())
            {
                removeAllFilesFromDir(file);
            }

            file.delete();
        }
    }

    /**
     * Only items already in the saved list for this type are touched: each is added to the changed
     * list under the given file name, then dropped from the saved list. Items not yet saved are
     * left alone.
     */
    private void updatingChangedFilesInformationForFtp(PrimaryKey pk, String fileSrc, String type)
    {
        FtpStorageKeeper ftpKeeper = FtpStorageKeeper.getInstance();

        if (ftpKeeper.isFileInSavedList(pk, type))
        {
            ftpKeeper.addChangedDocument(pk, fileSrc, type);
            ftpKeeper.removeSavedDocument(pk, type);
        }
    }

    /**
     * mkdir creates only the final directory level. createNewFile returns false when the file
     * already exists, and FileOutputStream then truncates it, so an existing page is overwritten.
     * Text is encoded as UTF-8, and the writer is closed in finally even if the write fails.
     */
    private File writeHTMLtoFile(String name, String html)
            throws IOException
    {
        if (htmlOutPath.exists() == false)
        {
            htmlOutPath.mkdir();
        }

        File file = new File(htmlOutPath, name);
        LOG.info("" + file);
        file.createNewFile();

        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");

        try
        {
            writer.write(html);
        }
        finally
        {
            writer.close();
        }

        return file;
    }

    /**
     * For each template base, its "graphics" subdirectory is copied to
     * "<output>/<baseName>_graphics/". For example, base "/t/blue" goes to "blue_graphics" under
     * the output path. The first template without a graphics directory throws and stops the
     * copying of any later templates.
     */
    private void copySiteGraphics()
            throws WebViewException, IOException
    {
        for (int i = 0; i < usedTemplates.size(); i++)
        {
            File templateBase = (File)usedTemplates.elementAt(i);

            File graphicsInPath = new File(templateBase, "graphics");

            if (graphicsInPath.exists() == false || graphicsInPath.isDirectory() == false)
            {
                throw new WebViewException("Site graphics dir not found! [" + graphicsInPath.toString() + "]");
            }

            String projectOutPath = new StringBuffer()
                    .append(BlazeProject.getInstance().getProjectPath())
                    .append(File.separator)
                    .append(BlazeProject.getInstance().getProjectOutPath())
                    .append(File.separator)
                    .toString();

            File graphicsOutPath = new File(new StringBuffer()
                    .append(projectOutPath).append(File.separator)
                    .append(templateBase.getName()).append("_graphics")
                    .append(File.separator)
                    .toString());

            FileUtil.copyDir2Dir(graphicsInPath, graphicsOutPath, true);
        }
    }

    /**
     * Throws if the image directory is unset or missing; the message then shows the path, or
     * "null". Each image element's id and src are passed to the FTP update. Read and parse errors
     * are only logged, so the directory copy still runs.
     */
    private void copyDocImages()
            throws WebViewException, IOException
    {
        if (imagesInPath == null || imagesInPath.exists() == false || imagesInPath.isDirectory() == false)
        {
            throw new WebViewException("Doc images dir not found! [" + imagesInPath + "]");
        }

        try
        {
            LocaleStorage storage = LocaleStorage.getInstance();

            XMLDocument doc = storage.parseXMLFile(storage.getImages());
            NodeList imageNodes = doc.getElementsByTagName("image");

            for (int i = 0; i < imageNodes.getLength(); i++)
            {
                Element element = (Element)imageNodes.item(i);
                PrimaryKey pk = new PrimaryKey(element.getAttribute("id"));
                updatingChangedFilesInformationForFtp(pk, new String(element.getAttribute("src")), StorageObject.IMAGE_TYPE);
            }
        }
        catch (IOException e)
        {
            LOG.error("Read image structure error", e);
        }
        catch (org.xml.sax.SAXException e)
        {
            LOG.error("Parcing image structure error", e);
        }

        FileUtil.copyDir2Dir(imagesInPath, imagesOutPath, true);
    }

    /**
     * File entries are read from the site structure document, not from a separate list. As with
     * images, parse failures are logged and do not prevent the directory copy.
     */
    private void copyDocFiles()
            throws WebViewException, IOException
    {
        if (filesInPath == null || filesInPath.exists() == false || filesInPath.isDirectory() == false)
        {
            throw new WebViewException("Doc files dir not found! [" + filesInPath + "]");
        }

        try
        {
            LocaleStorage storage = LocaleStorage.getInstance();

            XMLDocument doc = storage.parseXMLFile(storage.getStructureSite());
            NodeList filesNodes = doc.getElementsByTagName("file");

            for (int i = 0; i < filesNodes.getLength(); i++)
            {
                Element element = (Element)filesNodes.item(i);
                PrimaryKey pk = new PrimaryKey(element.getAttribute("id"));
                updatingChangedFilesInformationForFtp(pk, new String(element.getAttribute("src")), StorageObject.FILE_TYPE);
            }
        }
        catch (IOException e)
        {
            LOG.error("Read image structure error", e);
        }
        catch (org.xml.sax.SAXException e)
        {
            LOG.error("Parcing image structure error", e);
        }
        FileUtil.copyDir2Dir(filesInPath, filesOutPath, true);
    }

    /**
     * Copies each file in "<project>/<viewPath>/xsl/" whose extension is ".css", ignoring case,
     * into htmlOutPath. "main.CSS" matches, and a name without a dot is skipped. A failed copy is
     * logged, and the remaining files are still tried.
     */
    public void copyCss()
    {
        String xslPath = new StringBuffer()
                .append(BlazeProject.getInstance().getProjectPath())
                .append(File.separator)
                .append(BlazeProject.getInstance().getProjectViewPath())
                .append(File.separator)
                .append("xsl")
                .append(File.separator)
                .toString();

        File xslDir = new File(xslPath);

        if (xslDir.exists() == false)
        {
            return;
        }

        File[] files = xslDir.listFiles();

        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            String name = file.getName();

            int point = name.lastIndexOf('.');

            if (point == -1)
            {
                continue;
            }
            String ext = name.substring(point, name.length());

            if (ext.equalsIgnoreCase(".css"))
            {
                try
                {
                    FileUtil.copyFileToDir(file, htmlOutPath, true);
                }
                catch (IOException e)
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(new StringBuffer().append("Error copyng CSS file:").append(file.getAbsolutePath()).toString());
                    }
                    LOG.error("Exeption message", e);
                }

            }
        }
    }

    /**
     * Replaces the whole pane text with old text plus the new text, so output accumulates across
     * builds until something else resets the pane.
     */
    private void printToSysOut(String text)
    {
        if (sysOut == null)
        {
            return;
        }

        String oldText = sysOut.getText();
        sysOut.setText(oldText + text);
    }

    private void printToLabel(String text)
    {
        fireMsgUpdate(text);
    }

    private void printProgressBar(int value)
    {
        fireProgressUpdate(value);
    }

    private void setProgresBarMaximum(int maximum)
    {
        fireProgressMaxUpdate(maximum);
    }

    /**
     * Entry point when the generator runs as a thread. SAX errors are reported to the pane with
     * the same input/output text as IO errors, and a WebViewException's own message goes to the
     * label. The finally block clears any stop request left over from this run.
     */
    public void run()
    {
        try
        {
            generateAll();
        }
        catch (IOException e)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Error generating site.");
            }
            LOG.error("Exeption message", e);

            fireMsgUpdate("Error generating site.");
            printToSysOut("Input/Output error.\n");
        }
        catch (SAXException e)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Error generating site.");
            }
            LOG.error("Exeption message", e);

            fireMsgUpdate("Error generating site.");
            printToSysOut("Input/Output error.\n");
        }
        catch (WebViewException e)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Error generating site.");
            }
            LOG.error("Exeption message", e);

            fireMsgUpdate(e.getMessage());
            printToSysOut("Input/Output error.\n");
        }
        finally
        {
            terminate = false;
        }
    }

    /**
     * Writes "index.html" in the project output directory as an empty page that refreshes at once
     * to the default page of the default part. For example, a default page key "12" gives
     * url=12.html. getBytes uses the platform default charset, and FileOutputStream truncates any
     * existing index.
     */
    private void makeIndex()
            throws IOException
    {
        String indexpage =
                LoadCMData.getSiteNodeObj()
                .getDefaultPart()
                .getDefaultPage()
                .getPrimaryKey()
                .toString() +
                HTML_EXT;

        String indexText =
                "<html><head><title>Untitled Document</title>" +
                "<meta http-equiv=\"refresh\" content=\"0;url=" + indexpage + "\">" +
                "</head>" +
                "<body bgcolor=\"#FFFFFF\" leftmargin=\"0\" topmargin=\"0\">" +
                "</body></html>";

        String indexPath = new StringBuffer()
                .append(BlazeProject.getInstance().getProjectPath())
                .append(File.separator)
                .append(BlazeProject.getInstance().getProjectOutPath())
                .append(File.separator)
                .append("index")
                .append(HTML_EXT)
                .toString();

        File index = new File(indexPath);

        if (index.exists() == false)
        {
            index.createNewFile();
        }

        FileOutputStream stream = new FileOutputStream(index);
        try
        {
            stream.write(indexText.getBytes());
        }
        finally
        {
            stream.close();
        }
    }

    /**
     * Re-resolves the output and input directories for the new project; usedTemplates is left as
     * is, since each build clears it first.
     */
    public void projectChanged(BlazeProject blazeLightProject)
    {
        init();
    }

}
