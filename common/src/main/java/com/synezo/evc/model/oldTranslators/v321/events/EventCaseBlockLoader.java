/*
 * Converts each eventCaseBlock child of a legacy case element into an EventCaseBlock, holding an
 * optional condition and a list of actions. Actions are loaded through EventActionLoader in
 * document order, with two rewrites. Only the first navigation action is kept, and it is added
 * after every other action of the block. A style action that carries a positioning style is split
 * into a move action and a style action without the position. Blocks whose hasElements is false
 * are dropped.
 */
package com.synezo.evc.model.oldTranslators.v321.events;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class EventCaseBlockLoader
{
    public static List<EventCaseBlock> loadObjectList( Element caseElement, Object parentObject, TranslatorsUtilities utils )
        throws MalformedSiteXml
    {
        List<EventCaseBlock> blocks = new ArrayList<EventCaseBlock>();
        List<Element> listBlockElements = caseElement.getChildren( "eventCaseBlock" );

        for ( Element blockElement : listBlockElements )
        {
            EventCaseBlock newBlock = new EventCaseBlock();

            
            List<Element> listBlockChildElements = blockElement.getChildren();
            // Holds the block's first navigation action, and is reset for each block.
            NavigationEvent sne = null;
            for ( Element currentBlockChildElement : listBlockChildElements )
            {
                if ( currentBlockChildElement.getName().equals( "eventCondition" ) )
                {
                    // A null condition is ignored; if several eventCondition children load, the
                    // last one is the block's condition.
                    AbstractExpressionItem newEventCondition = ConditionsLoader.loadObject( currentBlockChildElement, blockElement, utils );
                    if ( newEventCondition != null )
                    {
                        newBlock.setCondition( newEventCondition );
                    }
                }
                else if ( currentBlockChildElement.getName().equals( "eventCase" ) )
                {
                    // ignore eventcases as we are processing eventCaseBlocks
                    // who also have eventAction elements

                    // we ignore this tag
                }
                else if ( currentBlockChildElement.getName().equals( "eventAction" ) )
                {
                    // if many navigation events, just take the first one.               
                    EventAction newEventAction = EventActionLoader.loadObject( currentBlockChildElement, newBlock, utils );
                    if ( newEventAction != null )
                    {
                        // With actions navigate A, hide X, navigate B, the block gets hide X and
                        // then navigate A; B is dropped. The cast below relies on both navigation
                        // types being NavigationEvent.
                        if ( newEventAction.getType() == EventActionType.NAVIGATE_LINK ||  newEventAction.getType() == EventActionType.NAVIGATE_URL  )
                        {
                            if ( sne == null )
                            {
                                // take the first one
                                sne = (NavigationEvent) newEventAction;
                            }
                        }
                        // if action of element type (item) is style,
                        // search attribute position to convert to element action Move
                        else if ( newEventAction.getType() == EventActionType.STYLE_ELEMENT )
                        {
                            boolean hasPosition = false;
                            PositioningStyle position = null;
                            // Only the first PositioningStyle found becomes a move; the loop
                            // breaks right after adding it.
                            for ( CssStyle style : ( (StyleElementActionEvent) newEventAction ).getEventStyles() )
                            {
                                if ( style instanceof PositioningStyle )
                                {
                                    hasPosition = true;
                                    position = (PositioningStyle) style;
                                    // The move is added before the style action, sends the target
                                    // item to the style's position, and casts the target to IItem.
                                    MoveElementActionEvent extraAction = new MoveElementActionEvent( (IItem) newEventAction.getItem(),
                                                                                                     MoveType.TO, position, false, false );
                                    newBlock.addEventElement( extraAction );
                                    break;
                                }
                            }
                            if ( hasPosition )
                            {
                                //remove from styleEvent the old Position Action
                                ( (StyleElementActionEvent) newEventAction ).getEventStyles().remove( position );
                            }
                            // if it has another style besides position, add
                            if ( ( (StyleElementActionEvent) newEventAction ).getEventStyles().size() != 0 )
                            {
                                newBlock.addEventElement( newEventAction );
                            }
                        }
                        else
                        {
                            newBlock.addEventElement( newEventAction );
                        }
                    }
                }
            }
            if ( sne != null )
            {
                // The kept navigation action is added after every other action of this block.
                newBlock.addEventElement( sne );
            }
            if ( newBlock.hasElements() )
            {
                blocks.add( newBlock );
            }
        }
        return blocks;
    }

}
