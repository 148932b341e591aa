/*
 * Converts a style-change action on a model element to and from a JDOM element. The event element
 * stores the target uuid in item and holds a style child. That child contains an optional
 * image-Generated entry and one child per CSS style, each written and read by CssStyleTranslator.
 * Writing also registers the generated image as a used file through utils. Reading resolves the
 * uuid in the current project, rebuilds the style list and reattaches the image.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.CssStyleTranslator;
import com.synezo.evc.model.site.translator.EVCImageTranslator;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The Class StyleElementEventTranslator.
 */
public class StyleElementEventTranslator implements IElementTranslator<StyleElementActionEvent> {

    /**
     * The instance.
     */
    protected static StyleElementEventTranslator et = null;

    public static StyleElementEventTranslator getInstance() {
        if (et == null) {
            et = new StyleElementEventTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(StyleElementActionEvent event, TranslatorsUtilities utils) throws MalformedSiteXml {
        // We create the child element
        Element eventActionElement = new Element(event.getType().toString());
        // The item is cast to AbstractModel to reach its uuid, so only model elements can be saved
        // this way.
        eventActionElement.setAttribute("item", ((AbstractModel) event.getItem()).getUuid());

        // We create the "style" element
        Element styleElement = new Element("style");

        // We create the imageGenerated elements, if exist
        if (event.getGenerateImage() != null) {
            Element imageGeneratedElement = new Element("image-Generated");
            // Only the image's system file name is stored as text, while the image itself is
            // recorded with utils as a used file on the next line.
            imageGeneratedElement.setText(event.getGenerateImage().getSystemFileName());
            utils.addUsedFile(event.getGenerateImage());
            styleElement.addContent(imageGeneratedElement);
        }

        for (CssStyle currentStyle : event.getEventStyles()) {
            styleElement.addContent(CssStyleTranslator.getInstance().getElementObject(currentStyle, utils));
        }

        // We add the "style" element
        eventActionElement.addContent(styleElement);

        return eventActionElement;
    }

    @Override
    public StyleElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We obtain the id
        String id = parent.getAttributeValue("item");

        // We look for the element
        AbstractModel aModel = utils.getElementFromCurrentProject(id);
        if (aModel != null) {

            // We load the new styles
            Element styleElement = parent.getChild("style");

            // We load the imageGenerated elements, if exist
            EVCImage generateImage = null;
            // The generated image is optional, and without an image-Generated child the event gets
            // no generated image.
            if (styleElement.getChild("image-Generated") != null) {
                generateImage = EVCImageTranslator.getInstance().loadObject(styleElement.getChild("image-Generated"),
                        null, utils);
            }

            List<CssStyle> stylesList = new ArrayList<CssStyle>();
            // Every child of style, including image-Generated, is offered to CssStyleTranslator,
            // and only non-null results are kept, so children that do not yield a style are
            // skipped.
            for (Element cssElement : styleElement.getChildren()) {
                CssStyle currentStyle = CssStyleTranslator.getInstance().loadObject(cssElement, null, utils);
                if (currentStyle != null) {
                    stylesList.add(currentStyle);
                }
            }

            // The target is cast to GraphicalLook here, while writing only requires AbstractModel.
            StyleElementActionEvent event = new StyleElementActionEvent((GraphicalLook) aModel, stylesList);
            // The image is set only when one was loaded; otherwise the event keeps whatever its
            // constructor left.
            if (generateImage != null) {
                event.setGenerateImage(generateImage);
            }

            return event;
        }

        return null;
    }

    @Override
    public List<StyleElementActionEvent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
