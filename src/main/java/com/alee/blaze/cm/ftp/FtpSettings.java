/*
 * Keeps the current project's FTP settings in memory and persists them to an XML file named
 * ftpSettings.xml under the project's data directory. Named areas of string properties live in
 * values, as area name to a Hashtable of property name to value. The three file lists live in
 * listValues as StorageObject arrays keyed savedFiles, changedFiles and deletedFiles. loadValues
 * rebuilds both maps from the file, creating a skeleton file when none exists, and saveSettings
 * rewrites the whole file from both maps. setupNewProject saves to the old file, points fileName
 * at the current project's path and reloads.
 */
package com.alee.blaze.cm.ftp;

import com.alee.blaze.SettingsException;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.projects.BlazeProject;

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

public class FtpSettings {

    private static final Category LOG = Category.getInstance(FtpSettings.class.getName());

    /**
     * Single shared instance, created by getInstance on its first call.
     */
    private static FtpSettings ftpSettings;
    /**
     * Path captured once, when the instance is built, from the project active at that time; only
     * setupNewProject moves it to a later project, while loadValues checks existence against a
     * freshly computed path.
     */
    private String fileName = getFtpSettingsFileName();
    /* Values hashtable. */
    private Hashtable values;
    /**
     * Maps a list area name to the StorageObject array set for it; loadValues and setupNewProject
     * replace it with a fresh Hashtable.
     */
    private Hashtable listValues = new Hashtable();
    /* Static variables */
    private static final String STR_PROPERTIES = "properties";
    private static final String STR_NAME = "name";
    private static final String STR_VALUE = "value";
    private static final String STR_PK = "pk";//primary key
    private static final String STR_SRC = "src";//source
    private static final String STR_TYPE = "type";
    private static final String STR_PROPERTY = "property";
    /**
     * Entry element names used only when writing; loadValues takes every child of a list element
     * whatever its name.
     */
    private static final String SAVED_PK_ELEM = "savedPK";
    private static final String CHANGED_FILE_ELEM = "changeFile";
    private static final String DELETED_FILE_ELEM = "delFile";

    /**
     * Reads the file at once, so the instance is populated before getInstance hands it out.
     */
    private FtpSettings() {
        loadValues();
    }

    public static FtpSettings getInstance() {
        if (ftpSettings == null) ftpSettings = new FtpSettings();
        return ftpSettings;
    }

