package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.HashMap;

/**
 * Data function bound to a business object, with a map from object attributes to the expressions
 * that supply them.
 */
public abstract class FBOData extends FData
{
    protected BusinessObject businessObject;
    protected HashMap<ObjectAttribute, AbstractExpressionItem> attributeExpressionRelation = new HashMap<ObjectAttribute, AbstractExpressionItem>();

    public BusinessObject getBusinessObject()
    {
        return this.businessObject;
    }

    /**
     * Accepts any model but casts it, so anything other than a BusinessObject throws
     * ClassCastException.
     */
    public void setBusinessObject(AbstractModel model)
    {
        this.businessObject = (BusinessObject) model;
    }

    public HashMap<ObjectAttribute, AbstractExpressionItem> getAttributeRelation()
    {
        return this.attributeExpressionRelation;
    }


    /**
     * Replaces the map object itself rather than copying its entries.
     */
    public void setAttributeRelation(HashMap<ObjectAttribute, AbstractExpressionItem> relationMap)
    {
        this.attributeExpressionRelation = relationMap;
    }

    /**
     * Set to null the parameter that have bound the Object Attribute passed, and return this parameter.
     * 
     * @param objectAttribute
     *            The Object Attribute
     * @return the AbstractExpressionItem that was nulled, null if there was not any. This data must not be managed for the Object Attribute
     */

    public abstract AbstractExpressionItem remove(ObjectAttribute objectAttribute);

    public abstract AbstractExpressionItem orderParam(ObjectAttribute objectAttribute, int oldI, int newI);

    public abstract void restore(ObjectAttribute objectAttribute, AbstractExpressionItem aei);

}
