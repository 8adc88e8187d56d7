/*
 * Resolves and checks the file and folder locations inside the current project's data directory,
 * shared through a lazily created single instance. The paths are worked out by `init` from
 * `BlazeProject` when the instance is created, and again on every project change. Each getter
 * checks that its file or folder exists and throws `FileNotFoundException` if not, so callers
 * learn about a missing file at the moment they ask for it. `parseXMLFile` reads a file with a
 * non-validating DOM parser. As a project listener, the class also reloads the view structure file
 * and reinitialises the namer after recomputing the paths.
 */
package com.alee.blaze.cm;

import com.alee.blaze.cm.htmlGenerator.ViewStructureException;
import com.alee.blaze.cm.htmlGenerator.ViewStrucutreManager;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.blaze.cm.projects.ProjectChangeListener;
import com.alee.tools.namer.Namer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParser;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

/**
 * Its singleton for image contetn, site's data, storege's context
 */
public class LocaleStorage implements ProjectChangeListener {
	private static final Category LOG = Category.getInstance("com.alee.blaze.cm.LocaleStorage");
	
	private File structureSite;
	private File menu;
	private File images;
	private File templates;
	private File namer;
	private File documentsPath;
	private File imagesDirPath;
	private File filesDirPath;
	
	private static LocaleStorage ls = null;
	
	private LocaleStorage(){
		init();
	}
	
	private void init(){
		// With no project path, every path field keeps the value it held before, which is null
		// when the instance is first created.
		if(BlazeProject.getInstance().getProjectPath() == null){
			return;
		}
		// For example, a project path "/p" and a data path "data" give "/p/data", so the site
		// structure file becomes "/p/data/main.xml".
		String projectDataPath = BlazeProject.getInstance().getProjectPath() + File.separator
				+ BlazeProject.getInstance().getProjectDataPath();
		structureSite = new File(projectDataPath + "/" + "main.xml");
		menu = new File(projectDataPath + "/" +"menu.xml");
		images = new File(projectDataPath + "/" +"images.xml");
		templates = new File(projectDataPath + "/" +"template.xml");
		namer = new File(projectDataPath + "/" +"namer.xml");
		
		documentsPath = new File(projectDataPath + "/" +"docs");
		imagesDirPath = new File(projectDataPath + "/" +"images");
		filesDirPath = new File(projectDataPath + "/" +"files");
	}
	
	/**
	 * The first call builds the instance and runs `init`. Later calls return that same instance,
	 * whose paths change only through `projectChanged`.
	 */
	public static LocaleStorage getInstance(){
		if( ls == null ){
			ls = new LocaleStorage();
		}
		return ls;
	}
	
	public File getStructureSite() throws FileNotFoundException{
		if(structureSite.exists()){
			return structureSite;
		}else{
			throw new FileNotFoundException("File with site structure not found!");
		}
	}
	
	public File getMenu() throws FileNotFoundException{
		if(menu.exists()){
			return menu;
		}else{
			throw new FileNotFoundException("File with menu not found!");
		}
	}
	
	public File getImages() throws FileNotFoundException{
		if(images.exists()){
			return images;
		}else{
			throw new FileNotFoundException("File with images structure not found!");
		}
	}
	
	public File getTemplates() throws FileNotFoundException{
		if(templates.exists()){
			return templates;
		}else{
			throw new FileNotFoundException("File with templates not found!");
		}
	}
	
	public File getNamer() throws FileNotFoundException{
		if(namer.exists()){
			return namer;
		}else{
			throw new FileNotFoundException("File namer confinguration not found!");
		}
	}
	
	/**
	 * Unlike `getNamer`, this returns the absolute path without checking that the file exists.
	 */
	public String getNamerPath(){
		return namer.getAbsolutePath();
	}
	
	public File getDocumentsDir() throws FileNotFoundException{
		if(documentsPath.exists()){
			return documentsPath;
		}else{
			throw new FileNotFoundException("Folder with content documents not found!");
		}
	}

	/**
	 * Returns document file by its name
	 * @param src document name without the ".xml" extension
	 * @return the document file
	 * @throws FileNotFoundException if the documents folder or the document does not exist
	 */
	public File getDocument(String src) throws FileNotFoundException{
		// Going through `getDocumentsDir` means a missing docs folder is reported before the
		// document itself is looked for. For example, src "index" resolves to "docs/index.xml".
		File doc = new File(getDocumentsDir(), src + ".xml");
		if(doc.exists()){
			return doc;
		}else{
			throw new FileNotFoundException("Document [" + src + "] not found!");
		}
	}
	
	public File getImagesDir() throws FileNotFoundException{
		if(imagesDirPath.exists()){
			return imagesDirPath;
		}else{
			throw new FileNotFoundException("Folder with images not found!");
		}
	}
	
	public File getFilesDir() throws FileNotFoundException{
		if(filesDirPath.exists()){
			return filesDirPath;
		}else{
			throw new FileNotFoundException("Folder with files not found!");
		}
	}
	
	/**
	 * 
	 * @param file
	 * @return parsed document of the given file
	 * @throws IOException
	 * @throws SAXException 
	 */
	public XMLDocument parseXMLFile(File file) throws IOException, SAXException{
		// Parses with whitespace between elements dropped, which is how `LoadCMData` reads its
		// structure files.
		return parseXMLFile(file, false);
	}

	/**
	 * Without preserveWhitespace, whitespace between elements is not kept, so child lists hold
	 * element and text content only. Page documents keep it: a space between two formatted runs
	 * is text.
	 */
	public XMLDocument parseXMLFile(File file, boolean preserveWhitespace) throws IOException, SAXException{
		// The stream is closed in the `finally` block whether parsing succeeds or throws.
		FileInputStream fis = new FileInputStream(file);
		try {
			DOMParser parser = new DOMParser();
			// DTDs are not validated against, so a document only has to be well-formed to parse.
			parser.setValidationMode(XMLParser.NONVALIDATING);
			parser.setPreserveWhitespace(preserveWhitespace);
			parser.parse(fis);
			return parser.getDocument();
		} finally {
			fis.close();
		}
	}

	public void projectChanged(BlazeProject blazeLightProject) {
		// The paths are recomputed first so that the reloads below work on the new project.
		init();
		try {
			ViewStrucutreManager.reloadViewStructureFile();
			// This sits inside the same `try` as the view structure reload, so the namer is not
			// reinitialised when that reload throws `ViewStructureException`.
			Namer.getInstance().initNamer();
		} catch (ViewStructureException e) {
			if( LOG.isDebugEnabled() ){
				LOG.debug("Error reloading view structure file");
			}
			LOG.error("Exeption message", e);
		}
	}
	
}
