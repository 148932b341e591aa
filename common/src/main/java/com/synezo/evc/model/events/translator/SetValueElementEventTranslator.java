/*
 * Converts a set-value action on a model element to and from a JDOM element. The element carries
 * the value type and target uuid as attributes and the value expression as a child handled by
 * ExpressionTranslator. When the target is an image holder and the loaded value is a constant
 * text, the text is treated as a file path and replaced by a constant image built from that file.
 * Loading returns null if the target uuid does not resolve in the current project.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.File;
import java.util.List;

import org.jdom2.Element;

/**
 * The Class SetValueElementEventTranslator.
 */
public class SetValueElementEventTranslator implements IElementTranslator<SetValueElementActionEvent> {
    /**
     * The instance.
     */
    protected static SetValueElementEventTranslator et = null;

    /**
     * Creates the shared instance on first use and returns it on every later call.
     */
    public static SetValueElementEventTranslator getInstance() {
        if (et == null) {
            et = new SetValueElementEventTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(SetValueElementActionEvent event, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We create the child element
        Element eventActionElement = new Element(event.getType().toString());
        eventActionElement.setAttribute("type", event.getValueType());
        eventActionElement.setAttribute("item", event.getItem().getUuid());
        Element value = ExpressionTranslator.getInstance().getElementObject(event.getValue(), utils);
        eventActionElement.addContent(value);

        return eventActionElement;
    }

    @Override
    public SetValueElementActionEvent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // We obtain the type and the id
        String type = parent.getAttributeValue("type");
        String id = parent.getAttributeValue("item");

        // We look for the element
        AbstractModel aModel = utils.getElementFromCurrentProject(id);
        if (aModel != null) {
            AbstractExpressionItem value = ExpressionTranslator.getInstance().loadObject(parent, null, utils);

            /*
             * This code convert to ExpressionConstantImage the text of the ExpressionConstantText
             * that corresponds to the path of an image
             */
            if (aModel instanceof ImageContent && value instanceof ExpressionConstantText) {
                // A text constant becomes an image constant only for ImageContent targets, while
                // other targets keep the expression as loaded.
                value = transformToConstantImage((ExpressionConstantText) value, utils);
            }

            SetValueElementActionEvent action = new SetValueElementActionEvent(aModel, value);
            // The value type is restored through the setter because the constructor takes only the
            // target and the value.
            action.setValueType(type);
            return action;
        }
        return null;
    }

    /**
     * Converts the constantText that corresponds to the path of an image to an ExpressionConstantImage and returns it.
     */
    private ExpressionConstantImage transformToConstantImage(ExpressionConstantText constantText,
            TranslatorsUtilities utils) {
        EVCImage evcImage = null;
        // The constant's text is taken as a path on the local file system, with relative paths
        // resolving against the working directory.
        File imageFile = new File(constantText.getValue());
        if (imageFile.exists()) {

            try {
                evcImage = new EVCImage(imageFile, utils.getFileManager());
            } catch (Exception e) {
                // A failure while building the image is swallowed, leaving the image null.
                evcImage = null;
            }

        }

        // An image constant is returned even when the file is missing or could not be loaded, in
        // which case it wraps a null image.
        return new ExpressionConstantImage(null, evcImage);
    }

    @Override
    public List<SetValueElementActionEvent> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }

}
