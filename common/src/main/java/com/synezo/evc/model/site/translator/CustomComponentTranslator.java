/*
 * Converts between a "component" XML element and a CustomComponentItem, which is an instance bound
 * to a master CustomComponent. fromElement finds the master by the customComponentId child, or by
 * name through the master manager when no id is stored, and returns null if no master is found.
 * Otherwise it registers the new item in the ProjectState, then reads its style, size, legacy
 * position and children, and finally reconciles the sync identifier with the master. toElement
 * writes the id, master label, master uuid, sync value, style and item group, in that order.
 * fromElementList returns null, and getInstance hands out one shared instance.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.modelManagers.CustomComponentManager;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.jdom2.Element;

public class CustomComponentTranslator implements ComponentRefTranslator<CustomComponentItem>
{
    /**
     * Shared instance, created on the first getInstance call and reused by every later call.
     */
    protected static CustomComponentTranslator instance = null;

    public static CustomComponentTranslator getInstance()
    {
        if (instance == null)
            instance = new CustomComponentTranslator();
        return instance;
    }

    @Override
    public CustomComponentItem fromElement(Element xmlElement, Object holder, ProjectState state)
            throws SiteXmlSchemaException
    {
        CustomComponent customComponent = null;

        // JDOM's getChildText returns null for an absent child, so each of these three values may
        // be null.
        String customComponentName = xmlElement.getChildText("customComponent");
        String customComponentId = xmlElement.getChildText("customComponentId");
        String masterIdentifier = xmlElement.getChildText("sync");
        try
        {
            // A null or empty id falls back to the name lookup, so a document that stores only the
            // master's name still resolves.
            if (customComponentId != null && !customComponentId.equals("")) {
                customComponent = state.getModel().getCustomComponentById(customComponentId);
            } else {
                customComponent = state.getModel().getMasterManager().getByName(customComponentName);
            }
        } catch (SiteXmlSchemaException e) { throw rethrow(e); } 
        CustomComponentItem customComponentItem = null;

        // With no master found, the method returns null and puts nothing into state.
        if (customComponent != null)
        {
            customComponentItem = new CustomComponentItem((ComponentContainer) holder);
            customComponentItem.setUuid(xmlElement.getAttributeValue("id"));
            customComponentItem.setMaster(customComponent);
            // The item is registered in state under the element's id attribute before its style
            // and children are read.
            state.putElement(xmlElement.getAttributeValue("id"), customComponentItem);

            customComponentItem.setMasterIdentifier(masterIdentifier);

            ElementLookAndFeel style = LookAndFeelStyleTranslator.getInstance().fromElement(
                    xmlElement.getChild("style"), customComponentItem, state);
            customComponentItem.setStyle(style);

            // The width and height come from the parsed dimension style, but setSize further down
            // replaces them with the master's content size.
            PositioningStyle positioningStyle = style.getPositioningStyle();
            customComponentItem.setSizeValues(style.getDimensionStyle().getWidth(), style.getDimensionStyle().getHeight());
            customComponentItem.getStyle().getPositioningStyle().setLeft(positioningStyle.getLeft());
            customComponentItem.getStyle().getPositioningStyle().setTop(positioningStyle.getTop());

            // The angle is read from the parsed style before the item's rotation style is checked.
            // The item is given a RotationStyle when it has none, and the angle is copied only
            // when the parsed style carries a rotation.
            RotationStyle rs = style.getRotationStyle();
            try {
                if (customComponentItem.getStyle().getRotationStyle() == null)
                {
                    customComponentItem.getStyle().setRotationStyle(new RotationStyle());
                }

                if (rs != null)
                    customComponentItem.getStyle().getRotationStyle().setAngle(rs.getAngle());
            } catch (SiteXmlSchemaException e) { throw rethrow(e); } 
            // Documents older than FIXED_POSITION_VERSION keep the position in a cciFixedPosition
            // child. For example, x="10.5" y="20" becomes Point(10.5, 20). A missing or
            // non-numeric attribute makes Double.parseDouble throw.
            if (state.getSettings().compareTo(EVCProjectModel.FIXED_POSITION_VERSION) < 0) {
                Element fixedElement = xmlElement.getChild("cciFixedPosition");
                if (fixedElement != null)
                {
                    Point size = new Point();
                    size.x = Double.parseDouble(fixedElement.getAttributeValue("x"));
                    size.y = Double.parseDouble(fixedElement.getAttributeValue("y"));
                    customComponentItem.setPosition(size);
                }
            }
            // The instance always takes the master's content size and is marked fixed-size,
            // whatever width and height the style held.
            customComponentItem.setSize(customComponent.getContentSize());
            customComponentItem.getStyle().getPositioningStyle().setFixedSize(true);
            try {
                // ItemGroupTranslator is given the whole component element rather than the
                // item-group child, and the group it returns is linked back to this item.
                if (xmlElement.getChild("item-group") != null)
                    ((ItemGroup) ItemGroupTranslator.getInstance().fromElement(
                            xmlElement, customComponentItem, state)).setItem((ActionWrapper) customComponentItem);
                else {
                    // no stored item group: the instance gets a copy of the master's children
                    List<AbstractStyledComponent> children = (List) ComponentCloner.cloneComponents(
                            (List<ModelElement>) customComponent.getChildren(), new ArrayList(), true,
                            ComponentCloner.CloneProcess.MASTERINSTANCE)
                            .getFirst();
                    // Each clone is added to the delegate and also gets the delegate as its
                    // parent, so the tree is linked in both directions.
                    for (AbstractStyledComponent component : children) {
                        customComponentItem.getDelegate().addChild((ActionComponent) component);
                        ((ActionComponent) component).setParent(customComponentItem.getDelegate());
                    }
                } 
                // A sync value that differs from the master's identifier makes state resolve this
                // item's uuid. Without a sync value the same happens while importing; otherwise
                // the master identifier is refreshed.
                if (masterIdentifier != null && !masterIdentifier.equals("")) {
                    if (!masterIdentifier.equals(customComponent.getMasterIdentifier()))
                        state.getElementUuid(customComponentItem);
                } else {
                    if (state.getModel().isImporting()) {
                        state.getElementUuid(customComponentItem);
                    } else {
                        customComponentItem.refreshMasterIdentifier();
                    } 
                } 
            } catch (SiteXmlSchemaException e) { throw rethrow(e); }
        }
        return customComponentItem;
    }

    /**
     * Returns the exception unchanged. Call sites write "throw rethrow(e)", which acts the same as
     * throwing e itself.
     */
    private static SiteXmlSchemaException rethrow(SiteXmlSchemaException e) {
        return e;
    }

    @Override
    public List<CustomComponentItem> fromElementList(Element parent, Object holder, ProjectState state) {
        return null;
    }

    @Override
    public Element toElement(CustomComponentItem customComponentItem, List<Exception> exceptions, ProjectState state)
            throws SiteXmlSchemaException
    {
        // Every child is written through DocumentWriter together with the exceptions list, which
        // receives the errors it reports.
        Element element = new Element("component");

        DocumentWriter.writeId(customComponentItem, element, exceptions, state);

        // generateId is passed as a Supplier, so it runs only if DocumentWriter calls it. The uuid
        // fallback on the next call, by contrast, is computed eagerly every time.
        DocumentWriter.addTextElement("customComponent", element, () -> customComponentItem.getMaster().getLabel(),
                (Supplier<String>) customComponentItem::generateId, exceptions);

        DocumentWriter.addTextElement("customComponentId", element, () -> customComponentItem.getMaster().getUuid(),
                ModelElement.generateUuid(), exceptions);

        // A null master identifier is written as an empty string, which fromElement reads back as
        // "no sync value".
        DocumentWriter.addTextElement("sync", element, () -> customComponentItem.getMasterIdentifier() != null ? customComponentItem
                .getMasterIdentifier() : "", "", exceptions);


        element.addContent(LookAndFeelStyleTranslator.getInstance().toElement(customComponentItem.getStyle(),
                exceptions, state));

        // The item group is written from the delegate, which holds the children that fromElement
        // added or read from the item-group child.
        element
                .addContent(ItemGroupTranslator.getInstance().toElement(customComponentItem.getDelegate(), exceptions,
                        state));

        return element;
    }
}
