/*
 * Converts a website item to and from a JDOM "website-item" element. Its content child holds the
 * directory written by EVCDirectoryTranslator and the name of the entry file, and the style
 * follows the content child. Loading reads these back, builds the item under its parent item group
 * and registers it with the current project.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.files.EVCDirectory;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom.Element;

public class WebsiteItemTranslator implements IElementTranslator<WebsiteItem> {

    protected static WebsiteItemTranslator et = null;

    public static WebsiteItemTranslator getInstance() {
        if (et == null) {
            et = new WebsiteItemTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(WebsiteItem website,
            TranslatorsUtilities utils) throws MalformedSiteXml {
        Element root = new Element("website-item");
        root.setAttribute("id", website.getUuid());

        Element content = new Element("content");
        content.addContent(EVCDirectoryTranslator.getInstance().getElementObject(website.getDir(), utils));
        Element entryElement = new Element("entryFile");
        entryElement.setText(website.getEntryFile());
        content.addContent(entryElement);
        root.addContent(content);
        root.addContent(LookNFeelTranslator.getInstance().getElementObject(website.getLookNFeel(), utils));
        return root;
    }

    @Override
    public WebsiteItem loadObject(Element me, Object parentObject,
            TranslatorsUtilities utils) {
        // The uuid is read first because the WebsiteItem constructor takes it.
        String uuid = me.getAttributeValue("id");

        Element content = me.getChild("content");
        // The directory is loaded before the item exists, so it is given the parent item group
        // rather than the website as its parent.
        EVCDirectory dir = EVCDirectoryTranslator.getInstance().loadObject(content.getChild("evc-dir"), parentObject, utils);
        // A missing entryFile child yields null, which is set on the item as it is.
        String entryFile = content.getChildText("entryFile");

        WebsiteItem website = new WebsiteItem((AbstractItemGroup) parentObject, uuid);
        website.setDir(dir);
        website.setEntryFile(entryFile);
        website.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), website, utils));

        utils.addElementToCurrentProject(uuid, website);

        return website;
    }

    @Override
    public List<WebsiteItem> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }

}
