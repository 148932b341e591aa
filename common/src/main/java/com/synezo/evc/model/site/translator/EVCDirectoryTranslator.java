/*
 * Maps an EVCDirectory to an "evc-dir" element whose text is the directory's system file name and
 * rebuilds it from that text. Saving also records the directory in the utilities' used-file list,
 * and loading binds the new directory to the utilities' file manager.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.files.EVCDirectory;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class EVCDirectoryTranslator implements IElementTranslator<EVCDirectory> {

    protected static EVCDirectoryTranslator et = null;

    /**
     * Implements the singleton pattern.
     */
    public static EVCDirectoryTranslator getInstance() {
        if (et == null) {
            et = new EVCDirectoryTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(EVCDirectory element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element evcImageElem = new Element("evc-dir");

        evcImageElem.setText(element.getSystemFileName());
        // Registers the directory as a used file as a side effect of saving, so each save of a
        // directory adds it to that list.
        utils.addUsedFile(element);

        return evcImageElem;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public EVCDirectory loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        // Only the element text is read, so the parent object is ignored and the directory is
        // created from the saved file name and the current file manager.
        return new EVCDirectory(me.getText(), utils.getFileManager());
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List<EVCDirectory> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }

}
