/*
 * Turns a legacy eventAction element into an EventAction. It maps the action attribute to an
 * EventActionType, dispatches to the loader for that type, then applies the element's id as the
 * action's uuid. An unknown action string, or a type with no case in the switch, yields null, and
 * so can several of the delegated loaders. Two types pick their loader by looking at the target
 * item already registered with utils. A hide on a Tab becomes a set-active-panel action. A value
 * action on a CategoryItem, in documents of version 3.0 or lower, becomes a select-value action.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.translator.SetActivePanelEventTranslator;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

public class EventActionLoader
{
    public static EventAction loadObject( Element parent, Object parentObject, TranslatorsUtilities utils )
        throws MalformedSiteXml
    {
        String actionString = parent.getAttributeValue( "action" );
        // A null result from getEventActionType returns early, before the switch, which could not
        // take a null enum.
        EventActionType actionType = EventActionType.getEventActionType( actionString );
        if ( actionType == null )
        {
            return null;
        }
        EventAction loadEventAction = null;
        switch ( actionType )
        {
            case NAVIGATE_LINK:
                loadEventAction = ScreenNavigationLoader.loadObject( parent, parentObject, utils );
                break;
            case NAVIGATE_URL:
                    loadEventAction = URLNavigationLoader.loadObject( parent, parentObject, utils );
                break;
            case EXEC_ACTION:
                loadEventAction = ExecEventLoader.loadObject( parent, parentObject, utils );
                break;
            case HIDE_ELEMENT:
                // A tab target is shown through a set-active-panel action instead of being hidden.
                if( isTabTarget(parent,utils) )
                {
                    loadEventAction = SetActivePanelEventTranslator.getInstance().loadOldShowPanelAction( parent, parentObject, utils );
                }
                else
                {
                    loadEventAction = HideElementEventLoader.loadObject( parent, parentObject, utils );
                }
                break;
            case STYLE_ELEMENT:
                loadEventAction = StyleElementEventLoader.loadObject( parent, parentObject, utils );
                break;
            case ENABLE_ELEMENT:
                loadEventAction = EnableElementEventLoader.loadObject( parent, parentObject, utils );
                break;

            case FOCUS_ELEMENT:
                loadEventAction = SetFocusElementEventLoader.loadObject( parent, parentObject, utils );
                break;
            case VALUE_ELEMENT:
                // The version comes from the document's root element. With no version attribute,
                // the set-value loader is used. Version "3.0" gives 3.0 <= 3.0 and checks for a
                // category; "3.2" goes straight to set-value. A non-numeric version makes
                // parseDouble throw NumberFormatException.
                if( parent.getDocument().getRootElement().getAttribute( "version" ) != null
                    && Double.parseDouble( parent.getDocument().getRootElement().getAttribute( "version" ).getValue() ) <= 3.0 )
                {

                    //if is a category, we use the ValueSelectionEventLoader
                    String id = parent.getAttributeValue( "item" );
                    Object aModel = utils.getElementFromCurrentProject( id );
                    if( aModel != null && aModel instanceof CategoryItem )
                    {
                        loadEventAction = SelectValueElementEventLoader.loadObject( parent, parentObject, utils );
                        // This break leaves the switch, so the set-value loader below is skipped
                        // for category items.
                        break;
                    }
                }
                loadEventAction = SetValueElementEventLoader.loadObject( parent, parentObject, utils );
                break;
            case DELAY_TIME:
                loadEventAction = DelayEventLoader.loadObject( parent, parentObject, utils );
                break;
            case SELECT_ELEMENT:
                loadEventAction = SelectValueElementEventLoader.loadObject( parent, parentObject, utils );
            default:
                break;
        }
        String id = parent.getAttributeValue( "id" );
        // The uuid is applied only when the element has an id attribute; otherwise the action
        // keeps whatever its loader gave it.
        if ( loadEventAction != null && id != null )
        {
            loadEventAction.setUuid( id );
        }

        return loadEventAction;
    }

    /**
     * Returns false when the item id is not registered, because instanceof is false for null.
     */
    private static boolean isTabTarget(Element parent, TranslatorsUtilities utils)
    {
        // if is a tab, we use the SetActivePanelEventTranslator
        String id = parent.getAttributeValue( "item" );
        AbstractModel aModel = utils.getElementFromCurrentProject( id );
        return (aModel instanceof Tab);
    }
}
