package com.alee.blaze.cm.projects;

import com.alee.blaze.LocaleSettings;
import com.alee.blaze.SettingsException;
import com.alee.blaze.cm.misc.FileUtil;
import com.alee.tools.runtime.DeploymentFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <code>BlazeProject</code>
 * is a main object which configures, manages and
 * helps to find projects.
 * Also it keeps all project infromation such as path
 * to view, data and output directories.
 * This operates using xml stored in .blz file
 * and stores recent opened files in locale settings.
 */
public class BlazeProject {

    private static final Category LOG = Category.getInstance(BlazeProject.class.getName());

    /**
     * Single project instance.
     */
    private static BlazeProject blazeLightProject;

    /**
     * Extension for blaze projects.
     */
    public static final String PROJECT_EXTENSION = ".blz";

    /**
     * Name of area in default configuration settnigs
     * where list of recenly opened projects is stored.
     */
    public static final String RECENT_PROJECTS_AREA = "recentproject";

    /**
     * Current project file pointer.
     */
    private File projectFile;

    /**
     * Project path.
     */
    private String projectPath;

    /**
     * Registered project change listeners.
     */
    private Vector projectMembers = new Vector();

    ///////////////////////xml//////////////////////////
    /**
     * CM properties
     */
    private String projectDataPath;
    private String projectViewPath;
    private String projectOutPath;

    /**
     * Root element of CM xml.
     */
    private static final String PROJECT_ROOT_ELEMENT = "project";

    /**
     * Data dir element.
     */
    private static final String DATA_ELEMENT = "data";

    /**
     * View dir element.
     */
    private static final String VIEW_ELEMENT = "view";

    /**
     * Output dir element.
     */
    private static final String OUT_ELEMENT = "out";

    /**
     * Dir attribute.
     */
    private static final String DIR_ATTR = "path";
    /////////////////////////////////////////////////////

    /**
     * Protected constructor, use getInstance().
     * If last active object will exist and will be normal
     * then it will open this project again. Othervise it
     * will show this is application tutorial.
     */
    protected BlazeProject()
    {
        // Index 0 of the recent list holds the project opened last.
        Vector newRecentFilenames = getRecentFileNames();
        if (newRecentFilenames.size() > 0) {
            String lastOpenProj = (String) newRecentFilenames.get(0);
            File lastProjFile = new File(lastOpenProj);
            // Open failures are logged and the tutorial is opened instead.
            if (lastProjFile.exists() && lastProjFile.isFile()) {
                try {
                    openNewProject(lastProjFile);
                } catch (IOException e) {
                    if(LOG.isDebugEnabled())LOG.debug("Error opening last project");
                    LOG.error("Exeption message", e);
                    openTutorial();
                } catch (SAXException e) {
                    if(LOG.isDebugEnabled())LOG.debug("Error opening last project");
                    LOG.error("Exeption message", e);
                    openTutorial();
                }
            } else {
                // A recent entry that no longer exists is dropped before falling back to the
                // tutorial. Unused slots are stored as "", so an empty first slot also ends up
                // here.
                removeRecentFileName(lastOpenProj);
                openTutorial();
            }
        } else {
            openTutorial();
        }
    }

    /**
     * Extracts and opens TUTORIAL BLAZE project.
     */
    private void openTutorial()
    {
        try {
            // The tutorial lives at <conf root>/../tutorial/defaultSite.blz. It is extracted from
            // tutorial.sys only when that file is missing.
            File tutorial = new File((new File(DeploymentFactory.getConfRoot().
                                                  getAbsolutePath()
                                               + "/../tutorial/defaultSite.blz")).
                                     getCanonicalPath());
            if (! tutorial.exists()) {
                extractTutorial(new File(DeploymentFactory.getConfRoot().
                                         getAbsolutePath() + "/../tutorial/"));
            }
            openNewProject(tutorial);
        } catch (IOException e) {
            if(LOG.isDebugEnabled())LOG.debug("Error opening default project file not found");
            LOG.error("Exeption message", e);
        } catch (SAXException e) {
            if(LOG.isDebugEnabled())LOG.debug("Error opening default project wrong file structure");
            LOG.error("Exeption message", e);
        }

    }

    /**
     * @return project pointer,
     *         if project was not yet created
     *         then it will be created by this
     *         method.
     */
    public static BlazeProject getInstance()
    {
        // The constructor may open a project and fire listeners, but none can be registered before
        // the instance exists.
        if (blazeLightProject == null) {
            blazeLightProject = new BlazeProject();
        }

        return blazeLightProject;
    }

