/*
 * Converts move-element actions to and from XML. The element is named after the action type and
 * holds the serialized target items, an <X> and a <Y> child each with a move-type attribute and an
 * expression, constraint and floating flags, and an optional effect. Reading picks one of two
 * parsers by project version: parseLegacy reads the older attribute-and-CSS form, and parseCurrent
 * reads the X/Y form that toElement writes. Both build MoveElementAction with the vertical value
 * and type before the horizontal ones. One lazily created instance is shared through getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.effects.translators.EffectTranslator;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.oldTranslators.CssStyleTranslator;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class MoveEventTranslator implements ComponentRefTranslator<MoveElementAction>, ItemsTranslator
{
    protected static MoveEventTranslator instance = null;

    public static MoveEventTranslator getInstance() {
        if (instance == null)
            instance = new MoveEventTranslator();
        return instance;
    }

    @Override
    public Element toElement(MoveElementAction action, List<Exception> exceptionList, ProjectState pProject) throws SiteXmlSchemaException
    {
        Element result = new Element(action.getEventActionType().toString());

        // set the elements
        result.addContent(serializeItems((EventAction) action, exceptionList, pProject));

        // <X>
        Element xElement = new Element("X");
        // <X> is attached before <Y>, so the output order is X then Y even though Y is filled
        // first below.
        result.addContent(xElement);

        // <Y>
        Element yElement = new Element("Y");
        result.addContent(yElement);

        // set Y attributes
        try {
            // If reading the top item or writing its expression throws, the catch resets Y to
            // NO_MOVE with no content and records the exception instead of failing, so one bad
            // coordinate still yields a complete element.
            yElement.setAttribute("type", action.getTopItem().getValue().toString());
            yElement.addContent(ExpressionTranslator.getInstance().toElement(action.getTopItem().getExpression(), exceptionList, pProject));

        } catch (Exception e) {
            yElement.setAttribute("type", MoveActionValueType.NO_MOVE.toString());
            yElement.removeContent();
            exceptionList.add(e);
        }

        // set X attributes
        try {
            // Handled the same way as Y: a failure here leaves an <X> with type NO_MOVE and no
            // content, and only adds to exceptionList.
            xElement.setAttribute("type", action.getLeftItem().getValue().toString());
            xElement.addContent(ExpressionTranslator.getInstance().toElement(action.getLeftItem().getExpression(), exceptionList, pProject));
        } catch (Exception e) {
            xElement.setAttribute("type", MoveActionValueType.NO_MOVE.toString());
            xElement.removeContent();
            exceptionList.add(e);
        }

        // floating is written only when true; on reading, an absent attribute gives false because
        // Boolean.parseBoolean(null) is false.
        try {
            // constraint
            DocumentWriter.setAttribute("constraint", result, () -> Boolean.toString(action.isContainment()),
                    "false", exceptionList);
            // floating
            if (action.isFloating())
                DocumentWriter.setAttribute("floating", result, () -> Boolean.toString(action.isFloating()),
                        "false", exceptionList);
        } catch (Exception e) {
            throw e;
        }

        // The effect is appended only when present; reading gets it back from this same element
        // through EffectTranslator.
        try {
            // serialize effect
            if (action.getEffect() != null)
                result.addContent(new EffectTranslator().toElement(action.getEffect(), exceptionList, pProject));
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public MoveElementAction fromElement(Element xml, Object context, ProjectState project) throws SiteXmlSchemaException
    {
        try {
            // Versions up to and including 6.3.0 go to parseLegacy; for example, 6.3.0 compares as
            // 0 and is parsed as legacy, while anything above it uses parseCurrent.
            if (project.getSettings().compareTo(new ProjectVersion(6, 3, 0)) <= 0)
                return parseLegacy(xml, context, project);
            else
                return parseCurrent(xml, context, project);

        } catch (SiteXmlSchemaException ex) {
            throw ex;
        }
    }

    /**
     * Legacy way to parse this action, used for projects up to version 6.3.0.
     */
    public MoveElementAction parseLegacy(Element xml, Object context, ProjectState project) throws SiteXmlSchemaException {
        String elementId = xml.getAttributeValue("item");
        String moveType = xml.getAttributeValue("type");
        String containment = xml.getAttributeValue("constraint");
        // Both offsets start as EmptyValue and stay that way when no child yields a style.
        AbstractValue leftExpression = new EmptyValue(null);
        AbstractValue topExpression = new EmptyValue(null);

        // Get default values, we may find better ones within the value attributes
        MoveActionValueType startLeftType = MoveActionValueType.FIXED;
        // These FIXED defaults remain when the "type" text matches none of the branches below.
        MoveActionValueType startTopType = MoveActionValueType.FIXED;

        // read elements
        // we have two elements here, top and left. By default we move to the left,top in most cases
        for (Element value : xml.getChildren()) {
            // The first child that CssStyleTranslator turns into a style supplies both left and
            // top as constant text and ends the loop; that style is cast to PositioningStyle, so
            // any other style type throws ClassCastException here.
            CssStyle style = CssStyleTranslator.getInstance().fromElement(value, null, project);
            if (style != null) {
                PositioningStyle cssStyle = (PositioningStyle) style;
                leftExpression = new ExpressionConstantText(null, String.valueOf(cssStyle.getLeft()));
                topExpression = new ExpressionConstantText(null, String.valueOf(cssStyle.getTop()));
                break;
            }
        }

        // Calculate the values
        if (moveType.equals("to")) {
            startLeftType = MoveActionValueType.FIXED;
            startTopType = MoveActionValueType.FIXED;

        } else if (moveType.equals("byOffset")) {
            startLeftType = MoveActionValueType.OFFSET;
            startTopType = MoveActionValueType.OFFSET;

        } else if (moveType.equals("toDragStart")) {
            startLeftType = MoveActionValueType.CURSOR_START;
            startTopType = MoveActionValueType.CURSOR_START;

        } else if (moveType.equals("withCursor")) {
            startLeftType = MoveActionValueType.CURSOR_CURRENT;
            startTopType = MoveActionValueType.CURSOR_CURRENT;

        } else if (moveType.equals("withCursorX")) {
            // Only the horizontal axis follows the cursor while top gets NO_MOVE; withCursorY
            // below is the mirror case.
            startLeftType = MoveActionValueType.CURSOR_CURRENT;
            startTopType = MoveActionValueType.NO_MOVE;

        } else if (moveType.equals("withCursorY")) {
            startLeftType = MoveActionValueType.NO_MOVE;
            startTopType = MoveActionValueType.CURSOR_CURRENT;
        }

        // The action targets the single element named by the "item" attribute; if that id is not
        // found, null is returned after the effect has already been parsed.
        ModelElement el = project.getElementById(elementId);
        // deprecated effect serialization.
        EffectModel effectModel = new EffectTranslator().fromElement(xml, context, project);

        if (el != null) {
                    List<ModelElement> items = new ArrayList<>();
                    items.add(el);
                    // Legacy actions are never floating; containment comes from the "constraint"
                    // attribute and is false when that attribute is absent.
                    MoveElementAction action = new MoveElementAction(items, topExpression, startTopType, leftExpression, startLeftType,
                            false, Boolean.parseBoolean(containment));
                    if (effectModel != null)
                        action.setEffect(effectModel);

                    return action;
                }
        return null;

    }

    /**
     * Parses the format used by projects newer than version 6.3.0.
     */
    public MoveElementAction parseCurrent(Element xml, Object context, ProjectState pProject) throws SiteXmlSchemaException
    {
        // Get the list of "affected" elements
        List<ModelElement> itemsList = new ArrayList();    // of ModelElements
        // From 7.8.0 the targets are listed as <items><item>id</item>...</items>, while earlier
        // versions carry one id in the "item" attribute. Ids that do not resolve are skipped and
        // not reported.
        if (pProject.getSettings().compareTo(new ProjectVersion(7, 8, 0)) >= 0) {
            for (Element item : xml.getChild("items").getChildren("item")) {
                ModelElement el = pProject.getElementById(item.getText());
                if (el != null)
                    itemsList.add(el);
            }
        } else {
            // @deprecated
            ModelElement el = pProject.getElementById(xml.getAttributeValue("item"));
            if (el != null)
                itemsList.add(el);
        }

        String containment = xml.getAttributeValue("constraint");
        String floating = xml.getAttributeValue("floating");
        EffectModel effectModel = new EffectTranslator().fromElement(xml, context, pProject);
        MoveElementAction action = null;
        // When no target resolved, no action is built and null is returned without reading <X> or
        // <Y>.
        if (itemsList.size() > 0) {
            // X
            Element xElement = xml.getChild("X");
            String xType = xElement.getAttributeValue("type");
            // The expression is read from the <X> element itself, which holds what toElement
            // placed there; <Y> below is read the same way.
            AbstractExpressionItem xValue = ExpressionTranslator.getInstance().fromElement(xElement, null, pProject);
            // Y
            Element yElement = xml.getChild("Y");
            String yType = yElement.getAttributeValue("type");
            AbstractExpressionItem yValue = ExpressionTranslator.getInstance().fromElement(yElement, null, pProject);
            // new move action
            action = new MoveElementAction(itemsList, yValue, MoveActionValueType.getActionValueType(yType), xValue,
                    MoveActionValueType.getActionValueType(xType), Boolean.parseBoolean(floating), Boolean.parseBoolean(containment));
            // The effect parsed earlier is attached only when EffectTranslator returned one.
            if (effectModel != null)
                action.setEffect(effectModel);
        }
        return action;
    }

    @Override
    public List<MoveElementAction> fromElementList(Element xml, Object context, ProjectState project) {
            // Returns null for every input.
            return null;
    }
}