    /**
     * Load values from the project's ftp settings file.
     */
    public void loadValues() {
        DOMParser parser = new DOMParser();
        // Whitespace between tags is dropped, so each child node read below is expected to be an
        // Element; any other kind of child, such as a comment, would fail the casts.
        parser.setPreserveWhitespace(false);
        XMLDocument doc = null;
        FileInputStream fileInputStream = null;

        try {
            File fileSettings = new File(getFtpSettingsFileName());
            // Both maps are reset before anything is read, so on a missing file they stay empty
            // and after a read or parse error they hold only what was filled before the failure.
            values = new Hashtable();
            listValues = new Hashtable();
            // A missing file is created and written with only empty list elements, and loading
            // stops with both maps empty.
            if (!fileSettings.exists()) {
                createNewSettingFile();
                return;
            }
            fileInputStream = new FileInputStream(fileName);
            parser.parse(fileInputStream);
            doc = parser.getDocument();

            if (doc != null) {
                //loading "saved" file PKs into separate field.
                NodeList savedFiles = doc.getElementsByTagName("savedFiles");
                // Only the first savedFiles element is read; its entries get an empty source
                // string because saved entries are written without a src attribute.
                if (savedFiles.getLength() > 0) {
                    Element savedEl = (Element) savedFiles.item(0);
                    NodeList savedPKList = savedEl.getChildNodes();
                    // One StorageObject per child element, so the array length equals the child
                    // count.
                    StorageObject[] savedObjs = new StorageObject[savedPKList.getLength()];
                    for (int index = 0; index < savedPKList.getLength(); index++) {
                        Element savedElem = (Element) savedPKList.item(index);
                        savedObjs[index] = new StorageObject(new PrimaryKey(savedElem.getAttribute(STR_PK)), "", savedElem.getAttribute(STR_TYPE));
                    }
                    setList(savedObjs, "savedFiles");
                }

                //loading "changed" file PKs into separate field
                NodeList changedFiles = doc.getElementsByTagName("changedFiles");
                // Changed and deleted entries carry pk, src and type, as saveSettings writes them.
                if (changedFiles.getLength() > 0) {
                    Element changedEl = (Element) changedFiles.item(0);
                    NodeList changedPKList = changedEl.getChildNodes();
                    StorageObject[] changedObjs = new StorageObject[changedPKList.getLength()];
                    for (int index = 0; index < changedPKList.getLength(); index++) {
                        Element changeElem = (Element) changedPKList.item(index);
                        changedObjs[index] = new StorageObject(new PrimaryKey(changeElem.getAttribute(STR_PK)), changeElem.getAttribute(STR_SRC), changeElem.getAttribute(STR_TYPE));
                    }
                    setList(changedObjs, "changedFiles");
                }

                //loading "deleted" file PKs into separate field
                NodeList deletedFiles = doc.getElementsByTagName("deletedFiles");
                if (deletedFiles.getLength() > 0) {
                    Element deletedEl = (Element) deletedFiles.item(0);
                    NodeList deletedPKList = deletedEl.getChildNodes();
                    StorageObject[] deletedObjs = new StorageObject[deletedPKList.getLength()];
                    for (int index = 0; index < deletedPKList.getLength(); index++) {
                        Element deletedElem = (Element) deletedPKList.item(index);
                        deletedObjs[index] = new StorageObject(new PrimaryKey(deletedElem.getAttribute(STR_PK)), deletedElem.getAttribute(STR_SRC), deletedElem.getAttribute(STR_TYPE));
                    }
                    setList(deletedObjs, "deletedFiles");
                }

                /* Get all values and put to hashtable. */
                NodeList nl = doc.getElementsByTagName(STR_PROPERTIES).item(0).getChildNodes();

                for (int i = 0; i < nl.getLength(); i++) {
                    /* If not one of the file list elements. */
                    if (!nl.item(i).getNodeName().equals("savedFiles") &&
                        !nl.item(i).getNodeName().equals("changedFiles") &&
                        !nl.item(i).getNodeName().equals("deletedFiles")) {
                        /* Temp array. */
                        NodeList temp_nl = nl.item(i).getChildNodes();
                        Hashtable temp = new Hashtable();

                        /* Filling values. */
                        for (int j = 0; j < temp_nl.getLength(); j++) {
                            // Each property needs both attributes; a missing one makes
                            // getNamedItem return null and this call throw NullPointerException,
                            // which none of the catches below handle.
                            String Aname = temp_nl.item(j).getAttributes().getNamedItem(STR_NAME).getNodeValue();
                            String Avalue = temp_nl.item(j).getAttributes().getNamedItem(STR_VALUE).getNodeValue();
                            temp.put(Aname, Avalue);
                        }
                        values.put(nl.item(i).getNodeName(), temp);
                    }
                }
            }
        } catch (MalformedURLException e) {
            System.err.println("MalformedURLException : " + e.getMessage());
            e.printStackTrace(System.err);
        } catch (IOException e) {
            System.err.println("IOException : " + e.getMessage());
            e.printStackTrace(System.err);
        } catch (SAXException e) {
            System.err.println("SAXException : " + e.getMessage());
            e.printStackTrace(System.err);
        } finally {
            try {
                // A failure while closing the stream is ignored.
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                ;
            }
        }
    }

    /**
     * Creates new settings file for some project
     *
     * @throws java.io.IOException
     */
    private void createNewSettingFile() throws IOException {
        // Acts only when the file is absent: it creates the file empty, then saveSettings fills it
        // from the current maps, which loadValues and setupNewProject have just emptied.
        File fileSettings = new File(getFtpSettingsFileName());
        if (!fileSettings.exists()) {
            fileSettings.createNewFile();
            saveSettings();
        }
    }

