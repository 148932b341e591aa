/*
 * Converts event blocks between the model and JDOM XML, and rewrites some actions while reading
 * them back. toElement writes a <block> element holding an optional condition and the translated
 * actions. fromElementList rebuilds one EventBlock per <block> child, and it changes the actions
 * on the way in. Position, dimension and rotation styles inside style-change actions become
 * separate move, resize and rotate actions. Border styles are split per target kind by
 * splitBorderStyle. Only the first navigation event is kept, and it is appended last. Condition
 * and action translation is delegated to the ConditionTranslator and EventActionTranslator
 * singletons.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.BlockItem;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.oldTranslators.ActionRegistry;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

public class BlockTranslator implements ComponentRefTranslator<EventBlock> {

    /**
     * Holds the shared instance; it stays null until getInstance first runs, and it is protected
     * so subclasses can read or replace it.
     */
    protected static BlockTranslator INSTANCE = null;

    /**
     * Get the singleton instance.
     * @return
     */
    public static BlockTranslator getInstance() {
        // Creates the instance lazily on the first call, so every later call returns the same
        // object.
        if (null == INSTANCE) {
            INSTANCE = new BlockTranslator();
        }
        return INSTANCE;
    }

    /**
     * Builds a <block> element that holds the translated condition first and then each
     * translatable item in list order. Failures are collected in errorList instead of being
     * thrown.
     */
    @Override
    public Element toElement(EventBlock obj, List<Exception> errorList, ProjectState projectState)
            throws SiteXmlSchemaException {
        Element blockE = new Element("block");
        // condition
        try {
            // A block without a condition gets no condition child at all, rather than an empty
            // one.
            if (obj.hasCondition()) {
                Element eventConditionE = ConditionTranslator.getInstance().toElement(obj.getCondition(), errorList,
                        projectState);
                blockE.addContent(eventConditionE);
            }
        }
        catch (Exception e) {
            errorList.add(e);
            // At this point the element can only hold the condition, so clearing its content drops
            // a partly failed condition, while the item loop below still runs.
            blockE.removeContent();
        }

        // items
        for (BlockItem blockItem : obj.getItems()) {
            Element blockItemE = null;
            try {
                // Only EventAction items produce XML; any other BlockItem leaves blockItemE null
                // and is skipped.
                if (blockItem instanceof EventAction) {
                    blockItemE = EventActionTranslator.getInstance().toElement((EventAction) blockItem, errorList,
                            projectState);
                }
            }
            catch (Exception e) {
                // A failing item is recorded and left out, and the remaining items are still
                // translated.
                errorList.add(e);
                blockItemE = null;
            }

            if (blockItemE != null) blockE.addContent(blockItemE);

        }

        return blockE;
    }

    /**
     * Single blocks are never read on their own; this always returns null, and blocks are rebuilt
     * only through fromElementList.
     */
    @Override
    public EventBlock fromElement(Element element, Object refObject, ProjectState projectState)
            throws SiteXmlSchemaException {
        return null;
    }

    /**
     * Walks every <block> child of the element and translates its children in document order, with
     * the new block passed as refObject to the action translator. A block is returned only if it
     * ends with items or a condition.
     */
    @Override
    public List<EventBlock> fromElementList(Element element, Object refObject, ProjectState projectState)
            throws SiteXmlSchemaException {
        List<EventBlock> result = new ArrayList<EventBlock>();
        for (Iterator iterator = element.getChildren("block").iterator(); iterator.hasNext();) {
            // Reset for each block, so the navigation-event rule applies per block and not per
            // element.
            NavigationEvent mainNavigationEvent = null;
            Element currentBlockElement = (Element) iterator.next();

            EventBlock tempBlock = new EventBlock();
            List contents = currentBlockElement.getChildren();
            for (Iterator contentIt = contents.iterator(); contentIt.hasNext();) {
                Element childElement = (Element) contentIt.next();
                // An <eventCondition> child becomes the block condition; any other child name is
                // handed to the action translator.
                if (childElement.getName().equals("eventCondition")) {
                    // Condition
                    AbstractExpressionItem rootNode = ConditionTranslator.getInstance().fromElement(childElement,
                            currentBlockElement, projectState);
                    // A null result leaves the block without a condition; a later <eventCondition>
                    // child would overwrite an earlier one.
                    if (rootNode != null) {
                        tempBlock.setCondition(rootNode);
                    }
                }
                else { // items
                    // Action
                    EventAction anAction = EventActionTranslator.getInstance().fromElement(childElement, tempBlock,
                            projectState);
                    // Children the action translator returns null for are dropped without error.
                    if (anAction != null) {
                        if (anAction instanceof NavigationEvent) {
                            if (mainNavigationEvent == null) {
                                // Only the first navigation event is kept; it is added after the other items
                                mainNavigationEvent = (NavigationEvent) anAction;
                            }
                        }
                        else
                            if (anAction.getEventActionType() == EventActionType.STYLE_ELEMENT) {
                                // A STYLE_ELEMENT action is treated as a ChangeStyleCase. Its
                                // positioning, dimension and rotation styles are turned into
                                // dedicated move, resize and rotate actions, which are added to
                                // the block before the style case itself.
                                PositioningStyle movet = null;
                                boolean hasMoveT = false;
                                DimensionStyle resizet = null;
                                boolean hasResizeT = false;
                                RotationStyle rotatet = null;
                                boolean hasRotateT = false;

                                // Converted styles are only recorded here and removed after the
                                // loop, because removing them from the list during the for-each
                                // would throw ConcurrentModificationException. Only the last style
                                // of each kind seen is removed.
                                for (CssStyle cssStyle : ((ChangeStyleCase) anAction).getStyles()) {
                                    if (cssStyle instanceof PositioningStyle) {
                                        hasMoveT = true;
                                        movet = (PositioningStyle) cssStyle;

                                        // We assign the move action before
                                        ExpressionConstantText x = new ExpressionConstantText(null, String.valueOf(movet.getX()));
                                        ExpressionConstantText y = new ExpressionConstantText(null, String.valueOf(movet.getY()));
                                        // The constructor receives y before x, both as FIXED
                                        // constant text. The target list passed here is the
                                        // action's own list, whereas resize and rotate get copies.
                                        tempBlock.addItem(new MoveElementAction(anAction.getTargets(), y,
                                                MoveActionValueType.FIXED, x, MoveActionValueType.FIXED, false, false));

                                        // The styles after a positioning style are not checked
                                        break;
                                    }
                                    else
                                        if (cssStyle instanceof DimensionStyle) {
                                            // The targets are copied into a new list so the resize
                                            // action keeps its own list when targets are later
                                            // removed from the style case.
                                            hasResizeT = true;
                                            resizet = (DimensionStyle) cssStyle;

                                            List<ModelElement> targetElements = new ArrayList<ModelElement>();
                                            targetElements.addAll(anAction.getTargets());

                                            tempBlock.addItem(new ResizeElementAction(targetElements, resizet
                                                    .getWidth(), resizet.getHeight()));
                                        }
                                        else
                                            if (cssStyle instanceof RotationStyle) {
                                                // Rotation works the same way as resize: it copies
                                                // the targets and takes the style's angle.
                                                hasRotateT = true;
                                                rotatet = (RotationStyle) cssStyle;

                                                List<ModelElement> targetElements = new ArrayList<ModelElement>();
                                                targetElements.addAll(anAction.getTargets());

                                                tempBlock.addItem(new RotateElementAction(targetElements, rotatet
                                                        .getAngle()));
                                            }
                                }

                                // We are going to remove the move style
                                // in order to not change the style
                                // case's values
                                if (hasMoveT) {
                                    ((ChangeStyleCase) anAction).getStyles().remove(movet);
                                }
                                // We are going to remove the resize style in
                                // order to not change de style case's values
                                if (hasResizeT) {
                                    ((ChangeStyleCase) anAction).getStyles().remove(resizet);
                                }
                                // We are going to remove the rotate style in
                                // order to not change de style case's values
                                if (hasRotateT) {
                                    ((ChangeStyleCase) anAction).getStyles().remove(rotatet);
                                }

                                // Split the border styles into separate actions
                                splitBorderStyle(((ChangeStyleCase) anAction), tempBlock);

                                // add the event only if it has the targets and
                                // style assign to them
                                if (((ChangeStyleCase) anAction).getStyles().size() != 0) {

                                    // splitBorderStyle may have moved every target into new
                                    // actions, so the original case is kept only when it still has
                                    // both styles and targets. If it is not kept, it is not added
                                    // to the block.
                                    if (!anAction.getTargets().isEmpty()) {
                                        // If the change-style-case doesn't have
                                        // targets, its action is suppressed.
                                        // Otherwise, the event is asigned to
                                        // the tempBlock
                                        tempBlock.addItem(anAction);
                                    }
                                }
                            }
                            else {
                                // Actions that are neither navigation nor style changes are added
                                // unchanged, in document order.
                                tempBlock.addItem(anAction);
                            }

                        if (anAction != null) {
                            // An action that ends up with no owning block is detached from the
                            // event handlers of its canvas-component targets, so those components
                            // do not keep handlers for an action the block does not hold.
                            if (anAction.getBlock() == null) {
                                // Remove the action from the target components
                                for (ModelElement obj : anAction.getTargets()) {
                                    // Targets that are not CanvasComponentModel are left
                                    // untouched.
                                    if (obj instanceof CanvasComponentModel) {
                                        ((CanvasComponentModel) obj).removeEventHandler(anAction);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The single kept navigation event is appended after every other item, so it comes
            // last in the block even if it appeared first in the XML.
            if (mainNavigationEvent != null) {
                tempBlock.addItem(mainNavigationEvent);
            }
            // Blocks with neither items nor a condition are discarded, so a <block> whose children
            // all translated to null yields nothing.
            if (tempBlock.hasItems() || tempBlock.hasCondition()) { // we ignore
                                                                    // the
                                                                    // blocks
                                                                    // that
                                                                    // have no
                                                                    // content
                result.add(tempBlock);
            }
        }

        return result;
    }

    /**
     * Moves the border color and width of path and action targets into separate actions.
     */
    private static void splitBorderStyle(ChangeStyleCase eventCase, EventBlock tempBlock) {
        // For each BorderStyle in the case, the targets are split into path elements and action
        // elements. Each group is removed from the case and gets new actions that express the
        // border as a fill colour and, for action elements, a resize. Targets of neither kind stay
        // in the case. For example, with targets [A path, B action, C other] and both border
        // properties set, A gets an SVG-background case, B gets a background case plus a resize,
        // and C stays.
        Iterator<CssStyle> itStyles = eventCase.getStyles().iterator();

        while (itStyles.hasNext()) {
            CssStyle style = itStyles.next();

            // The BorderStyle itself stays in the case's style list; only targets are moved out,
            // so the iterator over styles is never invalidated.
            if (style instanceof BorderStyle) {
                BorderStyle borderStyle = (BorderStyle) style;

                // These flags come from the case's property list, not from the style, so a
                // BorderStyle whose color or width is not listed there produces no matching
                // action.
                boolean existColorProp = eventCase.getProperties().contains(StyleProperty.BORDER_COLOR);
                boolean existWidthProp = eventCase.getProperties().contains(StyleProperty.BORDER_WIDTH);

                List<ModelElement> pathElements = new ArrayList<ModelElement>();
                List<ModelElement> actionElements = new ArrayList<ModelElement>();

                // separate the elements with associated path templates from the other elements
                for (ModelElement element : new ArrayList<ModelElement>(eventCase.getTargets())) {
                    // Iteration runs over a copy because the case's target list is shrunk below.
                    // Path membership is checked first, so an element that has both is treated as
                    // a path element.
                    if (ActionRegistry.containsPath(element)) {
                        pathElements.add(element);
                    }
                    else
                        if (ActionRegistry.containsAction(element)) {
                            actionElements.add(element);
                        }
                }

                if (!pathElements.isEmpty()) { // If are path elements
                    eventCase.getTargets().removeAll(pathElements);

                    // Without the border-colour property, path elements are still removed from the
                    // case but get no replacement action.
                    if (existColorProp) {
                        SVGBackgroundStyle svgStyle = new SVGBackgroundStyle(null);
                        svgStyle.setHasColor(true);
                        svgStyle.setEnabled(true);
                        svgStyle.setColor(borderStyle.getColor().getValue());

                        // Add all the styles except the borderStyle
                        List<CssStyle> cssStyleList = new ArrayList<CssStyle>();
                        for (CssStyle old : eventCase.getStyles()) {
                            if (!(old instanceof BorderStyle)) {
                                // The remaining styles are copied, so the new case does not share
                                // style objects with the original.
                                cssStyleList.add(old.copy());
                            }
                        }
                        cssStyleList.add(svgStyle);

                        List<StyleProperty> styleProps = new ArrayList<StyleProperty>();

                        styleProps.addAll(eventCase.getProperties());
                        styleProps.remove(StyleProperty.BORDER_COLOR);
                        styleProps.remove(StyleProperty.BORDER_WIDTH);
                        styleProps.remove(StyleProperty.BORDER_STYLE);
                        // For example, properties [BORDER_COLOR, BORDER_WIDTH, X] become [X,
                        // SVG_BACKGROUND] for the new path case.
                        styleProps.add(StyleProperty.SVG_BACKGROUND);

                        tempBlock.addItem(new ChangeStyleCase(pathElements, cssStyleList, styleProps));
                        eventCase.getTargets().removeAll(pathElements);
                    }
                }

                // Action elements are removed whatever properties are set, so with neither flag
                // they are left with no style action at all.
                if (!actionElements.isEmpty()) { // if are action elements
                    // The action elements are moved to new actions with this style
                    eventCase.getTargets().removeAll(actionElements);
                    if (existColorProp) {
                        // The border colour is reused as the background colour of the new case for
                        // action elements.
                        BackgroundStyle backgroundStyle = new BackgroundStyle(null);
                        backgroundStyle.setBackgroundColor(borderStyle.getColor().getValue());

                        // Add all the styles except the borderStyle
                        List<CssStyle> cssStyleList = new ArrayList<CssStyle>();
                        for (CssStyle old : eventCase.getStyles()) {
                            if (!(old instanceof BorderStyle)) {
                                cssStyleList.add(old.copy());
                            }
                        }
                        cssStyleList.add(backgroundStyle);

                        List<StyleProperty> styleProps = new ArrayList<StyleProperty>();

                        styleProps.addAll(eventCase.getProperties());
                        styleProps.remove(StyleProperty.BORDER_COLOR);
                        styleProps.remove(StyleProperty.BORDER_WIDTH);
                        styleProps.remove(StyleProperty.BORDER_STYLE);
                        styleProps.add(StyleProperty.BACKGROUND_COLOR);

                        tempBlock.addItem(new ChangeStyleCase(actionElements, cssStyleList, styleProps));
                    }
                    // For example, a border width of 2.0 yields a resize whose first value is the
                    // constant "1" with NO_RESIZE and whose second value is "2.0" with FIXED.
                    if (existWidthProp) {
                        double width = borderStyle.getBorderWidth();
                        tempBlock.addItem(new ResizeElementAction(actionElements, new ExpressionConstantText(null, String
                                .valueOf(1)), ResizeActionValueType.NO_RESIZE, new ExpressionConstantText(null, String
                                .valueOf(width)), ResizeActionValueType.FIXED));
                    }
                }
            }
        }
    }

}
