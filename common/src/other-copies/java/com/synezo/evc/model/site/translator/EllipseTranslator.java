/*
 * Converts an Ellipse to an "ellipse" element with its uuid as the "id" attribute and one nested
 * look-and-feel element, and converts such an element back. IItemTranslator sends both the Ellipse
 * objects and the "ellipse" elements it meets to this class. Loading rebuilds the look and feel
 * from the "style" child and registers the new ellipse in the current project under the same id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom.Element;

/**
 * Translator for Ellipse objects.
 * 
 */
public class EllipseTranslator implements IElementTranslator<Ellipse> {

    /**
     * Singleton implementation of the translator
     */
    protected static EllipseTranslator et = null;

    /**
     * Singleton getter method
     * @return The instance of this class
     */
    public static EllipseTranslator getInstance() {
        if (et == null) {
            et = new EllipseTranslator();
        }
        return et;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public Element getElementObject(Ellipse element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element ellipseElem = new Element("ellipse");
        // loadObject reads this attribute back both as the uuid and as the project registration
        // key.
        ellipseElem.setAttribute("id", element.getUuid());
        // Look n feel
        ellipseElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return ellipseElem;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public Ellipse loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // parentObject must be an AbstractItemGroup or null, because any other type makes this
        // cast throw ClassCastException.
        Ellipse ellipse = new Ellipse((AbstractItemGroup) parentObject);
        ellipse.setUuid(parent.getAttributeValue("id"));
        // Load look n feel
        ellipse.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(parent.getChild("style"), ellipse, utils));
        // The registration key is the raw "id" attribute, the same value set as the uuid two lines
        // above.
        utils.addElementToCurrentProject(parent.getAttributeValue("id"), ellipse);
        return ellipse;

    }

    /**
     *{@inheritDoc}
     */
    @Override
    public List<Ellipse> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        // Lists of ellipses are not read by this translator, so the result is null.
        return null;
    }

}
