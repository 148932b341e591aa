/*
 * Translates the case blocks of an event, each a list of actions that may be guarded by a
 * condition. Writing emits a block element holding the condition element first and then one
 * element per action, delegating to ConditionsTranslator and EventActionTranslator. Reading starts
 * from the enclosing case element and returns the blocks that end up with elements. It keeps at
 * most one navigation action per block and places it last. It also splits positioning styles out
 * of style actions into move actions.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.EventElement;
import com.synezo.evc.model.events.MoveElementActionEvent;
import com.synezo.evc.model.events.MoveType;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class EventCaseBlockTranslator implements IElementTranslator<EventCaseBlock> {
    /**
     * Shared instance, created by getInstance on its first call.
     */
    protected static EventCaseBlockTranslator instance = null;

    public static EventCaseBlockTranslator getInstance() {
        if (instance == null) {
            instance = new EventCaseBlockTranslator();
        }
        return instance;
    }

    public EventCaseBlockTranslator() {
    }

    @Override
    public Element getElementObject(EventCaseBlock currentBlock, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element blockElement = new Element("block");
        // The condition is written before any action, so it is always the block's first child.
        if (currentBlock.hasCondition()) {
            blockElement.addContent(ConditionsTranslator.getInstance().getElementObject(currentBlock.getCondition(), utils));
        }
        for (EventElement currentEventElement : currentBlock.getEventElements()) {
            // Event elements that are not EventAction instances produce no XML.
            if (currentEventElement instanceof EventAction) {
                blockElement.addContent(EventActionTranslator.getInstance().getElementObject((EventAction) currentEventElement, utils));
            }
        }
        return blockElement;
    }

    @Override
    public EventCaseBlock loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // do not use
        return null;
    }

    @Override
    public List<EventCaseBlock> loadObjectList(Element caseElement, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        List<EventCaseBlock> blocks = new ArrayList<EventCaseBlock>();
        // Only direct children named block are read; other children of the case element are
        // ignored.
        List<Element> listBlockElements = caseElement.getChildren("block");

        for (Element blockElement : listBlockElements) {
            EventCaseBlock newBlock = new EventCaseBlock();
            List<Element> listBlockChildElements = blockElement.getChildren();
            // Holds the first navigation action met in this block. It is appended only after all
            // other children are processed, so navigation comes last in the block.
            NavigationEvent navigationEvent = null;
            for (Element currentBlockChildElement : listBlockChildElements) {
                // Any child not named eventCondition is treated as an action; unrecognised names
                // come back as null from EventActionTranslator and are skipped.
                if (currentBlockChildElement.getName().equals("eventCondition")) {
                    AbstractExpressionItem newEventCondition = ConditionsTranslator.getInstance().loadObject(currentBlockChildElement, blockElement,
                            utils);
                    // A null condition is ignored rather than stored.
                    if (newEventCondition != null) {
                        newBlock.setCondition(newEventCondition);
                    }
                } else {
                    EventAction newEventAction = EventActionTranslator.getInstance().loadObject(currentBlockChildElement, newBlock, utils);
                    if (newEventAction != null) {
                        // With two navigation actions in one block, for example a link and then a
                        // URL, only the link is kept.
                        if (newEventAction instanceof NavigationEvent) {
                            if (navigationEvent == null) {
                                navigationEvent = (NavigationEvent) newEventAction;
                            } else {
                                // we must skip the extra NavigationEvent
                                continue;
                            }
                        } else if (newEventAction.getType() == EventActionType.STYLE_ELEMENT) {
                            // the following code converts old position styles to
                            // the new movements
                            boolean hasPosition = false;
                            PositioningStyle position = null;
                            // Only the first PositioningStyle is turned into a move-to action.
                            // That action is added immediately, so it comes before the style
                            // action in the block; any further positioning styles stay in the
                            // style list.
                            for (CssStyle style : ((StyleElementActionEvent) newEventAction).getEventStyles()) {
                                if (style instanceof PositioningStyle) {
                                    hasPosition = true;
                                    position = (PositioningStyle) style;
                                    MoveElementActionEvent extraAction = new MoveElementActionEvent((IItem) newEventAction.getItem(), MoveType.TO,
                                            position, false, false);
                                    newBlock.addEventElement(extraAction);
                                    break;
                                }
                            }
                            // The converted positioning style is removed from the style action's
                            // own list, so it is not held by both actions.
                            if (hasPosition) {
                                ((StyleElementActionEvent) newEventAction).getEventStyles().remove(position);
                            }
                            // A style action whose only style was a position is now empty and is
                            // dropped, leaving just the move action. For example, styles
                            // [position, color] give a move action plus a style action with
                            // [color].
                            if (((StyleElementActionEvent) newEventAction).getEventStyles().size() != 0) {
                                newBlock.addEventElement(newEventAction);
                            }

                        } else {
                            newBlock.addEventElement(newEventAction);
                        }
                    }
                }
            }
            // Appended after every other action of the block.
            if (navigationEvent != null) {
                newBlock.addEventElement(navigationEvent);
            }
            // Blocks for which hasElements is false are left out, so the result can be shorter
            // than the number of block children.
            if (newBlock.hasElements()) {
                blocks.add(newBlock);
            }
        }
        return blocks;
    }

}