    /**
     * @param projectFile
     *                  project file to open
     * @throws FileNotFoundException
     *                  if passed file
     *                  does not exists
     * @throws IOException
     *                  if occurs any
     *                  io error
     * @throws SAXException
     *                  in that case
     *                  when exists error
     *                  in XML file structure
     */
    public void openNewProject(File projectFile) throws
            FileNotFoundException, XMLParseException, SAXException, IOException
    {
        if(LOG.isDebugEnabled())LOG.debug("Trying to open new project: " + projectFile.getAbsolutePath());
        // Checked up front so the exception names the absolute path.
        if (! projectFile.exists()) {
            throw new FileNotFoundException("Project file:" + projectFile.getAbsolutePath() + " not found.");
        }

        FileInputStream inputStream = new FileInputStream(projectFile);
        try {
        DOMParser parser = new DOMParser();
        // The saved file is indented, so whitespace between elements is dropped while parsing.
        parser.setPreserveWhitespace(false);
        parser.parse(inputStream);

        // Directory names are read before projectFile is replaced, so a parse failure keeps the
        // previous project file.
        fromElement(parser.getDocument().getDocumentElement());
        } finally {
        inputStream.close();
        }

        this.projectFile = projectFile;

        fireUpdateMembers();
    }

    /**
     * Create new project on given path. Also
     * it will generate whole project folders
     * and it structure.
     *
     * @param newFile
     *              - path to new project file
     * @param dataDir
     *              - data dir name
     * @param viewDir
     *              - view dir name
     * @param outDir
     *              - output dir name
     * @throws IOException
     *              if error occurs
     */
    public void makeNewProject(File newFile, String dataDir, String viewDir, String outDir)
            throws IOException
    {
        // The defaults name the tutorial's own data, view and out folders, which the copies below
        // read from these fields.
        initDefaultData();

        // The tutorial is unpacked into <conf root>/../temp, copied from there and then removed.
        String tempDir = DeploymentFactory.getConfRoot().getAbsolutePath()
                + "/../temp";
        String toDir = newFile.getParentFile()
                .getAbsolutePath();

        extractTutorial(new File(tempDir));
        // The chosen folder may be new; it must exist before the copies, or empty folders such as
        // images are not made.
        newFile.getParentFile().mkdirs();

        // Each tutorial folder is copied under the new project's parent folder with the chosen
        // name, for example dataDir "content" gives <parent>/content.
        FileUtil.copyDir2Dir(new File(tempDir
                + File.separator
                + projectDataPath
                + File.separator),
                             new File(toDir
                                      + File.separator
                                      + dataDir
                                      + File.separator),
                                      true);
        FileUtil.copyDir2Dir(new File(tempDir
                     + File.separator
                     + projectViewPath
                     + File.separator),
                             new File(toDir
                                      + File.separator
                                      + viewDir
                                      + File.separator),
                                      true);
        FileUtil.copyDir2Dir(new File(tempDir
                                      + File.separator
                                      + projectOutPath
                                      + File.separator),
                             new File(toDir
                                      + File.separator
                                      + outDir
                                      + File.separator),
                                      true);

        // deleteDir already removes the folder itself after emptying it.
        deleteDir(new File(tempDir));

        (new File(tempDir)).delete();

        // The fields take the chosen names only after copying, because the copies read the default
        // names from these same fields.
        newFile.createNewFile();
        this.projectFile = newFile;
        this.projectDataPath = dataDir;
        this.projectViewPath = viewDir;
        this.projectOutPath = outDir;

        // projectFile must be set first, since saving writes to it.
        saveThisProject();

        fireUpdateMembers();
    }


    /**
     * Extracts tutorial to given directory.
     *
     * @param toFile
     *              directory
     *              to which extracts
     * @throws ZipException
     *              zip error occurs
     * @throws IOException
     *              if cant create
     *              or write file
     */
    public void extractTutorial(File toFile)
            throws
            ZipException, IOException
    {
        extractFromZip(new File(DeploymentFactory.getConfRoot().getAbsolutePath()
                                + File.separator
                                + "tutorial.sys"),
                       toFile);
    }

    /**
     * Saves this project to its project file.
     *
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void saveThisProject()
            throws FileNotFoundException, IOException
    {
        // The file is overwritten with a new document: a project root with data, view and out
        // children, each holding its path attribute.
        XMLDocument doc = new XMLDocument();
        Element root = asElement(doc);
        doc.appendChild(root);

        FileOutputStream outputStream = new FileOutputStream(projectFile);
        try {
        doc.print(outputStream);
        } finally {
        outputStream.close();
        }
    }

    /**
     * Add listener to re-configure
     * components after CM setted
     * or changed.
     * @param member
     */
    public void addProjectChangeListener(ProjectChangeListener member)
    {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        projectMembers.add(member);
    }

