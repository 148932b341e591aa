/*
 * Writes a WebsiteItem as a website-item element with a content child and the item's style. The
 * content child holds the item's folder, through EvcDirTranslator, and its entry file name.
 * Reading builds the item back and registers it in the read context under its XML id. Two adapter
 * methods serve the TranslatorsUtilities path by calling toElement and fromElement with that
 * object's project state.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.files.FileFolder;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;
import java.util.ArrayList;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class WebsiteItemTranslator implements ComponentRefTranslator<WebsiteItem> {

    protected static WebsiteItemTranslator instance = null;

    public static WebsiteItemTranslator getInstance() {
        if (instance == null) {
            instance = new WebsiteItemTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(final WebsiteItem component, final List<Exception> exceptions, final ProjectState writeContext) throws SiteXmlSchemaException {
        final Element element = new Element("website-item");// NON-NLS
        DocumentWriter.writeId(component, element, exceptions, writeContext);

        final Element content = new Element("content");// NON-NLS
        // The folder goes through EvcDirTranslator, which also adds it to the write context.
        content.addContent(EvcDirTranslator.getInstance().toElement(component.getFolder(), exceptions, writeContext));
        DocumentWriter.addTextElement("entryFile", content, () -> component.getIndexFile(), "", exceptions);//NON-NLS

        element.addContent(content);
        element.addContent(LookAndFeelStyleTranslator.getInstance().toElement(component.getStyle(), exceptions, writeContext));

        return element;
    }

    @Override
    public WebsiteItem fromElement(final Element element, final Object context, final ProjectState readContext) {
        final String id = element.getAttributeValue("id");// NON-NLS
        final Element content = element.getChild("content");// NON-NLS
        // content and its evc-dir child are read without null checks, so both must be present.
        final Element xmlFolder = content.getChild("evc-dir");// NON-NLS
        // The folder is read before the item exists, with the item's parent container passed as
        // its context.
        final FileFolder folder = EvcDirTranslator.getInstance().fromElement(xmlFolder, context, readContext);
        final String indexFile = content.getChildText("entryFile");// NON-NLS

        //id
        final WebsiteItem ret = new WebsiteItem((ComponentContainer) context, id);

        //content
        ret.setFolder(folder);
        ret.setIndexFile(indexFile);

        //style
        final Element xmlEstilo = element.getChild("style");// NON-NLS
        ret.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(xmlEstilo, ret, readContext));

        // The item is registered only after its folder, index file and style are set.
        readContext.putElement(id, ret);

        return ret;
    }


    @Override
    public List<WebsiteItem> fromElementList(final Element element, final Object context, final ProjectState readContext) {
        return null;
    }

    /* The older project format (TranslatorsUtilities): the classic file names the same elements, so
       IItemTranslator writes and reads this kept item through toElement/fromElement, with the
       utilities' project state (the files written go out with the classic ones). */

    public Element getElementObject(WebsiteItem item, TranslatorsUtilities utils) throws MalformedSiteXml {
        try {
            // Exceptions collected while writing go into a fresh list that is then dropped. Only a
            // thrown SiteXmlSchemaException reaches the caller, as a MalformedSiteXml carrying its
            // message.
            return toElement(item, new ArrayList<Exception>(), utils.getProjectState());
        } catch (SiteXmlSchemaException e) {
            throw new MalformedSiteXml(e.getMessage());
        }
    }

    public WebsiteItem loadObject(Element elem, Object parentObject, TranslatorsUtilities utils) {
        WebsiteItem item = fromElement(elem, parentObject, utils.getProjectState());
        // fromElement has already put the item into the project state under its XML id, and here
        // it is also added to the current project under getUuid.
        utils.addElementToCurrentProject(item.getUuid(), item);
        return item;
    }
}
