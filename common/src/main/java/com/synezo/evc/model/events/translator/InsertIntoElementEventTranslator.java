/*
 * Writes an insert-into action event as an element holding two UUIDs, the item to insert and the
 * target container, and reads it back by looking both up in the current project. The target is
 * cast to AbstractModel to obtain its UUID, and on load the resolved models are cast to IItem and
 * IItemContainer.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.jdom2.Element;

public class InsertIntoElementEventTranslator implements 
        IElementTranslator <InsertIntoElementActionEvent>
{
    protected static InsertIntoElementEventTranslator et = null;
    
    public static InsertIntoElementEventTranslator getInstance()
    {
        if (et == null)
        {
            et = new InsertIntoElementEventTranslator();
        }
        return et;
    }
    
    @Override
    public Element getElementObject(InsertIntoElementActionEvent event, 
            TranslatorsUtilities utils) throws 
            com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml 
    {

        Element eventActionElement = new Element(event.getType().toString());
        eventActionElement.setAttribute("item", event.getItem().getUuid());
        eventActionElement.setAttribute("target", 
                ((AbstractModel)event.getTargetContainer()).getUuid());
        return eventActionElement;
    }
    
    @Override
    public InsertIntoElementActionEvent loadObject(Element parent, 
            Object parentObject, TranslatorsUtilities utils) throws 
                com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml
    {
        String sourceId =parent.getAttributeValue("item");
        String containerId =parent.getAttributeValue("target");
        // Both references must resolve; if either UUID is missing from the project, null is
        // returned, so a deleted target container leaves no partial event.
        AbstractModel source = utils.getElementFromCurrentProject(sourceId);
        AbstractModel container = utils.getElementFromCurrentProject(containerId);        
        if(source != null && container != null)
        {
            return new InsertIntoElementActionEvent((IItem)source,
                    (IItemContainer)container);
        }
        return null;
    }

    /**
     * Always returns null.
     */
    @Override
    public List<InsertIntoElementActionEvent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
