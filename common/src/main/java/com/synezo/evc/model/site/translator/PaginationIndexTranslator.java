/*
 * Converts a PaginationIndex to and from a "pages-in-list" JDOM element that holds its id, the
 * uuid of a linked data view and a nested style element built by LookNFeelTranslator. Saving only
 * reads the model. Loading builds a new index under a ComponentContainer parent and looks up the
 * data view by uuid in the current project's registry. It then registers the new index there under
 * its own id. The data view is linked directly only if it is already registered when the index
 * loads; otherwise its uuid is kept through setLabel2.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class PaginationIndexTranslator implements IElementTranslator<PaginationIndex> {

    /**
     * Shared instance, created on the first getInstance call; the public constructor still allows
     * separate instances.
     */
    protected static PaginationIndexTranslator et = null;

    public static PaginationIndexTranslator getInstance() {
        if (et == null){
            et = new PaginationIndexTranslator();
        }
        return et;
    }

    public PaginationIndexTranslator() {
    }

    public Element getElementObject(PaginationIndex element, TranslatorsUtilities utils) throws MalformedSiteXml {

        Element indexElem = new Element("pages-in-list");
        indexElem.setAttribute("id", element.getUuid());

        // listAssociated is written only when a data view is set, so loadObject reads null for an
        // index with no link and skips the lookup.
        if (element.getDataView() != null) {
            indexElem.setAttribute("listAssociated", element.getDataView().getUuid());
        }
        indexElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));

        return indexElem;
    }

    public PaginationIndex loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        PaginationIndex index = new PaginationIndex((ComponentContainer) parentObject);
        index.setUuid(me.getAttributeValue("id"));

        //Load the grid associated if exists.
        String uuidGrid = me.getAttributeValue("listAssociated");
        if (uuidGrid != null) {
            // The cast requires that whatever is registered under this uuid is an
            // AbstractDataView.
            AbstractDataView gView = (AbstractDataView) utils.getElementFromCurrentProject(uuidGrid);
            if (gView != null) {
                index.setDataView(gView);
                // The link goes both ways: the data view also records this index among its
                // components.
                index.getDataView().addComponent(index);
            } else {
                // If nothing is registered under the uuid, the uuid is stored in label2 so the
                // link is not lost.
                index.setLabel2(uuidGrid);
            }
        }

        index.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), index, utils));
        // Registering under the saved id lets other loadObject calls resolve this index through
        // getElementFromCurrentProject.
        utils.addElementToCurrentProject(me.getAttributeValue("id"), index);
        return index;
    }

    public List<PaginationIndex> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
