package com.alee.blaze.cm.htmlGenerator;

import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.cm.projects.ProjectChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is for creating viewstructure file names based on the current conditions
 *
 */
public class ViewStrucutreManager implements ProjectChangeListener {
    /** Category object for logging class activity */
    private static final Category LOG = Category.getInstance(ViewStrucutreManager.class);
    /** XMLDocument object for working with rules*/
    private static XMLDocument doc;
    /** The name of the rules node */
    private static final String RULES_NODE = "rules";
    /** Predefined private final String: default page*/
    private static final String DEFAULTPAGE = "firstpage";
    /** Predefined private final String: default page for searchResult*/
    private static final String DEFAULTSEARCHPAGE = "searchResult";
    /** The name of the root node */
    private static final String ROOT = "viewstructure";
    /** The name of the viewstructure node */
    private static final String VIEWSTRUCTURE_NODE = "viewstructure";
    /** The name of the searchstrcuture node */
    private static final String SEARCHSTRUCTURE_NODE = "searchstructure";
    /** The name of the anypage node*/
    private static final String ANYPAGE_NODE = "anypage";
    /** The name of the value attribute*/
    private static final String VALUE_ATTR = "template";
    /** The name of the if node */
    private static final String IF_NODE = "if";
    /** The name of the file for the rules */
    private static final String VIEW_RULES_FILE = "viewRules.xml";
    /** Key in conditionals under which the anypage template is stored */
    private static final Integer ANYPAGEVALUE = new Integer(1000);
    /** Key in conditionals under which the searchstructure template is stored */
    private static final Integer SEARCHSTRUCTURE = new Integer(1001);
    /** viewStructuresPaths the collection th store all paths*/
    private static Hashtable viewStructuresPaths = new Hashtable();
    /** conditionals the collection to store all conditions*/
    private static Hashtable conditionals = new Hashtable();
    /** defBean the DefBean property to get Default Page and Default part*/
    private static DefBean defBean = new DefBean();
    
    
    static {
        // Rules load the first time the class is used. A failure is only logged, so conditionals
        // may stay empty and lookups fall back to anypage or default names.
        try {
            initManager();
        } catch (ViewStructureException e) {
            LOG.error("Exeption message",e); 
            
        }
    }
    
    
    /**
     * This method returns the name of the Viewstructure for the given part and page
     * @param part <code> String </code>
     * @param src <code> String </code>
     * @throws ViewStructureException
     * @return stringOut <code> String </code>
     */
    public static String getViewStructureName(String part, String src) throws ViewStructureException {
        
        String defPart = null;
        String defPage = null;
        
        try {
            // If either default comes back null, the equals calls in the loop below throw.
            defPart = defBean.getDefaultPart();
            defPage = defBean.getDefaultPage(part);
        } catch(WebViewException e) {
            throw new ViewStructureException("ViewStructureManager error: " + e.getMessage());
        }

        // Hashtable keys come in no set order, so when several conditionals match, which template
        // wins is not fixed. The Integer marker keys fail the instanceof test and are skipped.
        Enumeration conds = conditionals.keys();
        while (conds.hasMoreElements()) {
            Object conditional = conds.nextElement();
            if (conditional instanceof Conditional) {
                if (((Conditional) conditional).isConditionalTrue(src,part, defPart.equals(part), defPage.equals(src) )) {
                    return (String) conditionals.get(conditional);
                }
            }

        }

        // Without a matching rule this returns the anypage template, or null when no anypage rule
        // exists.
        return (String) conditionals.get(ANYPAGEVALUE);

        
    }    



