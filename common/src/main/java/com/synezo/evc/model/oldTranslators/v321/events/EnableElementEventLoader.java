/*
 * Builds an action that enables or disables the item named by the item attribute, found among the
 * elements already registered with utils. It returns null when no such item is registered, so the
 * target must be loaded before this action.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

public class EnableElementEventLoader
{
    public static EnableElementActionEvent loadObject( Element parent, Object parentObject, TranslatorsUtilities utils )
        throws MalformedSiteXml
    {
        String id = parent.getAttributeValue( "item" );
        String enable = parent.getAttributeValue( "enable" );
        AbstractModel aModel = utils.getElementFromCurrentProject( id );
        if ( aModel != null )
        {
            // Boolean.parseBoolean gives true only for "true", ignoring case; a missing enable
            // attribute gives false. The found model must be a GraphicalLook.
            return new EnableElementActionEvent( (GraphicalLook) aModel, Boolean.parseBoolean( enable ) );
        }
        else
        {
            return null;
        }
    }
}
