package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

/**
 * Translates a button element. Its label is the "text-box-info" attribute of the
 * "text-box-content" child.
 */
public class ButtonLoader {
	
	/**
	 * Build a Button from an XML Element.
	 * 
	 * @param me XML Element
	 * @param parentObject parent object.
	 * @param utils	Translators utilities
	 * @return Button object
	 */
	public static Button loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
		
		// first off, create our object
		// load data into it
		Button tb = new Button((AbstractItemGroup)parentObject);
		Element textBoxContent = me.getChild("text-box-content");
		tb.setText(XMLUtils.unescapeXml(textBoxContent.getAttributeValue("text-box-info")));
		
		// Load UUID
		tb.setUuid(me.getAttributeValue("id"));
		// The uuid must be set before this call because it is the key in the project map. The
		// button is registered before its look and feel is loaded.
		utils.addElementToCurrentProject(tb.getUuid(),tb);
		
		// Load look and feel in the tb
        Element lookNFeel = me.getChild("style");
        tb.setLookNFeel(LookNFeelLoader.loadObject(lookNFeel, tb, utils));
		
		return tb;
	}

}
