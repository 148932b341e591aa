/*
 * Converts an ImageMap to and from an "image-map" element that carries only the id attribute and
 * the look-and-feel element. Loading builds the map under its parent group, restores the id and
 * the "style" child, and registers the map in the current project under that id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class ImageMapTranslator implements IElementTranslator<ImageMap>{


	/**
	 * Shared instance, created lazily by getInstance and reused afterwards.
	 */
	protected static ImageMapTranslator et = null;

	public static ImageMapTranslator getInstance(){
		if (et==null)
			et=new ImageMapTranslator();
		return et;
    }

	@Override
	public Element getElementObject(ImageMap element, TranslatorsUtilities utils) throws MalformedSiteXml {
		Element imageContentElem=new Element("image-map");
		imageContentElem.setAttribute("id",element.getUuid());

		// The look and feel is the only content written, so it is the only state restored by
		// loadObject.
		imageContentElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(),utils));

		return imageContentElem;
	}

	@Override
	public ImageMap loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
		// parentObject must be an AbstractItemGroup; any other type makes the cast throw
		// ClassCastException.
		ImageMap imageMap=new ImageMap((AbstractItemGroup)parentObject);
		imageMap.setUuid(me.getAttributeValue("id"));
		// The new map is passed as owner, so it has to be built before its style is loaded.
		imageMap.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"),imageMap,utils));
		imageMap.setParentItemGroup((AbstractItemGroup)parentObject);
		//Map the new IElement in the current site
		utils.addElementToCurrentProject(me.getAttributeValue("id"), imageMap);
		return imageMap;
	}

	@Override
	public List<ImageMap> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
		return null;
	}



}
