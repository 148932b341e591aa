/*
 * Creates an EVCDocument named by the element's unescaped name attribute and backed by the
 * translators' file manager; BrowserItemLoader uses it for file content.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class EVCDocumentFileLoader {

	public static EVCDocument loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        String filename = me.getAttributeValue("name");
        return new EVCDocument(XMLUtils.unescapeXml(filename),utils.getFileManager());
	}

}