    /**
     * This method returns File, that is viewstructure for the given part and page
     * @param part <code> String </code>
     * @param src <code> String </code>
     * @throws ViewStructureException
     * @throws <code> FileNotFoundException </code> exceptioon if the file doesn't exist
     * @return viewStructure <code> File </code>
     */
    public static File getViewStructurePath(String part, String src) throws ViewStructureException, FileNotFoundException {
    	
    	String defPart = null;
        String defPage = null;
        
        try {
            defPart = defBean.getDefaultPart();
            defPage = defBean.getDefaultPage(part);
        } catch(WebViewException e) {
            throw new ViewStructureException("ViewStructureManager error: " + e.getMessage());
        }

        Enumeration conds = conditionals.keys();
        while (conds.hasMoreElements()) {
            Object conditional = conds.nextElement();
            if (conditional instanceof Conditional) {
                if (((Conditional) conditional).isConditionalTrue(src, part, defPart.equals(part), defPage.equals(src) )) {
                    return getViewStructureFile((String) conditionals.get(conditional));
                }
            }

        }

        // Unlike getViewStructureName, a missing anypage rule falls back to the name "firstpage".
        if (!conditionals.containsKey(ANYPAGEVALUE)) {
            return getViewStructureFile(DEFAULTPAGE);
        }
        
        return getViewStructureFile((String) conditionals.get(ANYPAGEVALUE));
        
        
        
    }

    /**
     * Function returning File derived from shortName.<br>
     * viewStructures should be intialized by function initViewStructuresPath() before calling
     *
     * @param viewStructureName <code> String </code> The given Name of the Viewstructure
     * @throws FileNotFoundException 
     * @return viewStructure <code> File </code>
     */
    public static File getViewStructureFile(String viewStructureName) throws FileNotFoundException {
        // Names are keys of the form "folder/file.xml". An unknown name throws
        // FileNotFoundException with that name, and a null name makes Hashtable.get throw.
        String sPath = (String) viewStructuresPaths.get(viewStructureName);
        
        if (sPath == null) throw new FileNotFoundException(viewStructureName);
        
        File file = new File(sPath);
    	// The path was recorded at scan time, so the file's existence is checked again here.
    	if (file != null && file.exists()) {       	
    		return file;
    	} else {
    	    throw new FileNotFoundException(file.getAbsolutePath());
    	}
    }
    
    /**
     * This method is for getting the file that will be used to show the result of the search query
     * @throws FileNotFoundException 
     * @returns viewStructure <code> File </code>
     */
    public static File getSearchResultPath() throws FileNotFoundException {
    	// Without a searchstructure rule the key "searchResult" is looked up.
    	if ( !conditionals.containsKey(SEARCHSTRUCTURE) ) {
            return getViewStructureFile(DEFAULTSEARCHPAGE);
    	}
    	
        return getViewStructureFile((String) conditionals.get(SEARCHSTRUCTURE));

    }
    
    /**
     * This method inits needed objects
     * @throws ViewStructureException
     */
    private static void initManager() throws ViewStructureException {
        // Order matters: initConditional reads the doc loaded by initRulesFile. The path table is
        // never cleared, so a reload keeps entries for deleted templates until
        // getViewStructureFile rejects them.
        initRulesFile();
        initViewStructuresPath();
        initConditional();
    }
    
    /**
     * This method inits the XMLDocument object containing the rules
     * @throws ViewStructureException
     */
    private static void initRulesFile() throws ViewStructureException {
        try {
                File rulesFile = getRulesFile();
                // A missing rules file is first written with a single anypage rule, then parsed
                // like any other.
                if (!rulesFile.exists()) {
                    createDefaultRules();
                }
            
                DOMParser parser = new DOMParser();
                parser.setPreserveWhitespace(false);
                FileInputStream in = new FileInputStream(rulesFile);
                try {
                    parser.parse(in);
                } finally {
                    in.close();
                }
                doc = parser.getDocument();
                
            } catch (SAXException e) {
                // Parse and IO errors both become a fixed-message ViewStructureException; the
                // detail goes only to the log.
                LOG.error("Exeption message",e);
                throw new ViewStructureException("ViewStructure error");
            } catch (IOException e) {
                LOG.error("Exeption message",e); 
                throw new ViewStructureException("ViewStructure error");
            }
    }


