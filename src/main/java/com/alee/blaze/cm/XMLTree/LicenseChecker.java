/*
 * Parses license.xml from the deployment configuration root with the Oracle DOM parser and passes
 * the document to checkLicense. Parse and I/O failures are caught and ignored, so construction
 * never throws for them.
 */
package com.alee.blaze.cm.XMLTree;

import com.alee.tools.runtime.DeploymentFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LicenseChecker {
	public LicenseChecker() {
		try {
			File license = new File(DeploymentFactory.getConfRoot(),"license.xml");
			DOMParser parser = new DOMParser();
			parser.parse( new FileInputStream( license));
			XMLDocument document = parser.getDocument();
			checkLicense( document);
		} catch(SAXException se) {
		} catch(IOException ie) {
		}
	}

	/**
	 * Returns false as soon as any of the user, expired or product elements is missing; otherwise
	 * it takes the first element of each tag.
	 */
	private boolean checkLicense( XMLDocument doc) {
		NodeList userNL = doc.getElementsByTagName("user");
		NodeList timeNL = doc.getElementsByTagName("expired");
		NodeList prodNL = doc.getElementsByTagName("product");
		if (userNL.getLength() == 0 || timeNL.getLength() == 0 ||
				prodNL.getLength() == 0) {
			return false;
		}
		Element user = (Element)userNL.item(0);
		Element timeExpired = (Element)timeNL.item(0);
		Element product = (Element)prodNL.item(0);

		return false;
	}
}
