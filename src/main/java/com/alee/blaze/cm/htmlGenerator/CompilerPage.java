/*
 * Turns a page template, an XML file found from the current part and src, into HTML text. It
 * parses the template, replaces its item, content, menu and bind placeholder elements, and writes
 * out the element children of the root. Callers set src and part first, then call getHTML or
 * getHTMLwithChangeURI. getTemplateFile resolves the template file and sets templateBase, which
 * insertUnits and getXSLStylesheet rely on afterwards. Item files are spliced in first; then
 * content, menu and bind placeholders are replaced by the output of an XSLT stylesheet applied to
 * a document from ContentBean, MenuBean or BindBean. Parsed stylesheets, prepared templates and
 * finished HTML can be cached, so one instance keeps state across calls.
 */
package com.alee.blaze.cm.htmlGenerator;

import com.alee.blaze.LanguageManager;
import com.alee.blaze.cm.PrimaryKey;
import com.alee.blaze.cm.projects.BlazeProject;
import com.alee.tools.xml.ImportHelper;
import com.alee.tools.xml.OneLineXMLDocumentWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLDocumentFragment;
import oracle.xml.parser.v2.XMLParser;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Класс для преобразования xml - шаблона в конечный html
* с помощью XSLT преобразования
*/
public class CompilerPage {

    /**
     * Message prefixes are read once, at class load, from the cm.compile.errors bundle. Each
     * failing stage puts one in front of the inner message, so a missing template gives
     * TemplateNotFound followed by the file error text.
     */
    private static final String SystemError=LanguageManager.getValue("cm.compile.errors","SystemError");
    private static final String StructureCorrupt=LanguageManager.getValue("cm.compile.errors","StructureCorrupt");
    private static final String TemplateNotFound=LanguageManager.getValue("cm.compile.errors","TemplateNotFound");
    private static final String TemplateStructureError=LanguageManager.getValue("cm.compile.errors","TemplateStructureError");
    private static final String InsertUnitsError=LanguageManager.getValue("cm.compile.errors","InsertUnitsError");
    private static final String InsertContentError=LanguageManager.getValue("cm.compile.errors","InsertContentError");
    private static final String InsertMenuError=LanguageManager.getValue("cm.compile.errors","InsertMenuError");
    private static final String InsertBindError=LanguageManager.getValue("cm.compile.errors","InsertBindError");


	private final static Category LOG = Category.getInstance(CompilerPage.class.getName());
	//значение указанное в поле xsl
	//шаблона для обработки Content bean
	public static final String CONTENT_TAGNAME ="content";
	//значение указанное в поле xsl
	//шаблона для обработки Menu bean
	public static final String MENU_TAGNAME="menu";
	//значение указанное в поле xsl
	//шаблона для обработки Bind bean
	public static final String BIND_TAGNAME="bind";
	//значение указанное в поле xsl
	//шаблона для обработки Item
	public static final String UNIT_TAGNAME="item";
	//имя папки для включаемых итемов
	private final String ITEMS_PATH="items";


	//объект файл - корневая папка шаблонов
	private File     templateBase;
	//строка - id страницы для обработки
	private String     src;
	//строка - id части страницы для обработки
	private String     part;
	//хеш- таблица XSLT стилей
	private Hashtable  styles=new Hashtable();
	//XSLT процессор
	protected final  XSLProcessor xslt=new XSLProcessor();
	//бин - контента
	private ContentBean contentBean=new ContentBean();
	//бин - меню
	private MenuBean    menuBean=new MenuBean();
	//бин - биндов
	private BindBean bindBean=new BindBean();

	//включено ли кэширование скомпилированных html  файлов
	protected boolean caching = false;

	/* управление кешированием шаблонов */
	private boolean cachingTemplate = false;

	// кеш шаблонов
	private Hashtable cacheTemplates = new Hashtable();


	/**
	* Конструктор по умолчанию
	*/
	public CompilerPage() {
	}


	/**
	* возвращает имя страницы для которой делается преобразование
	* @return полное имя страницы. вид имя_site/все пути/имя_страницы
	*/

	public String getSrc() {
		return this.src;
	}

	/**
    * сохраняет имя открытого документа
    * @param src - полное имя страницы. вид имя_site/все пути/имя_страницы
    */

	public void setSrc(String src) {

		this.src = src;
	}