    /**
     * This method creates rules for first page by default
     *
     */
    private static void createDefaultRules() {
        XMLDocument doc = new XMLDocument();
        
        Element root = doc.createElement(ROOT);
        doc.appendChild(root);
        Element rules = doc.createElement(RULES_NODE);
        root.appendChild(rules);
        Element anypage = doc.createElement(ANYPAGE_NODE);
        initViewStructuresPath();
        
        // The anypage template is the first key the Hashtable yields, which has no set order.
        // "default.xml" is used only when no template was found.
        String defaultTemplate = "default.xml";
        Enumeration enumeration = viewStructuresPaths.keys();
        if (enumeration.hasMoreElements()) {
            defaultTemplate = (String) enumeration.nextElement();
        }

		anypage.setAttribute(VALUE_ATTR, defaultTemplate);
        
        rules.appendChild(anypage);
        // A write failure is ignored here. initRulesFile then fails to open the file and throws
        // ViewStructureException.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(getRulesFile());
            try {
                doc.print(fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) { /* Unresolved */ }
    }
    
    /**
     * Returns file of rules
     * @return the rules file
     */
    private static File getRulesFile() {
        // Path is projectPath/viewPath/viewRules.xml.
        return new File(BlazeProject.getInstance().getProjectPath() + File.separator 
                        + BlazeProject.getInstance().getProjectViewPath() + File.separator 
                        + VIEW_RULES_FILE);
    }
    
    /**
     * This method creates the collection of all paths to the viewstructures
     *
     */
    private static void initViewStructuresPath() {
        String folderOfTemplatesPath = BlazeProject.getInstance().getProjectPath() 
                				+ File.separator 
           						+ BlazeProject.getInstance().getProjectViewPath() 
           						+ File.separator;
        
        File folderOfTemplates = new File(folderOfTemplatesPath);
        
        if (!folderOfTemplates.exists() && (LOG.isDebugEnabled())) { 
            LOG.debug("WARNING!!! Folder of templates is not found!!!");
        }
        
        // listFiles returns null when the folder is missing or not a directory, so the table stays
        // unchanged.
        File[] files = folderOfTemplates.listFiles();
        if (files == null) {
            return;
        }

        // Only one level of subfolders is scanned. Files directly in the views folder,
        // viewRules.xml among them, are skipped.
        for (int i = 0; i < files.length; i++) {
            File dir = files[i];
            if (!dir.isDirectory()) {
            	continue;
            }
            
            File templatesDir = dir;
            for (int j = 0; j < templatesDir.listFiles().length; j++) {
                File viewStructure = templatesDir.listFiles()[j];
                int point = viewStructure.getName().lastIndexOf('.');
                // The extension test ignores case and the key always uses "/". Example:
                // main/Header.XML is stored under "main/Header.XML" with its absolute path.
                if (point >= 0 && viewStructure.isFile() && viewStructure.getName().substring(point, viewStructure.getName().length()).equalsIgnoreCase(".xml")) {
                    viewStructuresPaths.put(dir.getName() + "/" + viewStructure.getName(), viewStructure.getAbsolutePath());
                }
            }
        }

    }
    
    /**
     * This method fills the collection my conditions and values
     */
    private static void initConditional() {
        // Cleared first, so saveRules can rebuild the table from the edited document.
        conditionals.clear();
        
        NodeList nl = doc.getElementsByTagName(RULES_NODE);
        
        if (nl != null && nl.getLength() > 0) {
            // Only the first rules element and its direct children are read.
            NodeList rules = nl.item(0).getChildNodes();
            for (int i = 0; i < rules.getLength(); i++) {
                Node ruleNode = rules.item(i);
                
                if (ruleNode.getNodeType() == ruleNode.ELEMENT_NODE && ruleNode.getNodeName().equals(VIEWSTRUCTURE_NODE)) {
                    NodeList conds = ruleNode.getChildNodes();
                    
                    for(int j = 0; j < conds.getLength(); j++) {
                        Node condNode = conds.item(j);

                        if (condNode.getNodeType() == condNode.ELEMENT_NODE && condNode.getNodeName().equals(IF_NODE)) {
                            // Each if element becomes one Conditional. Attribute names match
                            // ignoring case, unknown ones are ignored, and the flags are true only
                            // for "true" in any case.
                            Conditional conditional = new Conditional();

                            for (int attr = 0; attr < condNode.getAttributes().getLength(); attr++) {
                                if (condNode.getAttributes().item(attr).getNodeName().equalsIgnoreCase("defaultPart")) {
                                    conditional.setDefaultPart(condNode.getAttributes().item(attr).getNodeValue().equalsIgnoreCase("true"));
                                } else if (condNode.getAttributes().item(attr).getNodeName().equalsIgnoreCase("defaultPage")) {
                                    conditional.setDefaultPage(condNode.getAttributes().item(attr).getNodeValue().equalsIgnoreCase("true"));
                                } else if (condNode.getAttributes().item(attr).getNodeName().equalsIgnoreCase("part")) {
                                    conditional.setPart(condNode.getAttributes().item(attr).getNodeValue());
                                } else if (condNode.getAttributes().item(attr).getNodeName().equalsIgnoreCase("page")) {
                                    conditional.setPage(condNode.getAttributes().item(attr).getNodeValue());
                                }
                            }

                            // The template sits on the viewstructure element, not on the if.
                            // Without one the if adds nothing, and all ifs under one element map
                            // to the same template.
                            if (((Element) ruleNode).getAttributes().getNamedItem(VALUE_ATTR) != null) {
                                conditionals.put(conditional, ((Element) ruleNode).getAttribute(VALUE_ATTR));
                            }
                        }
                    }
                    
                } else if (ruleNode.getNodeType() == ruleNode.ELEMENT_NODE && ruleNode.getNodeName().equals(ANYPAGE_NODE)) {
                    if (((Element) ruleNode).getAttributes().getNamedItem(VALUE_ATTR) != null) {
                        // A later anypage element replaces an earlier one; the same holds for
                        // searchstructure.
                        conditionals.put(ANYPAGEVALUE, ((Element) ruleNode).getAttribute(VALUE_ATTR));
                    }
                } else if (ruleNode.getNodeType() == ruleNode.ELEMENT_NODE && ruleNode.getNodeName().equals(SEARCHSTRUCTURE_NODE)) {
                    if (((Element) ruleNode).getAttributes().getNamedItem(VALUE_ATTR) != null) {
                        conditionals.put(SEARCHSTRUCTURE, ((Element) ruleNode).getAttribute(VALUE_ATTR));
                    }
                }
                
            }
            
        }        
    }
    
    
    /**
     * Method for setting rule. Note, that <tt>part</tt> should be passed as non-null.
     *
     * @param part <code> String </code>
     * @param viewStructureFile <code> String </code>
     */
    public static void setViewStructureRule(String part, String viewStructureFile) {
        
        // Called on the root element, which is itself named viewstructure; only its descendants
        // match.
        NodeList nodeList = doc.getDocumentElement().getElementsByTagName(VIEWSTRUCTURE_NODE);
        
        for(int i = 0; i < nodeList.getLength(); i++) {
            Element element = (Element) nodeList.item(i);
            String fileName = element.getAttribute(VALUE_ATTR);
            
            // The template name is compared ignoring case. An element without a template yields ""
            // here.
            if (fileName != null && fileName.equalsIgnoreCase(viewStructureFile)) {
                NodeList ifNodeList = element.getElementsByTagName(IF_NODE);
                
                for(int j = 0; j < ifNodeList.getLength(); j++) {
                    Element elemIf = (Element) ifNodeList.item(j);
                    String ifPart = elemIf.getAttribute("part");
                    
                    // If this template already has an if for the part, ignoring case, nothing
                    // changes and nothing is saved.
                    if (ifPart != null && ifPart.equalsIgnoreCase(part)) return;
                }
                
                // if there is no rule yet, must be created
                // and saved
                
                removeConditionalFromDoc(part);
                
                // The part's single-attribute ifs were just removed from every template, so
                // afterwards the part maps only to this one.
                Element newIf = doc.createElement(IF_NODE);
                newIf.setAttribute("part", part);
                
                element.appendChild(newIf);
                
                saveRules();

                return;
            }    
        }

        // if we are here, then there is no such whole rule and it must be created
        // and saved
        
        Element rules = (Element) doc.getElementsByTagName(RULES_NODE).item(0);
        
        // No viewstructure has this template, so a new one is appended to the first rules element,
        // which must exist.
        Element newViewStructure = doc.createElement(VIEWSTRUCTURE_NODE);
        newViewStructure.setAttribute(VALUE_ATTR, viewStructureFile);
        rules.appendChild(newViewStructure);
        
        removeConditionalFromDoc(part);

        Element newIf = doc.createElement(IF_NODE);
        newIf.setAttribute("part", part);
        newViewStructure.appendChild(newIf);
        
        saveRules();
    }
    
    /**
     * This helper method searches for the node with part=part and removes it
     * @param part <code> String </code>
     */
    private static void removeConditionalFromDoc(String part) {
        // Only ifs with exactly one attribute are removed; an if that pairs part with page or a
        // flag stays.
        NodeList list = doc.getElementsByTagName(IF_NODE);
        
        for (int i = list.getLength() - 1; i >= 0; i--) {
            Node ifElem = list.item(i);
            NamedNodeMap nodeMap = ifElem.getAttributes();
            
            if (nodeMap.getLength() == 1) {
                String ifPart = ((Element) ifElem).getAttribute("part");
                if (ifPart != null && ifPart.equalsIgnoreCase(part)) {
                    Node parent = ifElem.getParentNode();
                    parent.removeChild(ifElem);
                }
            }
        }
    }
    
    /**
     * This method is for saving the document of rules back to the file
     */
    private static void saveRules() {
        try {
            // After a successful write, the conditionals are rebuilt from the doc. On a write
            // failure the doc holds the change while the conditionals keep the old state.
            FileOutputStream fileOutputStream = new FileOutputStream(getRulesFile());
            try {
                doc.print(fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            initConditional();
        } catch (IOException e) {
            if (LOG.isDebugEnabled()) { 
            	LOG.debug("Error saving view rules file");
            }
            LOG.error("Exeption message",e);
        }
    }
    
    /**
     * Method for getting a copy of avialable viewstructure paths collection
     * @return the copy of avialable viewstructure paths collection
     */
    public static Hashtable getAvialableViewStructureFiles() {
        // Callers get their own table, so adding or removing entries there leaves the manager's
        // table unchanged.
        return (Hashtable) viewStructuresPaths.clone();
    }
    
    /**
     * Method for reloading the file of rules for viewstructure
     *
     * @throws ViewStructureException in case of problems during reloading
     */
    public static void reloadViewStructureFile() throws ViewStructureException {
        initManager();
    }

    /**
     * This method returns anypage value
     * @return resultFileName <code> String </code> the name of the file
     */
    public static String getDefaultViewStructureFileName() {
        // Returns only the file name, e.g. "main.xml" for key "folder/main.xml", or "" when the
        // file is missing.
        String out = "";
    	try {
    		String anypage = (String)conditionals.get(ANYPAGEVALUE);
    		if (anypage != null) {
    			out = getViewStructureFile(anypage).getName();
    		}
    	} catch (FileNotFoundException e) {
    	    if (LOG.isDebugEnabled()) {
                LOG.debug("Cann\'t get anypage.");
            }
    	    LOG.error("Exeption message",e);
    	}
    	return out;
    }


    public void projectChanged(BlazeProject blazeLightProject) {
        
    }

}