    /**
     * Save values to the project's ftp settings file.
     */
    public void saveSettings() {
        Element el = null, el1 = null;

        /* Creating document and it's main element. */
        XMLDocument doc = new XMLDocument();
        // The document is built from scratch, so the whole file is replaced and anything not held
        // in the two maps is lost.
        Element mainEl = doc.createElement(STR_PROPERTIES);

        // Areas are written in Hashtable enumeration order, which is unspecified; each becomes an
        // element named after the area, holding one property element per key.
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String area = (String) e.nextElement();

            /* Creating area element. */
            el = doc.createElement(area);

            /* Putting all properties. */
            for (Enumeration e1 = getValuesInArea(area).keys(); e1.hasMoreElements();) {
                String key = (String) e1.nextElement();
                el1 = doc.createElement(STR_PROPERTY);
                el1.setAttribute(STR_NAME, key);
                String value = (String) getValuesInArea(area).get(key);
                // A password kept in memory only, without "remember", is written empty.
                if (key.equals("ftpPass") && !"true".equalsIgnoreCase((String) getValuesInArea(area).get("ftpPassRemember"))) value = "";
                el1.setAttribute(STR_VALUE, value);
                el.appendChild(el1);
            }
            mainEl.appendChild(el);
        }
        // saving "saved" files
        StorageObject[] savedObjs = getList("savedFiles");
        Element savedNode = doc.createElement("savedFiles");
        mainEl.appendChild(savedNode);
        for (int index = 0; index < savedObjs.length; index++) {
            Element elem = doc.createElement(SAVED_PK_ELEM);
            elem.setAttribute(STR_PK, savedObjs[index].getPrimaryKey().toString());
            elem.setAttribute(STR_TYPE, savedObjs[index].getType());
            savedNode.appendChild(elem);
        }
        
        // saving "changed" files
        StorageObject[] changedObjs = getList("changedFiles");
        Element changedNode = doc.createElement("changedFiles");
        mainEl.appendChild(changedNode);
        for (int index = 0; index < changedObjs.length; index++) {
            Element elem = doc.createElement(CHANGED_FILE_ELEM);
            elem.setAttribute(STR_PK, changedObjs[index].getPrimaryKey().toString());
            elem.setAttribute(STR_SRC, changedObjs[index].getSrcFile());
            elem.setAttribute(STR_TYPE, changedObjs[index].getType());
            changedNode.appendChild(elem);
        }

        // saving "deleted" files
        StorageObject[] deletedObjs = getList("deletedFiles");
        Element deletedNode = doc.createElement("deletedFiles");
        mainEl.appendChild(deletedNode);
        for (int index = 0; index < deletedObjs.length; index++) {
            Element elem = doc.createElement(DELETED_FILE_ELEM);
            elem.setAttribute(STR_PK, deletedObjs[index].getPrimaryKey().toString());
            elem.setAttribute(STR_SRC, deletedObjs[index].getSrcFile());
            elem.setAttribute(STR_TYPE, deletedObjs[index].getType());
            deletedNode.appendChild(elem);
        }
        
