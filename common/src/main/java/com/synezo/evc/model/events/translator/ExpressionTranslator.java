/*
 * Routes expression items to FunctionTranslator or ValueTranslator, by type when writing and by
 * element name when reading. For the TranslatorsUtilities-based format, it routes them to
 * ExpressionFunctionTranslator or ExpressionValueTranslator instead. fromElement and loadObject
 * look inside a wrapping element for its first Function or Value child, while parseItem reads an
 * element that is itself the Function or Value. fromElementList and loadObjectList keep document
 * order and ignore children with other names. They differ on failure: the first rethrows
 * unchecked, the second returns the items read so far.
 */
package com.synezo.evc.model.events.translator;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ExpressionTranslator implements ComponentRefTranslator<AbstractExpressionItem> {

    protected static ExpressionTranslator instance = null;

    public static ExpressionTranslator getInstance() {
        if(instance == null) {
            instance = new ExpressionTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(AbstractExpressionItem item, List<Exception> errors,ProjectState pManager) throws SiteXmlSchemaException {
        Element e = null;

        // Anything that is not an AbstractFunction is treated as an AbstractValue.
        if (item instanceof AbstractFunction) {
            // errors is passed down unchanged, so failures in nested parameters land in the
            // caller's list.
            e = FunctionTranslator.getInstance().toElement((AbstractFunction)item, errors,pManager);
        } else {
            e = ValueTranslator.getInstance().toElement((AbstractValue)item, errors,pManager);
        }

        return e;
    }

    @Override
    public AbstractExpressionItem fromElement(Element element, Object parent,ProjectState pManager) throws SiteXmlSchemaException {
        AbstractExpressionItem item = null;

        // Function is checked first, so a wrapper holding both children yields the function; with
        // neither child, null is returned.
        if(element.getChild("Function")!=null){
            Element e =element.getChild("Function");
            item =  FunctionTranslator.getInstance().fromElement(e, parent,pManager);
        }else if(element.getChild("Value")!=null){
            Element e =element.getChild("Value");
            item= ValueTranslator.getInstance().fromElement(e, parent,pManager);
        }
        return item;
    }

    /**
     * Unlike fromElement, the element given is the item itself rather than its wrapper; any name
     * other than Function or Value gives null.
     */
    public AbstractExpressionItem parseItem(Element element, Object parent,ProjectState pManager) throws SiteXmlSchemaException {
        AbstractExpressionItem ret = null;

        if (element.getName().equals("Function"))
            ret = FunctionTranslator.getInstance().fromElement(element, parent,pManager);
        else if (element.getName().equals("Value"))
            ret = ValueTranslator.getInstance().fromElement(element, parent,pManager);

        return ret;
    }

    @Override
    public List<AbstractExpressionItem> fromElementList(Element element,Object parent,ProjectState pManager) {
        List<AbstractExpressionItem> tempEl = new ArrayList<AbstractExpressionItem>();
        List<Element> children;
        try {
            children = element.getChildren();
            for(Element e:children){
                // Each child receives the given parent, so FunctionTranslator builds nested
                // functions under it; a null returned for an unknown function name is added to the
                // list as is.
                if (e.getName().equals("Function")){
                    tempEl.add(FunctionTranslator.getInstance().fromElement(
                            e, parent, pManager));
                    continue;
                }
                if (e.getName().equals("Value")) {
                    tempEl.add(ValueTranslator.getInstance().fromElement(e,
                            parent, pManager));
                }
            }
        } catch (SiteXmlSchemaException e1) {
            // A schema exception stops the loop and is passed on unchecked, since this override
            // cannot declare it.
            throw new IllegalStateException(e1);
        }
        return tempEl;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       the older event translators write and read their expressions through these. */

    public Element getElementObject(AbstractExpressionItem exp,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        // Same split as toElement: anything that is not a function is cast to AbstractValue.
        if (exp instanceof AbstractFunction)
            return ExpressionFunctionTranslator.getInstance().getElementObject((AbstractFunction) exp, utils);
        return ExpressionValueTranslator.getInstance().getElementObject((AbstractValue) exp, utils);
    }

    /** A "Function" child wins over a "Value" child; only the first child with that name is read. */
    public AbstractExpressionItem loadObject(Element parent, Object parentObject,
            com.synezo.evc.model.projects.TranslatorsUtilities utils)
            throws com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml {
        if (parent.getChild("Function") != null)
            return ExpressionFunctionTranslator.getInstance().loadObject(parent.getChild("Function"), parentObject, utils);
        else if (parent.getChild("Value") != null)
            return ExpressionValueTranslator.getInstance().loadObject(parent.getChild("Value"), parentObject, utils);
        return null;
    }

    /** A MalformedSiteXml stops reading at that child; the items loaded before it are returned. */
    public List<AbstractExpressionItem> loadObjectList(Element parent, Object parentObject,
            com.synezo.evc.model.projects.TranslatorsUtilities utils) {
        List<AbstractExpressionItem> expressionItems = new ArrayList<AbstractExpressionItem>();
        try {
            for (Object o : parent.getChildren()) {
                // getChildren is iterated as raw Objects, so each one is cast to Element before
                // its name is checked.
                Element child = (Element) o;
                if (child.getName().equals("Function"))
                    expressionItems.add(ExpressionFunctionTranslator.getInstance().loadObject(child, parentObject, utils));
                else if (child.getName().equals("Value"))
                    expressionItems.add(ExpressionValueTranslator.getInstance().loadObject(child, parentObject, utils));
            }
        } catch (com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml e) {
            e.printStackTrace();
        }
        return expressionItems;
    }
}
