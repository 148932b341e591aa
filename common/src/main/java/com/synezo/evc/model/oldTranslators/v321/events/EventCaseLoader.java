/*
 * Reads each eventCase child into an EventCase, adding the blocks loaded by EventCaseBlockLoader
 * and keeping only cases that end up with blocks. When parentObject is an Event whose type falls
 * in the keyboard category, the case is a KeyPressedEventCase built from a key code and the ctrl,
 * shift and alt flags. Otherwise it is a plain EventCase.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class EventCaseLoader
{
    public static List<EventCase> loadObjectList( Element parent, Object parentObject, TranslatorsUtilities utils )
        throws MalformedSiteXml
    {
        List<EventCase> cases = new ArrayList<EventCase>();

        List<Element> listCaseElements = parent.getChildren( "eventCase" );

        for ( Element caseElement : listCaseElements )
        {
            EventCase newCase = null;
            // These defaults are used only in the non-keyboard branch; the keyboard branch
            // overwrites them from attributes.
            String character = "";
            String control = "";
            String shift = "";
            String alt = "";

            if ( parentObject instanceof Event
                 && EventTypeCategory.getEventTypeCategory( ( (Event) parentObject ).getType() ) == EventTypeCategory.KEYBOARD )
            {
                // It is a keyboard event
                control = caseElement.getAttributeValue( "ctrl" );
                shift = caseElement.getAttributeValue( "shift" );
                alt = caseElement.getAttributeValue( "alt" );
                character = caseElement.getAttributeValue( "char" );

                // The char attribute holds a numeric key code; if it is missing or not numeric,
                // parseInt throws NumberFormatException.
                int keyCode = Integer.parseInt( character );
                List<Boolean> modifiers = new ArrayList<Boolean>();


                // The modifiers are stored in the order ctrl, shift, alt; an absent flag parses to
                // false.
                modifiers.add( Boolean.parseBoolean( control ) );
                modifiers.add( Boolean.parseBoolean( shift ) );
                modifiers.add( Boolean.parseBoolean( alt ) );

                newCase = new KeyPressedEventCase( keyCode, modifiers, false );
            }
            else
            {
                newCase = new EventCase( false );
            }
            
            // The description is unescaped through XMLUtils before it is stored.
            newCase.setDescription( XMLUtils.unescapeXml(caseElement.getAttributeValue( "description" ) ));        
            
            // The new case is passed as the parent of its blocks.
            List<EventCaseBlock> blocks = EventCaseBlockLoader.loadObjectList( caseElement, newCase, utils );
            for ( EventCaseBlock newBlock : blocks )
            {
                newCase.addBlock( newBlock );
            }
            if ( newCase.hasBlocks() )
            {
                cases.add( newCase );
            }
        }

        return cases;
    }

}