        /* Finishing. */
        doc.appendChild(mainEl);     //root element append to doc
        // Write failures are logged and swallowed, so callers cannot tell whether the file was
        // updated.
        try {
            File file = new File(fileName);
            if (!file.exists())
                file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(fileName);
            // The inner finally closes the stream even when printing fails.
            try {
                doc.print(ostream);
            } finally {
                ostream.close();
            }
        } catch (Exception ex) {
            LOG.error("Exeption message", ex);
        }
    }

    /**
     * Get value by area and key.
     *
     * @param area String
     * @param key  String
     * @return String
     */
    public String getValue(String area, String key) throws SettingsException {
        // Fails with SettingsException both when the area is absent and when the key has no value;
        // existsKey does not create the area.
        if (existsKey(area, key)) {
            return (String) ((Hashtable) values.get(area)).get(key);
        } else {
            throw new SettingsException("Value not found: area is [" + area + "]; key is [" + key + "]");
        }
    }

    /**
     * Set value to area with specified key.
     *
     * @param area  String
     * @param key   String
     * @param value String
     */
    public void setValue(String area, String key, String value) {
        // Creates the area if needed, so setting a value in a new area is enough for it to be
        // saved; a null key or value throws NullPointerException from Hashtable.
        getValuesInArea(area).put(key, value);
    }

    /**
     * Returns hashtable with values grouped by area.
     *
     * @param area String
     * @return Hashtable
     */
    public Hashtable getValuesInArea(String area) {
        // Asking for a missing area inserts an empty one, so afterwards existsArea returns true
        // and saveSettings writes an empty element for it. The returned Hashtable is the stored
        // one, so changes to it go straight into the settings, as FtpSettingsPanel.saveFtpSettings
        // relies on.
        if (!existsArea(area))
            values.put(area, new Hashtable());
        return (Hashtable) values.get(area);
    }

    /**
     * Return true if key exists.
     *
     * @param area String
     * @param key  String
     * @return boolean
     */
    public boolean existsKey(String area, String key) {
        // Checks the area first so that a lookup does not create an empty area as a side effect.
        if (existsArea(area))
            return getValuesInArea(area).get(key) != null;
        else
            return false;
    }

    /**
     * Return true if area exists.
     *
     * @param area String
     * @return boolean
     */
    public boolean existsArea(String area) {
        return values.get(area) != null;
    }

    /**
     * Sets list of values with area.
     *
     * @param listOfValues StorageObject[]
     * @param area         String
     */
    public void setList(StorageObject[] listOfValues, String area) {
        // Stores the array reference itself; later changes to its elements show in getList and in
        // the next save.
        listValues.put(area, listOfValues);
    }

    /**
     * Return list of values related with area
     *
     * @param area String
     * @return stored objects, or an empty array if the area has none
     */
    public StorageObject[] getList(String area) {
        // Returns the stored array itself, or a new empty array when nothing is stored, so callers
        // can loop without a null check.
        StorageObject[] out;
        out = (StorageObject[]) listValues.get(area);
        if (out == null)
            out = new StorageObject[]{};
        return out;
    }

    /**
     * Sets up new environment for ftp setting using
     * several fields from BlazeProject.
     * <p/>
     * If ftp-setting xml-file in project folder,
     * doesn't exist,creates it.
     */
    public void setupNewProject() {
        // Order matters: the current maps are written to the old fileName before it is switched,
        // otherwise the old project's settings would land in the new project's file.
        saveSettings();     //save current settings
        fileName = getFtpSettingsFileName();       //update ftpsettings-file name
        //check existence this new file
        File settingsFile = new File(getFtpSettingsFileName());
        try {
            if (!settingsFile.exists()) {
                // The maps are cleared before creating the file, so the new project starts with an
                // empty skeleton instead of a copy of the previous project's settings.
                values = new Hashtable();
                listValues = new Hashtable();
                createNewSettingFile();      //create ftp-settings-file if it isn't exist
            }
        } catch (IOException e) {
            if (LOG.isDebugEnabled())
                LOG.debug("Damn! can't create ftpSettings.xml file:" + settingsFile.getAbsolutePath());
            LOG.error("Exeption message", e);
            return;
        }
        // Replaces both maps with the new project's file contents.
        loadValues();       //load ftpsettings of new project
    }

    /**
     * Computed from BlazeProject on each call, so it follows whichever project is current.
     * Example: project path /work/site and data path data give /work/site/data/ftpSettings.xml
     * with a slash separator.
     */
    private static String getFtpSettingsFileName() {
        return BlazeProject.getInstance().getProjectPath()
               + File.separator
               + BlazeProject.getInstance().getProjectDataPath()
               + File.separator
               + "ftpSettings.xml";
    }
}
