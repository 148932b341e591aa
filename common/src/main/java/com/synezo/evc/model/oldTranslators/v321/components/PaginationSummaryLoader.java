/*
 * Builds a PaginationSummary, links it both ways to the data view named by "listAssociated" when
 * present, and takes its text from the unescaped text-box-info attribute of the required
 * text-box-content child, before setting its uuid and style and registering it.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

/**
 *
 * Cargador de resúmenes de Paginación
 */
public class PaginationSummaryLoader {

    /**
     * Carga el objeto a través de su elemento
     *
     *
     * @param me
     * @param parentObject
     * @param utils
     * @return PaginationSummary
     */
    public static PaginationSummary loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        PaginationSummary summary = new PaginationSummary((ComponentContainer) parentObject);
        String uuidGrid = me.getAttributeValue("listAssociated");
        // The referenced view is fetched from the elements already registered, so the list must be
        // loaded first.
        if (uuidGrid != null) {
            summary.setDataView((AbstractDataView) utils.getElementFromCurrentProject(uuidGrid));
            summary.getDataView().addComponent(summary);
        }

        // This child is required: when it is absent, reading its attribute on the next line throws
        // NullPointerException.
        Element textBoxContent = me.getChild("text-box-content");

        summary.setText(XMLUtils.unescapeXml(textBoxContent.getAttributeValue("text-box-info")));

        summary.setUuid(me.getAttributeValue("id"));

        summary.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), summary, utils));

        utils.addElementToCurrentProject(me.getAttributeValue("id"), summary);

        return summary;
    }
}
