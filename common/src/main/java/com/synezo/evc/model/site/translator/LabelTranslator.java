package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

/**
 * Maps a Label to and from a "label" element with its id, text and style.
 */
public class LabelTranslator implements IElementTranslator<Label> {
	
	protected static LabelTranslator et = null;
	
	/**
	 * Returns the instance
	 * 
	 * @return The LabelTranslator static instance.
	 */
	public static LabelTranslator getInstance(){
		if (et==null)
			et=new LabelTranslator();
		return et;
    }
	
	/**
	 * Translates a Label into a proper label element.
	 * 
	 * @param element the label to be translated.
	 * @return The Element with a proper label xml structure.
	 */
	public Element getElementObject(Label element,TranslatorsUtilities utils) throws MalformedSiteXml {
		Element textBoxElem = new Element("label");
		textBoxElem.setAttribute("id",element.getUuid());
		
		Element contentTextBox=new Element("text");
		// Text is escaped here and unescaped in loadObject. The two calls must change together, or
		// label text will differ after a save and load.
		contentTextBox.setText(XMLUtils.escapeXml(element.getText()));
		textBoxElem.addContent(contentTextBox);
		
		textBoxElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(),utils));
		
		return textBoxElem;
	}
	
	public Label loadObject(Element me, Object parentObject, TranslatorsUtilities utils){
		//Create a label object
		Label tb=new Label((AbstractItemGroup)parentObject);
		//set text
		tb.setText(XMLUtils.unescapeXml(me.getChildText("text")));
		// Unlike ImageContent, the label is registered before its style is loaded, so the style
		// translator already sees it in the project.
		tb.setUuid(me.getAttributeValue("id"));
		//Map the new IElement in the current site
		utils.addElementToCurrentProject(me.getAttributeValue("id"), tb);
		
		//Assign LNF
		tb.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"),tb,utils));
			
		return tb;
	}

	@Override
	public List<Label> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
		return null;
	}


}
