/*
 * Turns a style-change element into a StyleElementActionEvent that applies a list of CSS styles to
 * the element named by the item attribute. The styles come from the style child through
 * LookNFeelEventLoader. An optional generated image comes from the image-Generated attribute
 * through EVCImageLoader.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.oldTranslators.v321.components.EVCImageLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class StyleElementEventLoader {

    public static StyleElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        AbstractModel aModel = null;
        String id = null;
        List<CssStyle> stylesList = null;
        EVCImage generateImage = null;
        id = parent.getAttributeValue("item");
        // The image is loaded before the target is checked, so it is read even when the method
        // ends up returning null.
        if (parent.getAttributeValue("image-Generated") != null) {
            generateImage = EVCImageLoader.loadObject(parent.getAttributeValue("image-Generated"), null,utils);
        }
        Element style = parent.getChild("style");
        // Without a style child the target is never looked up and null is returned.
        if (style != null) {
            aModel = utils.getElementFromCurrentProject(id);
        }

        if (aModel != null) {
            stylesList = LookNFeelEventLoader.loadObjectList(style, parent, utils);
            // The found model is cast to GraphicalLook, so the item must name an element of that
            // kind.
            StyleElementActionEvent event = new StyleElementActionEvent((GraphicalLook) aModel, stylesList);


            if (generateImage != null) {
                event.setGenerateImage(generateImage);
            }

            return event;
        }

        return null;
    }
}
