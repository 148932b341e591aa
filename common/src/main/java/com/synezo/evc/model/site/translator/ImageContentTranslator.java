/*
 * Converts an ImageContent to and from an "image" XML element and back. The element holds the id
 * attribute, optional "object" and "field" children naming a business-object attribute, at most
 * one image child with its "original-name", and the look-and-feel element. Writing hands the
 * nested image and the style to EVCImageTranslator and LookNFeelTranslator. Loading goes the other
 * way and resolves the object and field through the project's business objects manager. It then
 * registers the new ImageContent in the current project under its id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class ImageContentTranslator implements IElementTranslator<ImageContent> {

	/**
	 * Shared instance, created on the first getInstance call and reused by every later call.
	 */
	protected static ImageContentTranslator et = null;

	public static ImageContentTranslator getInstance(){
		if (et==null)
			et=new ImageContentTranslator();
		return et;
    }

	@Override
	public Element getElementObject(ImageContent element, TranslatorsUtilities utils) throws MalformedSiteXml {
		Element imageContentElem=new Element("image");
		imageContentElem.setAttribute("id",element.getUuid());

		// Both children come from the same attribute: "object" is the name of the attribute's data
		// master and "field" is the attribute's own name.
		if (element.getObjectAttribute()!=null){
			Element objectElem=new Element("object");
			objectElem.setText(element.getObjectAttribute().getDataMaster().getName());
			imageContentElem.addContent(objectElem);

			Element attributeElem=new Element("field");
			attributeElem.setText(element.getObjectAttribute().getName());
			imageContentElem.addContent(attributeElem);
		}

		// Only one image is written: the main image is preferred, and the auxiliary image is
		// written only when there is no main image.
		if (element.getEVCImage()!=null){
			imageContentElem.addContent(EVCImageTranslator.getInstance().getElementObject(element.getEVCImage(), "image-name",utils));
			Element originalElem=new Element("original-name");
			originalElem.setText(element.getEVCImage().getNameOriginal());
			imageContentElem.addContent(originalElem);
		}else if (element.getAuxImage()!=null){
			imageContentElem.addContent(EVCImageTranslator.getInstance().getElementObject(element.getAuxImage(), "auxImage",utils));
			Element originalElem=new Element("original-name");
			originalElem.setText(element.getAuxImage().getNameOriginal());
			imageContentElem.addContent(originalElem);

		}

		imageContentElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(),utils));

		return imageContentElem;
	}

	@Override
	public ImageContent loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
		// Every child is read up front; getChildText and getChild return null for an absent child,
		// and each branch below checks for that.
		String uuid=me.getAttributeValue("id");
		String objectName=me.getChildText("object");
		String objectAttName=me.getChildText("field");
		Element image=me.getChild("image-name");
		Element auxImage=me.getChild("auxImage");
		Element originalName=me.getChild("original-name");


		// parentObject must be an AbstractItemGroup, or the cast throws ClassCastException.
		ImageContent ic=new ImageContent((AbstractItemGroup)parentObject);
		ic.setUuid(uuid);
		// Same precedence as on write. original-name is applied to whichever image is loaded.
		if (image!=null){

			EVCImage img=EVCImageTranslator.getInstance().loadObject(image, null, utils);
			if (originalName!=null)
				img.setNameOriginal(originalName.getText());
			ic.setEVCImage(img);
		}else if (auxImage!=null){
			EVCImage aux=EVCImageTranslator.getInstance().loadObject(auxImage, null, utils);
			if (originalName!=null)
				aux.setNameOriginal(originalName.getText());
			ic.setAuxImage(aux);
		}

		// The binding is restored only when "field" is present and "object" is non-empty. If the
		// object or its attribute cannot be found, loading stops with MalformedSiteXml and nothing
		// is registered.
		if (objectAttName!=null && objectName!=null && objectName.length()>0){
			BusinessObject businesObject=utils.getProject().getBusiness_objects_manager().getBusinessObject(objectName);
			if (businesObject==null)
				throw new MalformedSiteXml("Object "+objectName+" doesn't exist");

			ObjectAttribute attribute=businesObject.getObjectAttribute(objectAttName);
			if (attribute==null)
				throw new MalformedSiteXml("Object "+objectName+" does not have the attribute "+objectAttName);
			ic.setObjectAttribute(attribute);
		}


		// The look and feel is read from the "style" child after the ImageContent exists, because
		// the new object is passed in as its owner.
		ic.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"),ic,utils));


		ic.setParentItemGroup((AbstractItemGroup)parentObject);
		//Map the new IElement in the current site
		utils.addElementToCurrentProject(me.getAttributeValue("id"), ic);
		return ic;
	}

	@Override
	public List<ImageContent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
		return null;
	}



}
