/*
 * Converts image-map components to and from JDOM "image-map" elements that hold an id attribute
 * and a nested style child. toElement and fromElement work with ProjectState for the
 * ComponentRefTranslator contract. getElementObject and loadObject do the same for ImageMap
 * objects through TranslatorsUtilities and LookNFeelTranslator. Both readers register the object
 * they build under its id, so later references can resolve it.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageMapComponent;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class ImageMapTranslator implements ComponentRefTranslator<ImageMapComponent> {

	protected static ImageMapTranslator instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ImageMapTranslator getInstance() {
		if (instance == null) {
			instance = new ImageMapTranslator();
		}
		return instance;
	}

	@Override
	public Element toElement(ImageMapComponent component, List<Exception> documentWriteErrors, ProjectState solvedReferences) throws SiteXmlSchemaException {
		Element elem = new Element("image-map");
		DocumentWriter.writeId(component, elem, documentWriteErrors, solvedReferences);
		// fromElement reads the style back from a child named "style", so the style translator's
		// element has to use that name.
		elem.addContent(LookAndFeelStyleTranslator.getInstance().toElement(component.getStyle(), documentWriteErrors, solvedReferences));

		return elem;
	}

	@Override
	public ImageMapComponent fromElement(Element elem, Object parent, ProjectState solvedReferences) {
		// The parent must be a ComponentContainer, or the cast throws ClassCastException.
		ImageMapComponent itemComponent = new ImageMapComponent((ComponentContainer) parent);
		itemComponent.setUuid(elem.getAttributeValue("id"));

		itemComponent.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(elem.getChild("style"), itemComponent, solvedReferences));
		itemComponent.setParent((ComponentContainer) parent);
		// Registering under the same id used for the uuid lets later lookups through
		// solvedReferences find this component. A missing id yields null for both.
		solvedReferences.putElement(elem.getAttributeValue("id"), itemComponent);

		return itemComponent;
	}

	@Override
	public List<ImageMapComponent> fromElementList(Element elem, Object parent, ProjectState solvedReferences) {
		return null;
	}

	/* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
	   IItemTranslator writes and reads a classic image map through these. */

	public Element getElementObject(ImageMap element, TranslatorsUtilities utils) throws MalformedSiteXml {
		Element imageContentElem = new Element("image-map");
		imageContentElem.setAttribute("id", element.getUuid());
		imageContentElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
		return imageContentElem;
	}

	public ImageMap loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
		// Unlike fromElement, this path requires the parent to be an AbstractItemGroup.
		ImageMap imageMap = new ImageMap((AbstractItemGroup) parentObject);
		imageMap.setUuid(me.getAttributeValue("id"));
		imageMap.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), imageMap, utils));
		imageMap.setParentItemGroup((AbstractItemGroup) parentObject);
		// Records the map in the current project under its id, as putElement does in fromElement.
		utils.addElementToCurrentProject(me.getAttributeValue("id"), imageMap);
		return imageMap;
	}
}
