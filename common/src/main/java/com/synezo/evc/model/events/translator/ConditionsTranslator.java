/*
 * Converts an event condition between its model form, an expression item, and XML. Writing wraps
 * the element built by ExpressionTranslator inside an eventCondition element, and reading hands
 * the given element straight to ExpressionTranslator. EventCaseBlockTranslator calls it for each
 * block that has a condition.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class ConditionsTranslator implements IElementTranslator<AbstractExpressionItem> {
    /**
     * Shared instance, created by getInstance on its first call and returned on every later call.
     */
    protected static ConditionsTranslator instance = null;

    public static ConditionsTranslator getInstance() {
        if (instance == null) {
            instance = new ConditionsTranslator();
        }
        return instance;
    }

    public ConditionsTranslator() {
    }

    /**
     * Wraps the translated expression of the condition in an event condition element.
     */
    @Override
    public Element getElementObject(AbstractExpressionItem condition, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element eventConditionElement = new Element("eventCondition");
        if (condition instanceof AbstractExpressionItem) {
            // The expression element is built first and becomes the only child of the
            // eventCondition element.
            Element automaticCondition = ExpressionTranslator.getInstance().getElementObject(condition, utils);
            eventConditionElement.addContent(automaticCondition);
            return eventConditionElement;
        } else {
            throw new MalformedSiteXml(condition + " is not representable");
        }
    }

    /**
     * Loads the condition expression from the given element.
     */
    @Override
    public AbstractExpressionItem loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        // The parent object is not passed on; ExpressionTranslator gets null in its place, along
        // with the same element the caller supplied.
        return ExpressionTranslator.getInstance().loadObject(parent, null, utils);
    }

    @Override
    public List<AbstractExpressionItem> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        // Lists of conditions are not read here, so callers get null.
        return null;
    }

}
