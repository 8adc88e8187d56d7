/*
 * Supplies the XML content document of a page. It looks up the page id in the site structure from
 * LocaleStorage, loads the document named by that entry's src_id, and rewrites the document's
 * internal links into page and file paths. The parsed site structure is kept after first use, and
 * getHTML prints the result as text.
 */
package com.alee.blaze.cm.htmlGenerator;

import com.alee.blaze.cm.LocaleStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.apache.xpath.XPathAPI;
import org.xml.sax.SAXException;

public class ContentBean
{
  private static final Category LOG = Category.getInstance("com.alee.blaze.cm.htmlGenerator.ContentBean");
  private static String CONTENT_XSL = "content";
  private String src;
  private LocaleStorage storage;
  /**
   * Root of the site structure, parsed when first needed and reused for the life of this bean, so
   * later changes to the structure file are not seen.
   */
  Element siteNode;

  public ContentBean()
  {
    storage = LocaleStorage.getInstance();
    siteNode = null;
  }

  public String getSrc()
  {
    return src;
  }

  public void setSrc(String src)
  {
    this.src = src;
  }

  public XMLDocument getDocument()
    throws WebViewException
  {
    return getDocument(getSrc());
  }

  public XMLDocument getDocument(String src)
    throws WebViewException
  {
    return readContent(src);
  }

  /**
   * Returns Document not found for a null document and the printed XML otherwise; print failures
   * become WebViewException with a ContentBean error prefix.
   */
  public String getHTML()
    throws WebViewException
  {
    try
    {
      XMLDocument doc = getDocument();
      if(doc == null) {
        return "Document not found";
      } else
      {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        doc.print(printWriter);
        return stringWriter.toString();
      }
    }
    catch(WebViewException e) {
      throw e;
    }
    catch(IOException e) {
      throw new WebViewException((new StringBuffer()).append("ContentBean error: ").append(e.getMessage()).toString());
    }
  }

  private Element getSiteNode()
    throws FileNotFoundException, IOException, SAXException
  {
    if(siteNode == null)
    siteNode = storage.parseXMLFile(storage.getStructureSite()).getDocumentElement();
    return siteNode;
  }

  // строит строковый литерал XPath, безопасный для любых кавычек в значении
  private static String toXPathLiteral(String value)
  {
    // String.valueOf turns null into the text null. A value without apostrophes is wrapped in
    // apostrophes; one with apostrophes but no double quotes is wrapped in double quotes.
    String text = String.valueOf(value);
    if(text.indexOf('\'') < 0)
    return (new StringBuffer()).append("'").append(text).append("'").toString();
    if(text.indexOf('"') < 0)
    return (new StringBuffer()).append("\"").append(text).append("\"").toString();
    // When both kinds of quote occur, the value is split at apostrophes and rebuilt with concat,
    // so a'b"c becomes concat('a', "'", 'b"c'). The -1 limit keeps trailing empty pieces, so a
    // final apostrophe is not lost.
    StringBuffer sb = new StringBuffer("concat(");
    String[] pieces = text.split("'", -1);
    for(int i = 0; i < pieces.length; i++)
    {
      if(i > 0)
      sb.append(", \"'\", ");
      sb.append("'").append(pieces[i]).append("'");
    }
    return sb.append(")").toString();
  }

  private XMLDocument readContent(String id)
    throws WebViewException
  {
    if(LOG.isDebugEnabled())
    LOG.debug((new StringBuffer()).append("-- Content -- item = [").append(id).append("]").toString());
    try
    {
      XMLDocument doc;
      String src;
      Element siteNode = getSiteNode();
      // Finds the first element anywhere in the structure whose id equals the requested id; an
      // unknown id is an error.
      Element leaf = (Element)XPathAPI.selectSingleNode(siteNode, (new StringBuffer()).append("//*[@id=").append(toXPathLiteral(id)).append("]").toString());
      if(leaf == null) {
        throw new WebViewException((new StringBuffer()).append("Content with id = ").append(id).append(" not found").toString());
      }
      src = leaf.getAttribute("src_id");
      doc = LocaleStorage.getInstance().parseXMLFile(LocaleStorage.getInstance().getDocument(src), true);
      NodeList aElements = doc.getElementsByTagName("a");
      for(int i = 0; i < aElements.getLength(); i++)
      {
        Element aHref = (Element)aElements.item(i);
        // Links without href, and hrefs that use neither scheme below, are left as they are.
        if(!aHref.hasAttribute("href"))
        continue;
        String href = aHref.getAttribute("href");
        if(href.regionMatches(0, "blaze://", 0, "blaze://".length()))
        {
          String idObj = href.substring("blaze://".length());
          aHref.setAttribute("href", (new StringBuffer()).append(idObj).append(".html").toString());
          continue;
        }
        if(href.regionMatches(0, "blazeFile://", 0, "blazeFile://".length()))
        {
          String idFileObj = href.substring("blazeFile://".length());
          // blazeFile ids are looked up in the same structure. The entry's src path goes under
          // files with backslashes turned into slashes, so docs\a.pdf becomes files/docs/a.pdf; an
          // unknown id gives notFound.html.
          Element file = (Element)XPathAPI.selectSingleNode(siteNode, (new StringBuffer()).append("//*[@id=").append(toXPathLiteral(idFileObj)).append("]").toString());
          if(file == null)
          {
            aHref.setAttribute("href", "notFound.html");
            continue;
          }
          String srcFileObj = file.getAttribute("src");
          aHref.setAttribute("href", (new StringBuffer()).append("files").append("/").append(srcFileObj.replace('\\', '/')).toString());
        }
      }

      return doc;
    }
    catch(Exception e) {
      LOG.error("Exeption message", e);
      throw new WebViewException((new StringBuffer()).append("ContentBean error: ").append(e.getMessage()).toString());
    }
  }
}
