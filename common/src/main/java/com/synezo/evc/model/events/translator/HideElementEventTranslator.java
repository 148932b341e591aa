/*
 * Saves a hide/show action event as an element named after the event type and rebuilds it,
 * resolving the affected item by UUID in the current project. An optional effect is nested inside
 * the event element on save and read back from that same element on load, with EffectTranslator
 * handling both directions.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.jdom2.Element;

public class HideElementEventTranslator implements IElementTranslator <HideElementActionEvent>
{
    protected static HideElementEventTranslator et = null;
    
    public static HideElementEventTranslator getInstance()
    {
        if (et == null)
        {
            et = new HideElementEventTranslator();
        }
        return et;
    }
    
    @Override
    public Element getElementObject(HideElementActionEvent event, 
            TranslatorsUtilities utils) throws 
            com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml 
    {

        // The item is stored only as its UUID, so it must still exist in the project for
        // loadObject to rebuild the event.
        Element eventActionElement = new Element(event.getType().toString());
        eventActionElement.setAttribute("hide", Boolean.toString(event.isHide()));
        eventActionElement.setAttribute("item", event.getItem().getUuid());
        if(event.getEffect() != null)
        {
            // setContent replaces any existing content, so the effect element becomes the event
            // element's only child.
            eventActionElement.setContent(new EffectTranslator().getElementObject(
                    event.getEffect(),utils));
        }
        return eventActionElement;
    }

    @Override
    public HideElementActionEvent loadObject(Element parent, Object parentObject, 
            TranslatorsUtilities utils) throws 
                com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml 
    {
        HideElementActionEvent action = null;
        String id =parent.getAttributeValue("item");
        String hide =parent.getAttributeValue("hide");
        // The event element itself, not a child, is given to EffectTranslator, matching how
        // getElementObject placed the effect directly inside it.
        Effect effect = new EffectTranslator().loadObject(parent, parentObject, utils);
        AbstractModel aModel = utils.getElementFromCurrentProject(id);
        // If the item UUID no longer resolves, null is returned; a missing hide attribute, or any
        // value other than "true", parses to false.
        if(aModel != null)
        {
            action = new HideElementActionEvent((IItem)aModel,
                    Boolean.parseBoolean(hide));
            if (effect != null)
                action.setEffect(effect);
        }
        return action;
    }

    /**
     * Always returns null.
     */
    @Override
    public List<HideElementActionEvent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
