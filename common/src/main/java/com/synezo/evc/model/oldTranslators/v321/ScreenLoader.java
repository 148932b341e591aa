package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.oldTranslators.v321.components.ItemGroupLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;

import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Contains methods to load Screens from old project files.
 */
public class ScreenLoader {


    /**
     * Process 'pathDoc' as a document of pageAction
     *
     * @param pathDoc          the path to the document
     * @param utils
     *         translation utilities with info about indexes of different actions
     * @return a {@link Screen} describing the document info
     * @throws IOException
     * @throws JDOMException
     * @throws MalformedSiteXml
     */
    public static Screen processPageActionDocument(String pathDoc, TranslatorsUtilities utils)
        throws IOException, JDOMException, MalformedSiteXml {

        // Only the first "action" element under the root is processed.
        Loader loader = LoaderFactory.getLoaderFactory().getLoader();
        Document doc = loader.loadFile(pathDoc);
        Element rootElem = doc.getRootElement();
        Element actionElem = rootElem.getChild("action");
        return processPageAction(actionElem, utils);
    }


    /**
     * Process the part of the document with Screen data
     *
     * @param elem           Screen element
     * @param utils
     *         data needed on indexes of different actions
     * @return the parsed Screen
     * @throws MalformedSiteXml
     */
    private static Screen processPageAction(Element elem, TranslatorsUtilities utils)
        throws MalformedSiteXml {
        // The "name" and "content" children are required; a missing one throws
        // NullPointerException.
        String namePage = elem.getChild("name").getValue();
        // The screen takes whatever default template the project holds now, and loadSiteXML can
        // change it from the site parameters, so call order matters.
        TemplateAction defaultTemplate = utils.getProject().getDefaultTemplate();
        Template template = defaultTemplate == null ? null : utils.getProject().getTemplateFromID(defaultTemplate.getUuid());

        Screen newPage = new Screen(namePage, template, utils.getProject());

        Element child = elem.getChild("content");
        ItemGroup itemgroup = (ItemGroup) ItemGroupLoader.loadObject(child, newPage, utils);

        // Width and height are attributes of the content element; a missing or non-numeric value
        // throws NumberFormatException.
        int width = Integer.valueOf(child.getAttributeValue("width"));
        int height = Integer.valueOf(child.getAttributeValue("height"));
        itemgroup.setSize(new EVCDimension(width, height));

        // The group is attached and placed at the origin before the resize notice, so the screen
        // recalculates from its final size.
        newPage.setDelegate(itemgroup);
        itemgroup.setItem(newPage);
        itemgroup.setPosition(0, 0);

        newPage.notifyItemResize();

        return newPage;
    }

}
