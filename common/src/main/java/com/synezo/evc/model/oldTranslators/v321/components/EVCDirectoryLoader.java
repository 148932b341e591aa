/*
 * Creates an EVCDirectory named by the element's unescaped name attribute and backed by the
 * translators' file manager; nothing is registered in the project.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.files.EVCDirectory;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class EVCDirectoryLoader {
	
	public static EVCDirectory loadObject(Element me, Object parentObject, TranslatorsUtilities utils)
	{
        String filename = me.getAttributeValue("name");
        return new EVCDirectory(XMLUtils.unescapeXml(filename),utils.getFileManager());
	}

}
