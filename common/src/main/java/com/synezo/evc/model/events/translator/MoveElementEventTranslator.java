/*
 * Saves and restores a move action event. The element records the moved item's UUID, the move
 * type's name and a constraint flag, plus an absolute flag for TO moves. TO and BY_OFFSET moves
 * also get a nested CSS positioning element from CssStyleTranslator. Loading takes as the position
 * the first child that CssStyleTranslator recognises and resolves the item by UUID in the current
 * project.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.CssStyleTranslator;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.jdom2.Element;

public class MoveElementEventTranslator implements 
        IElementTranslator <MoveElementActionEvent>
{
    protected static MoveElementEventTranslator et = null;
    
    public static MoveElementEventTranslator getInstance()
    {
        if (et == null)
        {
            et = new MoveElementEventTranslator();
        }
        return et;
    }
    
    @Override
    public Element getElementObject(MoveElementActionEvent event, 
            TranslatorsUtilities utils) throws 
            com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml 
    {

        Element eventActionElement = new Element(event.getType().toString());
        eventActionElement.setAttribute("item", event.getItem().getUuid());
        eventActionElement.setAttribute("type", event.getMoveType().getName());
        eventActionElement.setAttribute("constraint", Boolean.toString(event.getIsConstraint()));
        // absolute is written only for TO moves and the position only for TO and BY_OFFSET; other
        // move types are saved with item, type and constraint alone, so their loaded position
        // stays null.
        if(event.getMoveType().equals(MoveType.TO))
            eventActionElement.setAttribute("absolute", Boolean.toString(event.getIsAbsolute()));
        if(event.getMoveType().equals(MoveType.TO) || 
            event.getMoveType().equals(MoveType.BY_OFFSET))
        {
            eventActionElement.addContent(CssStyleTranslator.getInstance().
                    getElementObject(event.getPosition(),utils));
        }
        return eventActionElement;
    }

    @Override
    public MoveElementActionEvent loadObject(Element parent, Object parentObject, 
            TranslatorsUtilities utils) throws 
                com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml 
    {
        
        String id =parent.getAttributeValue("item");
        String type = parent.getAttributeValue("type");
        String constraint = parent.getAttributeValue("constraint");
        String absPosition = parent.getAttributeValue("absolute");
        PositioningStyle position = null;
        // Children are tried in order; the first non-null style is cast to PositioningStyle and
        // kept, and later children are ignored.
        for(Element cssElement : parent.getChildren())
        {
            CssStyle currentStyle = CssStyleTranslator.getInstance().
                    loadObject(cssElement, null, utils);
            if(currentStyle != null)
            {
                position = (PositioningStyle)currentStyle;
                break;
            }
        }
        AbstractModel aModel = utils.getElementFromCurrentProject(id);
        
        if(aModel != null)
        {
            // Example: type TO with absolute="true" uses the constructor taking the absolute flag;
            // BY_OFFSET, or a TO element without an absolute attribute, uses the constructor
            // without it.
            if(MoveType.getMoveType(type).equals(MoveType.TO) &&
                    absPosition != null)
            {
                return new MoveElementActionEvent((IItem)aModel,
                        MoveType.getMoveType(type), position, Boolean.parseBoolean(absPosition), Boolean.parseBoolean(constraint));
            }
            else
            {
                return new MoveElementActionEvent((IItem)aModel,
                        MoveType.getMoveType(type), position, Boolean.parseBoolean(constraint));
            }
        }
        // An item UUID that no longer resolves yields null instead of an event.
        return null;
    }

    @Override
    public List<MoveElementActionEvent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
