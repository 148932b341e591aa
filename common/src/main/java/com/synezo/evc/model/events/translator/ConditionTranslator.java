/*
 * Wraps a business-logic expression in an <eventCondition> element when writing and hands reading
 * straight to ExpressionTranslator; one lazily created shared instance is reached through
 * getInstance.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class ConditionTranslator implements ComponentRefTranslator <AbstractExpressionItem>
{
    protected static ConditionTranslator instance = null;

    public static ConditionTranslator getInstance() {
        if (instance == null)
            instance = new ConditionTranslator();
        return instance;
    }

    @Override
    public Element toElement(AbstractExpressionItem expressionItem, List<Exception> exceptionList, ProjectState pProject) throws SiteXmlSchemaException
    {
        Element expressionElement = null;
        Element result = new Element("eventCondition");
        // A null item fails this test, so it throws with the message "null is not representable";
        // any non-null item is passed on.
        if (expressionItem instanceof AbstractExpressionItem)
            expressionElement = ExpressionTranslator.getInstance().toElement(expressionItem, exceptionList, pProject);
        else {
            throw new SiteXmlSchemaException(expressionItem + " is not representable");
        }
        result.addContent(expressionElement);
        return result;
    }

    @Override
    public AbstractExpressionItem fromElement(Element xml, Object context, ProjectState project) throws SiteXmlSchemaException
    {
        // The result comes from ExpressionTranslator with the same element and a null context, so
        // the context argument is not passed on.
        return ExpressionTranslator.getInstance().fromElement(xml, null, project);
    }

    @Override
    public List<AbstractExpressionItem> fromElementList(Element xml, Object context, ProjectState project) {
        // Returns null rather than a list for every input.
        return null;
    }
}