	/**
    * возвращает имя части страницы для которой делается преобразование
    * @return  имя части страницы
    */
	public String getPart() {
		return part;
	}

	/**
    * Устанавливает  для какой части страницы будет делаться преобразование
    * @param  part имя части для которой делается преобразование
    */
	public void setPart(String part) {
		this.part = part;
	}



	/**
		* включает кэширование компилированных документов
		*/
		public void setCaching(boolean flag) {
			caching = flag;
		}

	/**
		* включено ли кэширование компилированных документов
		*/
		public boolean getCaching() {
			return caching;
		}



		boolean isCachingTemplate() { return cachingTemplate; }

		/**
		* включение/выключение кэширование шаблонов
		* @param b boolean
		*/
		void setCachingTemplate(boolean b) {
			// Turning template caching off also empties the template cache, so enabling it again
			// starts from freshly parsed files.
			cachingTemplate = b;
			if(!b) clearCachingTemplate();
		}
		/**
		* очистка кеша
		*/
		void clearCachingTemplate() {
			cacheTemplates.clear();
		}


	/**
    * возвращает файл главной папки шаблона
    * @return файл  главной папки шаблона
    */

	public File getTemplateBase() {

		return this.templateBase;
	}

	/**
    * создает документ с элементами bind, item, menu и content
    *
    * @return xml документ с элементами bind, item, menu и content
    */
	private XMLDocument createDocument() throws WebViewException{

		// parseTemplate also resolves the template file and sets templateBase, which the
		// placeholder stages need for the items folder and stylesheet lookup, so it has to run
		// first.
		XMLDocument doc=parseTemplate();

		insertSpecialElement(doc);

		return doc;
	}
	/**
	 * Runs the four placeholder stages in a fixed order. Items go first because each later stage
	 * calls getElementsByTagName afresh, so content, menu and bind placeholders that arrive inside
	 * item files are filled too. A stage failure is logged and rethrown with that stage's prefix,
	 * and the later stages are skipped.
	 */
	private void insertSpecialElement(XMLDocument doc) throws WebViewException{
		try {
			insertUnits(doc);
		}
		catch (WebViewException  e) {
			LOG.error("Error insert units ",e);
			throw new WebViewException(InsertUnitsError+e.getMessage());
		}

		try {
			insertContents(doc);
		}
		catch (WebViewException  e) {
			LOG.error("Error insert content . Page id = "+getSrc(),e);
			throw new WebViewException(InsertContentError+e.getMessage());
		}


		try {
			insertMenu(doc);
		}
		catch (WebViewException e) {
			LOG.error("Error insert menu ",e);
			throw new WebViewException(InsertMenuError+e.getMessage());
		}

		try {
			insertBinds(doc);
		}
		catch (WebViewException e) {
			LOG.error("Error insert menu ",e);
			throw new WebViewException(InsertBindError+e.getMessage());
		}

		// Clears the flag that getXSLName raises when it turns param children into an xsl
		// attribute.
		if (oldFormatTemplate) {
			try {
				oldFormatTemplate = false;
			}
			catch (Exception e) {
				LOG.error("Error writing new template", e);
			}
		}
	}

	/**
	 * Parses the template without validation and keeps whitespace text nodes, so spacing in the
	 * template reaches the HTML. The stream is closed in finally even when parsing fails, and any
	 * failure becomes a WebViewException prefixed with TemplateStructureError.
	 */
	private XMLDocument parseTemplate() throws WebViewException{
		File strFile = getTemplateFile();
		XMLDocument doc = null;
		// Reset here so the flag reflects only this parse and the getXSLName calls that follow it.
		oldFormatTemplate = false;
		try {
			DOMParser parser = new DOMParser();
			parser.setValidationMode(XMLParser.NONVALIDATING);
			parser.setPreserveWhitespace(true);
			FileInputStream fis = new FileInputStream(strFile);
			try {
				parser.parse(fis);
			}
			finally {
				fis.close();
			}
			doc = parser.getDocument();

		}

		catch (Exception e) {
			LOG.error("Error parse template for part:"+part+" src:"+src, e);
			throw new WebViewException(TemplateStructureError+e.getMessage());
		}
		return doc;
	}

