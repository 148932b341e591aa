/*
 * Turns a clipping mask and its child components into a clippingMask element and back. Writing
 * gives the mask a uuid if it has none, then writes its id, each child through SiteItemTranslator,
 * and its style through LookAndFeelStyleTranslator. Reading registers the mask in the project
 * state under its uuid, reads the style and children, and picks which children act as the mask's
 * start and end points.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.ViewBackedComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;

public class ClippingMaskTranslator implements ComponentRefTranslator<ClippingMask> {

    protected static ClippingMaskTranslator instance = null;

    /**
     * The instance is created on the first call and reused afterward.
     */
    public static ClippingMaskTranslator getInstance() {
        if (instance == null) {
            instance = new ClippingMaskTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(ClippingMask clippingMask, List<Exception> lostAttributes,
                             ProjectState projectState) throws SiteXmlSchemaException {
        Element newElement = new Element("clippingMask");

        // An empty uuid is replaced on the model object itself before writing, so the id written
        // matches the mask's stored id.
        if (clippingMask.getUuid().equalsIgnoreCase("")) {
            clippingMask.setUuid(ComponentContainer.generateUuid());
        }

        DocumentWriter.writeId(clippingMask, newElement, lostAttributes, projectState);
        newElement.addContent(writeActions(clippingMask, lostAttributes, projectState));

        Element lookAndFeel = LookAndFeelStyleTranslator.getInstance().toElement(clippingMask.getStyle(), lostAttributes, projectState);
        newElement.addContent(lookAndFeel);

        return newElement;
    }

    public List<Element> writeActions(ComponentContainer root, List<Exception> lostAttributes, ProjectState projectState) throws SiteXmlSchemaException {
        List<Element> children = new LinkedList<Element>();
        // Null children are skipped, so the list can hold fewer elements than the container has
        // children.
        for (ActionComponent component : root.getChildren2()) {
            if (component != null) {
                children.add(SiteItemTranslator.getInstance().toElement(component, lostAttributes, projectState));
            }
        }

        return children;
    }

    @Override
    public ClippingMask fromElement(Element element, Object parent, ProjectState projectState) throws SiteXmlSchemaException {

        ClippingMask clippingMask = new ClippingMask((ComponentContainer) parent);

        String idValue = element.getAttributeValue("id");

        // An empty id keeps the uuid the new mask already has; any other value replaces it.
        if (!idValue.equals("")) {
            clippingMask.setUuid(idValue);
        }
        // The mask is registered before its style and children are translated, so it is already in
        // the project state under its uuid while they are read.
        projectState.putElement(clippingMask.getUuid(), clippingMask);

        // Style
        Element lookAndFeel = element.getChild("style");

        clippingMask.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(lookAndFeel, clippingMask, projectState));


        List<ActionComponent> children = new LinkedList<ActionComponent>();
        children.addAll(SiteItemTranslator.getInstance().fromElementList(element, clippingMask, projectState));

        // Each child is reparented to the mask. A visible ViewBackedComponent becomes the end
        // point and is not tested further; otherwise a ClippableComponent becomes the start point.
        // Later matches overwrite earlier ones, so with children [shape, visible image, shape2]
        // the end point is the image and the start point is shape2.
        for (Object childObject : children) {
            ActionComponent child = (ActionComponent) childObject;
            child.setParent(clippingMask);

            if ((child instanceof ViewBackedComponent) && ((ViewBackedComponent) child).isVisibleToUser()) {
                clippingMask.setEndPoint((ViewBackedComponent) child);
                continue;
            }
            if (child instanceof ClippableComponent) {
                clippingMask.setStartPoint((ClippableComponent) child);
            }
        }

        return clippingMask;
    }

    @Override
    public List<ClippingMask> fromElementList(Element element, Object parent,
                                              ProjectState projectState) throws SiteXmlSchemaException {
        return null;
    }
}
