/*
 * Builds the search result page as an HTML string from a template file. getHTML locates the search
 * template through ViewStrucutreManager and parses it into a DOM. It then lets the inherited
 * CompilerPage steps fill that document in place, and prints it back to text. Each failure along
 * the way is logged and answered with getErrorPage() rather than a thrown exception. searchWord is
 * only held here for callers to set and read.
 */
package com.alee.blaze.cm.htmlGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Category;

/**
 * CompilerPage variant intended for making search page.
 */
public class SearchResultPage extends CompilerPage {
    private static final Category LOG = Category.getInstance(SearchResultPage.class);

    private final String SEARCH_TAGNAME = "searchResult";
    private SearchBean searchBean = new SearchBean();


    private String searchWord;

    /**
     * Method returns HTML of the configurated page
     */
    public String getHTML() {
        File strFile = null;
        XMLDocument doc = null;
        try {
            // Uses the rules file's searchstructure template, or the "searchResult" entry when
            // none is set; an unknown or absent file returns the error page.
            strFile = ViewStrucutreManager.getSearchResultPath();
        } catch (FileNotFoundException e) {
            LOG.error("Exeption message",e);
            return getErrorPage();
        }

        StringWriter stringWriter = null;
        try {
            DOMParser parser = new DOMParser();
            parser.setValidationMode(DOMParser.NONVALIDATING);
            // Keeping whitespace lets the template's text layout survive into the printed page.
            parser.setPreserveWhitespace(true);
            FileInputStream in = new FileInputStream(strFile);
            // The finally block closes the stream even when parsing throws.
            try {
                parser.parse(in);
            } finally {
                in.close();
            }

            doc = parser.getDocument();

            // Each step edits the same document in place, so the order matters; the search result
            // is inserted last, after menu and binds.
            insertUnits(doc);

            insertContents(doc);

            insertMenu(doc);
            insertBinds(doc);
            insertSearchResult(doc);


        } catch (Exception e) {
            LOG.error("Exeption message",e);
            return getErrorPage();
        }
        try {
            stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            doc.print(printWriter);
        } catch (IOException e) {
            LOG.error("Exeption message",e);
            return getErrorPage();
        }
        return stringWriter.toString();
    }


    /**
     * Method for inserting the result of the search
     * @param doc <code>XMLDocument</code>
     */
    private void insertSearchResult(XMLDocument doc) throws WebViewException {
    	
    }

    /**
     * Getter that returns the search word
     * @return the search word
     */
     public String getSearchWord() {
         return searchWord;
     }

     public void setSearchWord(String searchWord) {
         this.searchWord = searchWord;
     }
}
