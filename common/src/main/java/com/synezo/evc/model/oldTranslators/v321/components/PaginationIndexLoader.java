/*
 * Builds a PaginationIndex in its parent container, links it to the data view named by
 * "listAssociated" when one is given, then sets its uuid and style and registers it under its id.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

/**
 *
 * Cargador de indices de paginacion.
 */
public class PaginationIndexLoader {

    /**
     * Carga el objeto a través de su elemento
     *
     *
     * @param me
     * @param parentObject
     * @param utils
     * @return PaginationIndex
     */
    public static PaginationIndex loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        PaginationIndex index = new PaginationIndex((ComponentContainer) parentObject);
        String uuidGrid = me.getAttributeValue("listAssociated");
        // The lookup happens now, so the associated list must already be loaded and registered;
        // listAssociated is optional.
        if (uuidGrid != null) {
            index.setDataView((AbstractDataView) utils.getElementFromCurrentProject(uuidGrid));
            // The link goes both ways: the index holds the view, and the view adds the index to
            // its components.
            index.getDataView().addComponent(index);
        }

        index.setUuid(me.getAttributeValue("id"));

        index.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), index, utils));

        utils.addElementToCurrentProject(me.getAttributeValue("id"), index);

        return index;
    }
}
