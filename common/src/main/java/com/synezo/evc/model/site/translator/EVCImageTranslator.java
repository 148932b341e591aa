package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

/**
 * Translator for EVCImage objects.
 * 
 */
public class EVCImageTranslator implements IElementTranslator<EVCImage> {

    /**
     * Singleton implementation of the translator
     */
    protected static EVCImageTranslator et = null;

    /**
     * Singleton getter method
     * @return The instance of this class
     */
    public static EVCImageTranslator getInstance() {
        if (et == null) {
            et = new EVCImageTranslator();
        }
        return et;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public Element getElementObject(EVCImage element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // Fixed tag for this type. The three-argument overload writes the same content under
        // another tag name.
        return getElementObject(element, "evc-image", utils);
    }
    
    /**
     * Returns the object in xml as an Element
     * This is specific form the interface in order to have the element in this class with another name to use in the subclasses.
     * 
     * @param element The element that needs translation
     * @param tag Tag Name for the img object
     * @param utils TranslatorsUtilities object
     * @return The Xml element representing the object
     * @throws MalformedSiteXml MalformedSiteXml  if something goes wrong
     * 
     */
    public Element getElementObject(EVCImage element, String tag, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The body is just the system file name. loadObject does not check the tag name, so images
        // written under any tag load the same way.
        Element evcImageElem = new Element(tag);
        evcImageElem.setText(element.getSystemFileName());

        // Add the file to currently exported files
        utils.addUsedFile(element);
        return evcImageElem;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public EVCImage loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        // load image
        String nameImage = me.getText();
        // The file name is the only data written by getElementObject, so it is all the image is
        // rebuilt from.
        return new EVCImage(nameImage, utils.getFileManager());
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public List<EVCImage> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        // Returns null rather than an empty list.
        return null;
    }

}
