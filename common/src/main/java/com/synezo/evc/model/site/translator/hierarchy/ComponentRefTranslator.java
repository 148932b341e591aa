/*
 * Converts model objects to and from JDOM elements with the help of a project state, and reads and
 * writes a "ccRef" child that links a canvas component to the owner of its property group.
 * writeComponentRef emits the owner's UUID and one "override" child per property name.
 * readComponentRef reverses this: it looks the owner up by id through the state, rebuilds the
 * group and registers the component as a dependent of that owner.
 */
package com.synezo.evc.model.site.translator.hierarchy;

import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.util.ComponentUtils;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public interface ComponentRefTranslator<T>
{

    Element toElement(T element, List<Exception> exceptions, ProjectState state) throws SiteXmlSchemaException;

    T fromElement(Element element, Object otherParentObject, ProjectState state) throws SiteXmlSchemaException;
    /**
     * The default returns null, so only implementors that override it make use of the context
     * argument.
     */
    default T fromElementWithContext(Element element, Object otherParentObject, Object context, ProjectState state) throws SiteXmlSchemaException
    {
        return null;
    }


    List<T> fromElementList(Element masterElement, Object otherParentObject, ProjectState state)
            throws SiteXmlSchemaException;


    /**
     * Writes the component ref
     */
    default void writeComponentRef(CanvasComponentModel referenceComponent, Element elem)
    {
        // A component with no group, or with a group that has no owner, gets no ccRef child at
        // all.
        if (referenceComponent.getInteractions() != null && referenceComponent.getInteractions().getOwner() != null)
        {
            Element ccRefElement = new Element("ccRef");
            ccRefElement.setAttribute("id", referenceComponent.getInteractions().getOwner().getUuid());

            List<Element> overridesList = new ArrayList<>();
            for (LocalizedProperty locProperty : referenceComponent.getInteractions().getProperties())
            {
                Element overrideElement = new Element("override");
                overrideElement.setText(locProperty.getPropertyName());
                overridesList.add(overrideElement);
            }
            // An empty list is not added, so a group with no properties yields a bare ccRef that
            // carries only the id.
            if (!overridesList.isEmpty())
            {
                ccRefElement.addContent(overridesList);
            }
            elem.addContent(ccRefElement);
        }
    }

    /**
     * Reads the component reference
     */
    default PropertyGroup readComponentRef(CanvasComponentModel referenceComponent, Element elem, ProjectState state)
    {
        PropertyGroup group = null;
        // Without a ccRef child the component's interactions are left untouched and null is
        // returned.
        if (elem.getChild("ccRef") != null)
        {
            Element ccRef = elem.getChild("ccRef");
            String string = ccRef.getAttributeValue("id");
            List<Element> overrides = ccRef.getChildren("override");
            group = new PropertyGroup((CanvasComponentModel) state.getElementById(string));
            for (Element overrideElement : overrides)
            {
                group.getProperties().add(
                        ComponentUtils.findProperty(overrideElement.getText()));
            }
            referenceComponent.setInteractions(group);

            // When the rebuilt group ends up with no owner, no dependent is registered; the
            // enclosing custom component, if one is found, is handed to the state instead.
            if (group.getOwner() != null)
            {
                group.getOwner().addDependent(referenceComponent);
            }
            else
            {
                CustomComponentItem customComponent = ComponentTreeUtils.findParentOfType((ICanvasComponent) referenceComponent, CustomComponentItem.class);
                if(customComponent != null) state.addCustomComponent(customComponent);
            }

        }
        return group;
    }

}
