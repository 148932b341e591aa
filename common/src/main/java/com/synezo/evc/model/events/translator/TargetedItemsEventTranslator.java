/*
 * Converts insert-into-element events to and from XML. The element is named after the action type,
 * the container's UUID goes in a "target" attribute, and the moved items are serialized alongside.
 * Reading resolves both the target and the items by id through ProjectState and builds an event
 * only when both are found. A single lazily created instance is shared through getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.InsertIntoElementEvent;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class TargetedItemsEventTranslator implements ComponentRefTranslator<InsertIntoElementEvent>, ItemsTranslator
{
    protected static TargetedItemsEventTranslator instance = null;

    public static TargetedItemsEventTranslator getInstance() {
        if (instance == null)
            instance = new TargetedItemsEventTranslator();
        return instance;
    }

    @Override
    public Element toElement(InsertIntoElementEvent container, List<Exception> exceptionList, ProjectState pProject) throws SiteXmlSchemaException
    {
        Element result = new Element(container.getActionType().toString());
        // The container is cast to ModelElement to get its UUID, so a container that is not a
        // ModelElement fails here with ClassCastException.
        result.setAttribute("target", ((ModelElement) container.getContainer()).getUuid());

        // set the elements
        result.addContent(serializeItems((EventAction) container, exceptionList, pProject));
        return result;
    }

    @Override
    public InsertIntoElementEvent fromElement(Element xml, Object context, ProjectState project) throws SiteXmlSchemaException
    {
        String containerId = xml.getAttributeValue("target");

        // Get the list of "affected" elements
        List<ModelElement> itemsList = new ArrayList();    // of ModelElements
        // From 7.8.0 items are read from <items><item>id</item></items>, while older projects
        // store one id in the "item" attribute. Ids that do not resolve are dropped without
        // notice.
        if (project.getSettings().compareTo(new ProjectVersion(7, 8, 0)) >= 0) {
            for (Element item : xml.getChild("items").getChildren("item")) {
                ModelElement el = project.getElementById(item.getText());
                if (el != null)
                    itemsList.add(el);
            }
        } else {
            // @deprecated
            ModelElement el = project.getElementById(xml.getAttributeValue("item"));
            if (el != null)
                itemsList.add(el);
        }

        InsertIntoElementEvent action = null;
        // Find our container
        ModelElement container = project.getElementById(containerId);
        // Null is returned when no item resolved or the target id is missing or unknown; the
        // resolved container is cast to ContainerComponent.
        if (itemsList.size() > 0 && container != null)
                action = new InsertIntoElementEvent(itemsList, (ContainerComponent) container);
        return action;

    }

    @Override
    public List<InsertIntoElementEvent> fromElementList(Element xml, Object context, ProjectState project) {
            // Returns null for every input.
            return null;
    }
}
