/*
 * Converts an EVCDocument to and from an "evc-file" XML element whose text is the document's
 * system file name. Writing the element also records the document as a used file in the given
 * TranslatorsUtilities. Reading builds a new EVCDocument from the element text and the file
 * manager taken from those utilities.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

/**
 * Translator for EVCDocument objects.
 * 
 */
public class EVCDocumentFileTranslator implements IElementTranslator<EVCDocument> {

    /**
     * Singleton implementation of the translator
     */
    protected static EVCDocumentFileTranslator et = null;

    /**
     * Singleton getter method
     * @return The instance of this class
     */
    public static EVCDocumentFileTranslator getInstance() {
        // Creates the shared instance on the first call and returns that same instance on later
        // calls.
        if (et == null) {
            et = new EVCDocumentFileTranslator();
        }
        return et;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public Element getElementObject(EVCDocument element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element evcImageElem = new Element("evc-file");
        // Only the system file name is stored, and loadObject passes it back to the EVCDocument
        // constructor, so the round trip rests on that name alone.
        evcImageElem.setText(element.getSystemFileName());
        // Add the file to currently exported files
        utils.addUsedFile(element);
        return evcImageElem;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public EVCDocument loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        // load document
        return new EVCDocument(me.getText(), utils.getFileManager());

    }

    /**
     *{@inheritDoc}
     */
    @Override
    public List<EVCDocument> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        // No list form is read here, so callers get null rather than an empty list.
        return null;
    }

}