    /**
     * This method will update
     * all components after CM setted
     * or changed.
     */
    public void fireUpdateMembers()
    {
        // Listeners are notified in registration order.
        for(int i = 0; i < projectMembers.size(); i ++){
         ProjectChangeListener projectMember = (ProjectChangeListener)
                projectMembers.elementAt(i);
         projectMember.projectChanged(this);
        }
    }

    /**
     * @return
     *              data dir name.
     */
    public String getProjectDataPath()
    {
        return projectDataPath;
    }

    /**
     * @param projectDataPath
     *              data dir name.
     */
    public void setProjectDataPath(String projectDataPath)
    {
        this.projectDataPath = projectDataPath;
    }

    /**
     * @return
     *              view dir name.
     */
    public String getProjectViewPath()
    {
        return projectViewPath;
    }

    /**
     * @param projectViewPath
     *              view dir name.
     */
    public void setProjectViewPath(String projectViewPath)
    {
        this.projectViewPath = projectViewPath;
    }

    /**
     * @return
     *          output dir name.
     */
    public String getProjectOutPath()
    {
        return projectOutPath;
    }

    /**
     * @param projectOutPath
     *              output dir name.
     */
    public void setProjectOutPath(String projectOutPath)
    {
        this.projectOutPath = projectOutPath;
    }

    /**
     * @return
     *              Return value
     *              is an absolute path to currant
     *              project's folder or null if no current
     *              project.
     */
    public String getProjectPath()
    {
        // projectFile is null until a project has been opened or created.
        if (projectFile == null) {
            return null;
        }

        return projectFile.getParentFile()
                .getAbsolutePath();
    }

    /**
     * @return
     * project file
     */
    public File getProjectFile()
    {
        return projectFile;
    }

    /**
     * Set defaults to project's internal
     * directories.
     */
    private void initDefaultData()
    {
        projectDataPath = DATA_ELEMENT;
        projectViewPath = VIEW_ELEMENT;
        projectOutPath = OUT_ELEMENT;
    }

