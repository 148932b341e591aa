/*
 * Converts Flash items to and from "flash-item" elements. toElement writes the id, a content child
 * that wraps the Flash file's element, the parameters as a "params" child through
 * ParamsTranslator, and the style. fromElement reads those same children, builds the FlashItem in
 * the given container and registers it in the ProjectState under its id. The older
 * TranslatorsUtilities path reuses these two methods with the utilities' project state.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.files.DocumentFile;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.LinkedHashMap;
import java.util.List;

import org.jdom2.Element;
import java.util.ArrayList;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class FlashItemTranslator implements ComponentRefTranslator<FlashItem> {

    public static final String CDATA_END = "]]";
    public static final String CDATA_END_ESCAPED = "$]$]";

    protected static FlashItemTranslator instance = null;

    /**
     * The shared instance is created on the first call and reused by every later call.
     */
    public static FlashItemTranslator getInstance() {
        if (instance == null) {
            instance = new FlashItemTranslator();
        }

        return instance;
    }

    @Override
    public Element toElement(FlashItem component, List<Exception> minorExceptions,
                         ProjectState state) throws SiteXmlSchemaException {
        Element fe = new Element("flash-item");
        DocumentWriter.writeId(component, fe, minorExceptions, state);

        Element ce = new Element("content");
        // If the file cannot be written, the exception is recorded in minorExceptions and the
        // content child is emptied. The item is then still written, with an empty content element,
        // instead of failing the whole save.
        try {
            ce.addContent(EvcFileTranslator.getInstance().toElement(component.getFlashFile(), minorExceptions, state));
        } catch (Exception e) {
            minorExceptions.add(e);
            ce.removeContent();
        }
        fe.addContent(ce);

        fe.addContent(ParamsTranslator.getInstance().toXmlNamed("params",
                component.getParameters(), minorExceptions, state));

        fe.addContent(LookAndFeelStyleTranslator.getInstance().toElement(
                component.getStyle(), minorExceptions, state));

        return fe;
    }

    @Override
    public FlashItem fromElement(Element element, Object context, ProjectState state) {
        String id = element.getAttributeValue("id");

        Element ce = element.getChild("content");
        // The file is read from the evc-file child of content. The parameters keep their stored
        // order because ParamsTranslator returns a LinkedHashMap.
        DocumentFile df = EvcFileTranslator.getInstance().fromElement(ce.getChild("evc-file"), context, state);

        LinkedHashMap<String, String> params = ParamsTranslator
                .getInstance().fromElement(element.getChild("params"), context, state);

        // The item is constructed only after the file and parameters are read, and the context
        // must be a ComponentContainer.
        FlashItem flashItem = new FlashItem((ComponentContainer) context, id);
        flashItem.setFlashFile(df);
        flashItem.setParameters(params);

        flashItem.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), flashItem, state));

        // The item is registered under the id read from the element's id attribute.
        state.putElement(id, flashItem);

        return flashItem;
    }

    @Override
    public List<FlashItem> fromElementList(Element element, Object context,
                                           ProjectState state) {
        return null;
    }

    private String escapeText(String source) {
        int ocurrences = source.indexOf(CDATA_END);
        String res = new String(source);

        if (ocurrences != -1) {
            res = res.replace(CDATA_END, CDATA_END_ESCAPED);
        }

        return res;
    }

    private String unescapeText(String source) {
        int ocurrences = source.indexOf(CDATA_END_ESCAPED);
        String res = new String(source);

        if (ocurrences != -1) {
            res = res.replace(CDATA_END_ESCAPED, CDATA_END);
        }

        return res;
    }

    /* The older project format (TranslatorsUtilities): the classic file names the same elements, so
       IItemTranslator writes and reads this kept item through toElement/fromElement, with the
       utilities' project state (the files written go out with the classic ones). */

    public Element getElementObject(FlashItem item, TranslatorsUtilities utils) throws MalformedSiteXml {
        // A fresh list receives the minor exceptions, so they are not passed back to the caller. A
        // schema exception is turned into a MalformedSiteXml carrying its message.
        try {
            return toElement(item, new ArrayList<Exception>(), utils.getProjectState());
        } catch (SiteXmlSchemaException e) {
            throw new MalformedSiteXml(e.getMessage());
        }
    }

    public FlashItem loadObject(Element elem, Object parentObject, TranslatorsUtilities utils) {
        // Besides the putElement done in fromElement, the item is also registered with the
        // utilities under its uuid.
        FlashItem item = fromElement(elem, parentObject, utils.getProjectState());
        utils.addElementToCurrentProject(item.getUuid(), item);
        return item;
    }
}