	/**
	 * Asks ViewStrucutreManager for the template of the current part and src and records its
	 * parent folder as templateBase. Structure errors and missing files are logged and turned into
	 * WebViewException, each with its own prefix.
	 */
	private File getTemplateFile() throws WebViewException{
		File strFile = null;
		try {
			strFile=ViewStrucutreManager.getViewStructurePath(part,src);
			LOG.debug("ViewStructureManagerPath:"+strFile.getAbsolutePath());
			templateBase = strFile.getParentFile();
		}
		catch (ViewStructureException e){
			LOG.error("Project structure corrupt!",e);
			throw new WebViewException(StructureCorrupt+e.getMessage());
		}
		catch (FileNotFoundException e) {
			LOG.error("Template file for part:"+part+" src:"+src+" not found! "+e.getMessage(),e);
			throw new WebViewException(TemplateNotFound+e.getMessage());
		}
		return strFile;
	}

	/**
	* сериализует документ и возвращает его как строку
	* @param doc XMLDocument
	*/
	private String writeDoc(XMLDocument doc) {
		// Writes only the element children of the root element, one after another, so the root tag
		// itself and any text or comments directly under it do not appear in the HTML. If writing
		// fails, the trace is printed and an empty string is returned.
		String html = "";
		StringWriter stringWriter = null;
		stringWriter= new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		OneLineXMLDocumentWriter dw=null;
        try {
			dw=new OneLineXMLDocumentWriter(printWriter);
			NodeList childNodes = doc.getDocumentElement().getChildNodes();
			for(int i=0;i<childNodes.getLength();i++ )
				if(childNodes.item(i) instanceof Element) {
					Element element = (Element)childNodes.item(i);
			        dw.write(element);
				}
			dw.close();
            html = stringWriter.toString();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return html;
	}

	/**
	* Формирует html из шаблона, добавляя к ссылкам на graphics
	* префикс с именем папки шаблона
	*/
	public String getHTMLwithChangeURI() throws WebViewException {
		// The template file is resolved even on a cache hit, because that call also sets
		// templateBase for the item and stylesheet steps.
		File strFile = getTemplateFile();
		XMLDocument doc = new XMLDocument();
		// The cache is keyed by the template File. It holds a deep copy taken after link rewriting
		// but before placeholders are filled, and a hit is cloned again, so filling placeholders
		// never changes the cached copy.
		if(isCachingTemplate() && cacheTemplates.containsKey(strFile)) {
			doc = (XMLDocument)((XMLDocument)cacheTemplates.get(strFile)).cloneNode(true);
		}
		else {//в кэше нет данного шаблона или кэширование отключено

			doc = parseTemplate();
			// Rewrites graphics links in the template itself before caching, so cached copies need
			// no second pass.
			walkTreeWithChangeAttrValue(doc.getDocumentElement());
			if(isCachingTemplate())
			cacheTemplates.put(strFile,doc.cloneNode(true));
		}

		insertSpecialElement(doc);
		return writeDoc(doc);
	}

	/**
	 * Walks the element descendants of n depth-first, leaving n itself unchanged, and hands each
	 * one to changeAttrValueIfNeeded. It only recurses into elements that have children.
	 */
	private void walkTreeWithChangeAttrValue(Node n) {

		NodeList childNodes = n.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE) {
				changeAttrValueIfNeeded((Element)child);
				if(child.getChildNodes().getLength() > 0)
				walkTreeWithChangeAttrValue(child);
			}
		}
	}
	/**
	 * Element names, compared ignoring case, whose link attributes may be rewritten.
	 */
	private final String tags[] = {
    "a", "area", "link", "img", "object", "input", "script", "table", "th", "td", "body"
	};

	/**
	 * Attributes checked on those elements; these names are compared exactly.
	 */
	private final String attrs[] = {
    "href", "src", "longdesc", "usemap", "classid", "codebase", "data", "background", "noborder"
	};

	/**
	 * For an element with a listed tag, each listed attribute whose value starts with graphics
	 * gets the template folder name and an underscore in front. With templateBase named main,
	 * src="graphics/logo.gif" becomes "main_graphics/logo.gif", while "img/graphics.gif" stays as
	 * it is.
	 */
	private void changeAttrValueIfNeeded(Element element) {
		for(int i = 0; i < tags.length; i++) {
			String tag = tags[i];
			if(!element.getNodeName().equalsIgnoreCase(tag))
			continue;
			for(int k = 0; k < attrs.length; k++) {
				String attr = attrs[k];
				if(element.getAttributes().getLength() > 0 && element.hasAttribute(attr)) {
					String oldValue = element.getAttribute(attr);
					if(oldValue.indexOf("graphics") == 0)
					element.setAttribute(attr, (new StringBuffer()).append(getTemplateBase().getName()).append("_").append(oldValue).toString());
				}
			}

			// An element name matches at most one tag, so the search stops at the first match.
			break;
		}

	}
 /**
	* Формирует из xml - шаблона в строку с html
	*
	* @return	Строку с содержимым шаблона
	*
	*/
	public String getHTML() throws WebViewException{
		// With caching on, a stored page named by getCacheFileName is returned without compiling.
		// A failure while reading that cache is only logged, and the page is then compiled afresh.
		// Unlike getHTMLwithChangeURI, this path leaves the template's own graphics links as they
		// are and rewrites only those inside inserted fragments.
		if(caching)
      try {
        if(CacheManager.getInstance().inCacheHTMLExists(getCacheFileName())) {
				  return CacheManager.getInstance().getHTMLfromCache(getCacheFileName());
        }
      }
      catch(IOException e) {
        LOG.error("Exeption message", e);
      }
		final XMLDocument doc=createDocument();
		String html = writeDoc(doc);

		// Stores the freshly compiled page, so later calls for the same src and part can skip
		// compilation.
		if(caching)
		CacheManager.getInstance().writeHTMLtoCache(getCacheFileName(),html);

		return html;
	}

  /**
   * Reads templates/errorPage.html under the project view folder in full, 1024 characters at a
   * time, using the platform default charset of FileReader. If the file is missing or unreadable,
   * it logs the error and returns the text Server error.
   */
  protected String getErrorPage()
  {
    try
    {
      File file = new File(BlazeProject.getInstance().getProjectPath() + File.separator + BlazeProject.getInstance().getProjectViewPath() + File.separator + "templates" + File.separator + "errorPage.html");
      FileReader fileReader = new FileReader(file);
      BufferedReader br = new BufferedReader(fileReader);
      try {
      StringBuffer sb = new StringBuffer();
      char[] ch = new char[1024];
      int n;
      while ((n = br.read(ch)) != -1) {
        sb.append(ch, 0, n);
      }
      return sb.toString();
      }
      finally {
        br.close();
      }
    }
    catch(IOException e1)
    {
      LOG.error("Exeption message", e1);
      return "Server error";
    }
  }

	/**
	* Заполняет template значениями из Item
	*
	* @param  doc  - обрабатываемый документ
	*/

	protected void insertUnits(final XMLDocument doc) throws WebViewException {
		// Item files live in an items folder next to the template. A missing folder is only
		// logged, so the failure shows up when the first item file cannot be opened.
		File itemsPath=new File(templateBase,ITEMS_PATH);
		 if(!itemsPath.exists())
		 {
			 LOG.debug("WARNING!!! Items path is not found!");
		 }

		 LOG.debug("items Path:"+itemsPath.toString());
		 // Holds the path of the item being loaded, so a failure reports that path as its message;
		 // it stays empty if no item was reached.
		 String src="";
		 try{

			NodeList unitList = doc.getElementsByTagName(UNIT_TAGNAME);
			for (int i=0;i<unitList.getLength();i++) {
				Node n=unitList.item(i);
				if (n.getNodeType()==Node.ELEMENT_NODE) {
					// Item placeholders without a src attribute are left in the document as they
					// are.
					if (((Element)n).hasAttribute("src"))  {
						src=itemsPath.getAbsolutePath()+File.separator+((Element)n).getAttribute("src");
						File f=new File(src);
						if(LOG.isDebugEnabled())
						LOG.debug(f.toString());
						FileInputStream fis=new FileInputStream(f);
						DOMParser parser = new DOMParser();
						// Item files are parsed with whitespace dropped, unlike the template.
						parser.setPreserveWhitespace(false);
						try {
							parser.parse(fis);
						}
						finally {
							fis.close();
						}
						XMLDocument unitDoc=parser.getDocument();
						// Graphics links inside the item are rewritten before it is copied in.
						walkTreeWithChangeAttrValue(unitDoc);
						Node parent=n.getParentNode();
						// The item's root element is deep-imported into doc, because nodes owned
						// by another document cannot be inserted directly; it then takes the
						// placeholder's place.
						Node result = ImportHelper.importNode(doc,unitDoc.getDocumentElement(),true);
						parent.insertBefore(result,n);
						parent.removeChild(n);
					}


				}
			}
		 }
		 catch(Exception e){
			// Any failure, including a missing file, is reduced to the item path, and
			// insertSpecialElement then puts InsertUnitsError in front of it.
			throw new WebViewException(src);
		 }
	}

	/**
    * Заполняет template значениями из Content
    *
    * @param  doc  - обрабатываемый документ
    */
	protected void insertContents(final XMLDocument doc) throws WebViewException {
		try{
		// Each content placeholder names its stylesheet through getXSLName. The page content for
		// getSrc is transformed with that stylesheet, and the resulting fragment, after graphics
		// link rewriting, replaces the placeholder.
		NodeList contentList = doc.getElementsByTagName(CONTENT_TAGNAME);
		for (int i=0;i<contentList.getLength();i++) {
			Node n=contentList.item(i);
			XSLStylesheet style=null;
			style=getXSLStylesheet(getXSLName(n));

			// The same page document is read again for every content placeholder; only the
			// stylesheet differs between them.
			XMLDocument contentDocument=contentBean.getDocument(getSrc());
			final XMLDocumentFragment result=
			xslt.processXSL(style,contentDocument);
			walkTreeWithChangeAttrValue(result);
			Node parent=n.getParentNode();
			parent.insertBefore(result,n);
			parent.removeChild(n);
		}
		}
		catch(WebViewException e){
			// A WebViewException from the stylesheet or ContentBean keeps its own message; other
			// exceptions get the insert content error prefix.
			throw e; //выбрасываем предыдущий WebViewExeption
		}
		catch(Exception e){
			throw new WebViewException("insert content error:: "+e.getMessage());
		}

	}


    /**
     * Menu document of the most recently processed menu placeholder, kept for getMenu. It is never
     * reset, so it stays from an earlier call when a page has no menu placeholder.
     */
    private XMLDocument lastMenu;

	/**
    * Вставляет меню
    *
    * @param  doc  - обрабатываемый документ
    */
	protected void insertMenu(final XMLDocument doc) throws WebViewException {
		try{
		NodeList menuList = doc.getElementsByTagName(MENU_TAGNAME);
		for (int i=0;i<menuList.getLength();i++) {
			Node n=menuList.item(i);
			XSLStylesheet style=null;
			style=getXSLStylesheet(getXSLName(n));
			// Without a menuid attribute, a null key is passed to MenuBean.readMenu.
			PrimaryKey pkMenu=null;
			if(n.getAttributes().getNamedItem("menuid")!=null)
				pkMenu = new PrimaryKey(n.getAttributes().getNamedItem("menuid").getNodeValue());
			XMLDocument menu = menuBean.readMenu(pkMenu,getSrc());
			lastMenu = menu;
			final XMLDocumentFragment result =
			xslt.processXSL(style,menu);
			walkTreeWithChangeAttrValue(result);
			Node parent=n.getParentNode();
			parent.insertBefore(result,n);
			parent.removeChild(n);
		}
		}
		catch(Exception e){
			// Every failure here, WebViewException included, is wrapped again with the insert menu
			// error prefix.
			throw new WebViewException("insert menu error:: "+e.getMessage());
		}
	}

	/**
	 * Returns null until this instance has processed a menu placeholder.
	 */
	public XMLDocument getMenu() {
		return lastMenu;
	}


	/**
    * Вставляет биндовые значения
    *
    * @param  doc  - обрабатываемый документ
    */
	protected void insertBinds(final XMLDocument doc) throws WebViewException {
		// Does the same replacement as for content, using the bind document for getSrc. Failures
		// print their trace and are wrapped with the insert binds error prefix.
		try{
		NodeList bindsList = doc.getElementsByTagName(BIND_TAGNAME);
		for (int i=0;i<bindsList.getLength();i++) {
			Node n=bindsList.item(i);
			XSLStylesheet style=null;
			style=getXSLStylesheet(getXSLName(n));
			XMLDocument binds=bindBean.getDocument(getSrc());
			final XMLDocumentFragment result =
			xslt.processXSL(style,binds);
			walkTreeWithChangeAttrValue(result);
			Node parent=n.getParentNode();
			parent.insertBefore(result,n);
			parent.removeChild(n);
		}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WebViewException("insert binds error:: "+e.getMessage());
		}
	}
	/**
	 * Resolves the template file the same way getTemplateFile does, then overwrites it with doc
	 * printed in the document's own encoding.
	 */
	private void writeTemplate(final XMLDocument doc) throws WebViewException, FileNotFoundException, IOException {
		File strFile = null;
		try {
			strFile=ViewStrucutreManager.getViewStructurePath(part,src);
			LOG.debug("ViewStructureManagerPath:"+strFile.getAbsolutePath());
			templateBase = strFile.getParentFile();
		}
		catch (ViewStructureException e){
			LOG.error("Project structure corrupt!",e);
			throw new WebViewException(StructureCorrupt+e.getMessage());
		}
		catch (FileNotFoundException e) {
			LOG.error("Template file for part:"+part+" src:"+src+" not found! "+e.getMessage(),e);
			throw new WebViewException(TemplateNotFound+e.getMessage());
		}
		FileOutputStream fos = new FileOutputStream(strFile);
		doc.print(fos, doc.getEncoding());
		fos.close();
	}

	/**
    * возвращает XSLT  стиль для обработки  документа
    *
    * @param xslName  имя xslt  стиля
    * @return XSLStyleSheet
    */
	protected XSLStylesheet getXSLStylesheet(String xslName) {

   	// Stylesheets are cached per instance under templateBase followed by the name in brackets, for
   	// example /site/main[menu.xsl]. The same name under different template folders therefore stays
   	// separate, and this class never empties the cache.
   	if (styles.containsKey(templateBase.toString()+"["+xslName+"]"))
			return (XSLStylesheet) styles.get(templateBase.toString()+"["+xslName+"]");

		if(LOG.isDebugEnabled())
		LOG.debug("XSLNAME = {"+xslName+"}");
		XSLStylesheet style = XSLManager.parseDefStyle(templateBase,xslName);

		styles.put(templateBase.toString()+"["+xslName+"]",style);

		return style;
	}

	/**
	 * Takes the stylesheet name from the xsl attribute. In the param-child form, it takes the
	 * param whose part equals the current part and falls back to a param with part *. For example,
	 * params part=left xsl=a.xsl and part=* xsl=b.xsl give a.xsl when part is left and b.xsl
	 * otherwise. In that form it also removes all children, writes the chosen name into an xsl
	 * attribute and raises oldFormatTemplate.
	 */
	protected String getXSLName(Node n) {
		String xslName = null;
		String xslNameAnyPart = "";
		if(n.getNodeType() == Node.ELEMENT_NODE) {
			Element elem = (Element)n;
			if(elem.getAttributes().getNamedItem("xsl") == null)
			{
				NodeList paramsNode = elem.getChildNodes();
				Node paramN;
				String part;
				int i;
				for(i = 0; i < paramsNode.getLength(); i++)
				{
					paramN = paramsNode.item(i);
					if(paramN.getNodeType() == Node.ELEMENT_NODE && paramN.getNodeName().equals("param"))
					{
						part = paramN.getAttributes().getNamedItem("part").getNodeValue();
						if(part.equals("*"))
						xslNameAnyPart = paramN.getAttributes().getNamedItem("xsl").getNodeValue();
						else
						if(part.equals(getPart()))
						xslName = paramN.getAttributes().getNamedItem("xsl").getNodeValue();
					}
				}

				// item(0) is removed again and again; the child list is live and shrinks with each
				// removal, so the loop ends once the element has no children left.
				i = 0;
				while(i < paramsNode.getLength())
				elem.removeChild(paramsNode.item(i));
				if(xslName == null)
				xslName = xslNameAnyPart;
				elem.setAttribute("xsl", xslName);
				oldFormatTemplate = true;
			} else
			{
				xslName = elem.getAttribute("xsl");
			}
		}
		// A non-element node yields an empty name.
		if(xslName == null)
		return xslNameAnyPart;
		else
		return xslName;
	}

	private static class OldFormatTemplateException extends Exception {
		private final CompilerPage compilerPage;
		public OldFormatTemplateException(CompilerPage compilerPage) {
			this.compilerPage = compilerPage;
		}
	}
  /**
   * Raised by getXSLName and cleared by parseTemplate and insertSpecialElement.
   */
  private boolean oldFormatTemplate = false;

	/**
	 * Cache entry name built from src and part: src 12 and part left give src_12_part_left.html.
	 */
	private String getCacheFileName(){
		return "src_"+getSrc()+"_part_"+getPart()+".html";
	}

}
