/*
 * Saves and loads a pagination index as a <pages-in-list> element that holds its id, its data
 * view's uuid in listAssociated, and its style. On load the data view is looked up in the parsing
 * context, so the link is made only if the view was registered earlier; otherwise the raw id is
 * kept in label2.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class PagesInListTranslator implements ComponentRefTranslator<PaginationIndex> {

    protected static PagesInListTranslator instance = null;

    /**
     * Creates the shared instance on the first call and returns it on every later call.
     */
    public static PagesInListTranslator getInstance() {
        if (instance == null) {
            instance = new PagesInListTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(PaginationIndex pag, List<Exception> errors, ProjectState context) throws SiteXmlSchemaException {
        Element root = new Element("pages-in-list");
        DocumentWriter.writeId(pag, root, errors, context);

        // With no data view an empty string is written, so the attribute is always present.
        DocumentWriter.setAttribute("listAssociated", root, () -> {
            if (pag.getDataView() != null) {
                return pag.getDataView().getUuid();
            } else {
                return "";
            }
        }, "", errors);

        root.addContent(LookAndFeelStyleTranslator.getInstance().toElement(pag.getStyle(), errors, context));
        return root;
    }

    @Override
    public PaginationIndex fromElement(Element xml, Object context, ProjectState parsingContext) throws SiteXmlSchemaException {
        PaginationIndex pag = new PaginationIndex((ComponentContainer) context);
        pag.setUuid(xml.getAttributeValue("id"));

        String dvPadre = xml.getAttributeValue("listAssociated");
        if (dvPadre != null) {
            // When the id resolves, the link is made both ways: the index points to the view and
            // the view lists the index.
            AbstractDataView dataViewPadre = (AbstractDataView) parsingContext.getElementById(dvPadre);
            if (dataViewPadre != null) {
                pag.setDataView(dataViewPadre);
                pag.getDataView().addComponent(pag);
            } else {
                pag.setLabel2(dvPadre);
            }
        }

        pag.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(xml.getChild("style"), pag, parsingContext));
        // The index is registered under its id attribute only after its style is read.
        parsingContext.putElement(xml.getAttributeValue("id"), pag);
        return pag;
    }

    @Override
    public List<PaginationIndex> fromElementList(Element xml, Object context, ProjectState parsingContext) {
        // Returns null instead of a list.
        return null;
    }

}
