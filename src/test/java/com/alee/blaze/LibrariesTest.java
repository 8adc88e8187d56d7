/*
 * Checks that the Oracle XML parser, Xalan's XPathAPI, JAXP and the program's configuration and
 * language loading work together on the test classpath.
 */
package com.alee.blaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alee.tools.runtime.DeploymentFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.xml.parser.v2.DOMParser;

import org.apache.xpath.XPathAPI;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The build's libraries work together: the Oracle parser, log4j 1.1, Xalan's XPath and JAXP. */
public class LibrariesTest {

    @Test
    public void deployerAndLanguageFileAreReadThroughTheOracleParser() throws Exception {
        // Writes a minimal conf root: paths.xml maps the property lang to the folder "lang", and
        // lang/English.xml defines cm.menu.file.
        File conf = Files.createTempDirectory("conf").toFile();
        new File(conf, "lang").mkdirs();
        Files.write(new File(conf, "paths.xml").toPath(),
                "<context>\n  <property name=\"lang\" value=\"lang\"/>\n</context>\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(conf, "lang/English.xml").toPath(),
                "<language>\n  <cm>\n    <menu>\n      <value name=\"file\" value=\"File\"/>\n    </menu>\n  </cm>\n</language>\n"
                        .getBytes(StandardCharsets.UTF_8));
        DeploymentFactory.setConfRoot(conf);

        // The relative value "lang" comes back as the canonical path of the folder under the conf
        // root.
        assertEquals(new File(conf, "lang").getCanonicalPath(), DeploymentFactory.getByName("paths").getPathProperty("lang"));
        LanguageManager.loadLanguage();
        assertEquals("File", LanguageManager.getValue("cm.menu", "file"));
        // A key that the language file does not hold gives the text "Error" instead of null or an
        // exception.
        assertEquals("Error", LanguageManager.getValue("cm.menu", "none"));
    }

    @Test
    public void xpathRunsOverOracleDocumentsAndJaxpStillParses() throws Exception {
        DOMParser parser = new DOMParser();
        parser.parse(new ByteArrayInputStream("<site><part id=\"p1\"><leaf id=\"d2\"/></part></site>".getBytes(StandardCharsets.UTF_8)));
        Document doc = parser.getDocument();
        // The XPath query runs over the DOM built by the Oracle parser and finds the leaf by its
        // id attribute.
        Element leaf = (Element) XPathAPI.selectSingleNode(doc, "//*[@id='d2']");
        assertEquals("leaf", leaf.getTagName());

        // JAXP's default builder is created after the Oracle parser has been used, to check it
        // still parses a plain document.
        Document jaxp = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<a><b/></a>".getBytes(StandardCharsets.UTF_8)));
        assertNotNull(jaxp.getDocumentElement().getFirstChild());
    }
}