    /**
     * Add data from passed XML document.
     *
     * @param projectElement document
     */
    private void fromElement(Element projectElement)
    {
        // Every child is an Element, since the parser drops whitespace between elements. Tag names
        // match case-insensitively, unknown ones are ignored, and a missing element keeps the
        // previous value.
        NodeList nodeList = projectElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            String elementName = element.getTagName();
            if (elementName.equalsIgnoreCase(DATA_ELEMENT)) {
                // A DOM getAttribute call returns "" when the attribute is absent, so the
                // directory name becomes empty.
                this.projectDataPath = element.getAttribute(DIR_ATTR);
            } else if (elementName.equalsIgnoreCase(VIEW_ELEMENT)) {
                this.projectViewPath = element.getAttribute(DIR_ATTR);
            } else if (elementName.equalsIgnoreCase(OUT_ELEMENT)) {
                this.projectOutPath = element.getAttribute(DIR_ATTR);
            }
        }
    }

    /**
     * @param doc
     *              document
     * @return passed document
     *         with data of
     *         current project
     *         set as XML structure.
     */
    private Element asElement(XMLDocument doc)
    {
        Element root = doc.createElement(PROJECT_ROOT_ELEMENT);

        Element data = doc.createElement(DATA_ELEMENT);
        data.setAttribute(DIR_ATTR, getProjectDataPath());
        root.appendChild(data);

        Element view = doc.createElement(VIEW_ELEMENT);
        view.setAttribute(DIR_ATTR, getProjectViewPath());
        root.appendChild(view);

        Element out = doc.createElement(OUT_ELEMENT);
        out.setAttribute(DIR_ATTR, getProjectOutPath());
        root.appendChild(out);

        return root;
    }

    /**
     * This method return ordered list of recent opened files.
     * Order: [0] - last opened file
     *        ....
     *        [6] - first opened file
     *
     * @return list of recent opened files
     */
    public Vector getRecentFileNames()
    {
        // Slots recent1 to recent7 map to indices 0 to 6. A slot that fails to load is logged and
        // skipped, so later entries shift down. Unused slots come back as the "" written on save.
        Vector out = new Vector();
        String str;
        for(int i = 1; i < 8; i++){
         str = "recent" + i;
         try {
             out.add(LocaleSettings.getValue(RECENT_PROJECTS_AREA, str));
         } catch (SettingsException e) {
             if(LOG.isDebugEnabled())LOG.debug("Error opening list of recent files from locale settings.");
             LOG.error("Exeption message", e);
         }
        }
        return out;
    }

    /**
     * Remove file name from
     * vector of recent files.
     * @param fileName to be removed
     *                  from list of
     *                  recent files
     */
    public void removeRecentFileName(String fileName)
    {
        Vector fileNames = getRecentFileNames();
        // Only the first case-insensitive match is removed, and the list is saved straight away.
        for(int i = 0; i < fileNames.size(); i++){
         String name = (String)fileNames.elementAt(i);
         if(fileName.equalsIgnoreCase(name)){
          fileNames.remove(i);
          setRecentFileNames(fileNames);
          return;
         }
        }
    }

    /**
     * This method set ordered list of recent opened files.
     * Order: [0] - last opened file
     *        ....
     *        [6] - first opened file
     *
     * @param recentFileNames list of recent opened files
     */
    public void setRecentFileNames(Vector recentFileNames)
    {
        /*search further to delete same files from list*/
        for(int i = 0; i < recentFileNames.size(); i++){
         // The first occurrence, which is the most recent, is kept, for example [A, b, a] becomes
         // [A, b]. The caller's vector is changed in place.
         String fileName1 = (String)recentFileNames.elementAt(i);
         for(int j = 0; j < recentFileNames.size(); j++){
          String fileName2 = (String)recentFileNames.elementAt(j);
          if(i != j && fileName2.equalsIgnoreCase(fileName1)){
           recentFileNames.remove(j);
           j--; // to avoid skiping after removing one element
          }
         }
        }

        String str;
        // All seven slots are always written. Missing entries become "" and entries past the
        // seventh are dropped, so a list of three clears recent4 to recent7.
        for(int i = 1; i < 8; i++){
         str = "recent" + i;
         String recentFileName = "";
         if(recentFileNames.size() >= i){
          recentFileName = (String)recentFileNames.get(i-1);
         }
         LocaleSettings.setValue(RECENT_PROJECTS_AREA, str, recentFileName);
        }
        // Settings are persisted on every call.
        LocaleSettings.saveSettings();
    }

    /**
     * Extract files to given directory from zip.
     *
     * @param zipFile zip archive from which need to extract files
     * @param destinationDir string destination dir
     * @throws ZipException if zip error occurs
     * @throws IOException if cant create or write file
     */
    public void extractFromZip(File zipFile, File destinationDir)
            throws
            ZipException, IOException
    {
        ZipInputStream zipInputStream = new ZipInputStream(
                new FileInputStream(zipFile));
        ZipEntry entry;
        int nRead;
        byte[] buffer = new byte[100];
        File destinationFileDir, destinationFile;
        String nameWithPath;
        FileOutputStream destinationOutputsTream;

        try {
        while(true) {
         entry = zipInputStream.getNextEntry();
         if(entry == null){
          break;
         }

         nameWithPath = entry.getName();
         // The entry name is appended as given, so it may contain ".." or nested folders.
         destinationFile = new File(destinationDir.getAbsolutePath() + File.separator + nameWithPath);

         // Canonical paths decide this, so an entry such as "../x" is rejected. The stream is
         // closed before throwing, and entries already written stay on disk.
         if (! isInsideDir(destinationDir, destinationFile)) {
          zipInputStream.close();
          throw new ZipException("Zip entry outside destination directory: " + nameWithPath);
         }

         if(!entry.isDirectory()){
          destinationFileDir = destinationFile.getParentFile();

          if (! destinationFileDir.exists()) {
           destinationFileDir.mkdirs();
          }

          // FileOutputStream truncates an existing file, so extracted entries replace what is
          // there.
          if (! destinationFile.exists()) {
           destinationFile.createNewFile();
          }

          destinationOutputsTream = new FileOutputStream(destinationFile);

          /*unzip file*/
          try {
          while ((nRead = zipInputStream.read(buffer, 0, buffer.length)) > 0) {
           destinationOutputsTream.write(buffer, 0, nRead);
          }
          } finally {
          destinationOutputsTream.close();
          }
         } else {
             destinationFile.mkdirs();
         }
        }

        zipInputStream.closeEntry();
        } finally {
        zipInputStream.close();
        }
    }

    /**
     * @param dir directory
     * @param file file to check
     * @return true when file lies in dir or is dir itself
     * @throws IOException if paths cannot be resolved
     */
    private boolean isInsideDir(File dir, File file) throws IOException
    {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops /a/bc from counting as inside /a/b.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Deletes project directory and all files in it.
     *
     * @param dir
     */
    private void deleteDir(File dir)
    {
        // dir must be an existing, readable directory, because listFiles returns null otherwise.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                deleteDir(file);
            } else {
                file.delete();
            }
        }
        // Contents are removed first, since File.delete fails on a non-empty directory.
        dir.delete();
    }
}
