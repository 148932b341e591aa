/*
 * Updates attributes on every instance in a list of business object instances. Parameter 0 yields
 * the list, and each parameter i from 1 onward is an expression whose string result is written to
 * attribute i - 1 of each instance. Alongside the positional parameter vector, the editing methods
 * keep attributeExpressionRelation in step, so that slot i pairs with attribute i - 1 of the
 * business object. exec evaluates only the first parameter up front and hands the remaining
 * expression items to execOperation, which evaluates them once per instance so each value can
 * depend on the instance being modified.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ImageAttributeInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.util.datamanage.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class FModify extends FBOData
{

    public FModify(BusinessObject businessObject, List<AbstractExpressionItem> params)
    {
        // One slot per attribute plus slot 0 for the instance list; for example, a business object
        // with three attributes gets four slots.
        numParams = businessObject.getlistObjectAttribute().size() + 1;
        vParameters = new Vector<>(numParams);
        parent = null;
        this.businessObject = businessObject;
        int i = 0;
        for (AbstractExpressionItem item : params) {
            addParameter(i, item);
            // Slot 0 holds the list expression and has no attribute, so only items from index 1
            // are mapped, each to attribute i - 1.
            if (i > 0)
                attributeExpressionRelation.put(businessObject.getlistObjectAttribute().get(i - 1), item);
            i++;
        }
    }

    public FModify(BusinessObject businessObject)
    {
        numParams = businessObject.getlistObjectAttribute().size() + 1;
        vParameters = new Vector<>(numParams);
        parent = null;
        this.businessObject = businessObject;
    }

    @Override
    public void addParameter(int index, AbstractExpressionItem param)
    {
        super.addParameter(index, param);
        // Only an attribute that is already in the map is re-pointed to the new item; first-time
        // mappings are made by the callers, such as the constructor, restore and getClone.
        if (index > 0) {
            ObjectAttribute attr = businessObject.getlistObjectAttribute().get(index - 1);
            if (attributeExpressionRelation.get(attr) != null) {
                attributeExpressionRelation.remove(attr);
                attributeExpressionRelation.put(attr, param);
            }
        }
    }

    @Override
    public void replaceParameters(AbstractExpressionItem param1, AbstractExpressionItem param2)
    {
        // The position must be read before the superclass replaces the item, since indexOf(param1)
        // no longer finds it afterwards.
        int pos = vParameters.indexOf(param1);
        super.replaceParameters(param1, param2);
        if (pos > 0) {
            ObjectAttribute attr = businessObject.getlistObjectAttribute().get(pos - 1);
            attributeExpressionRelation.remove(attr);
            attributeExpressionRelation.put(attr, param2);
        }
    }

    @Override
    public void switchParameters(AbstractExpressionItem param1, AbstractExpressionItem param2)
    {
        // Both positions are read before the superclass swaps the items, and the mappings are
        // crossed so each attribute points at the item that will occupy its slot. Index 0 is
        // skipped because it holds the instance list, not an attribute value.
        int pos = vParameters.indexOf(param1);
        int pos2 = vParameters.indexOf(param2);
        ObjectAttribute attr;
        if (pos > 0) { // = 0 iff param1 is the bo
            attr = businessObject.getlistObjectAttribute().get(pos - 1);
            attributeExpressionRelation.remove(attr);
            attributeExpressionRelation.put(attr, param2);
        }
        if (pos2 > 0) {
            attr = businessObject.getlistObjectAttribute().get(pos2 - 1);
            attributeExpressionRelation.remove(attr);
            attributeExpressionRelation.put(attr, param1);
        }
        super.switchParameters(param1, param2);
    }

    @Override
    public void removeParameter(AbstractExpressionItem param)
    {
        super.removeParameter(param);

        Set<Map.Entry<ObjectAttribute, AbstractExpressionItem>> set = attributeExpressionRelation.entrySet();
        // The loop stops right after the removal, so the entry-set iterator is never advanced over
        // a map that has changed, which would throw ConcurrentModificationException.
        for (Map.Entry<ObjectAttribute, AbstractExpressionItem> me : set) {
            if (me.getValue().equals(param)) {
                attributeExpressionRelation.remove(me.getKey());
                break;
            }
        }
    }

    @Override
    public void removeParameters()
    {
        super.removeParameters();
        attributeExpressionRelation.clear();
    }

    @Override
    public void setParameters(Vector<AbstractExpressionItem> params)
    {
        // The given vector is used as it is, and each item in it is re-parented to this function.
        vParameters = params;
        for (AbstractExpressionItem param : vParameters)
            param.setParent(this);

        // Attribute i maps to element i + 1, so the vector must hold at least one more element
        // than the business object has attributes.
        for (int i = 0; i < businessObject.getlistObjectAttribute().size(); i++) {
            ObjectAttribute attr = businessObject.getlistObjectAttribute().get(i);
            attributeExpressionRelation.put(attr, vParameters.elementAt(i + 1));
        }
    }

    @Override
    public Object exec(BusinessObjectInstance boi)
    {
        Object o2;
        List<Object> parameters = new ArrayList<>(getParameters().size());
        AbstractExpressionItem firstParam = getParameters().get(0);

        // A null result from the first parameter ends execution with null before any instance is
        // touched.
        Object o = firstParam.exec(boi);
        if (o == null)
            return null;
        List list = (List) firstParam.exec(boi);

        parameters.add(o);
        // Parameters from index 1 are passed on unevaluated; execOperation casts them back to
        // AbstractExpressionItem and evaluates each one per instance.
        for (int n = 1; n < getParameters().size(); n++) {
            o2 = getParameter(n);
            parameters.add(o2);
        }

        return execOperation(parameters);
    }

    @Override
    protected Object execOperation(List<Object> params)
    {
        List<BusinessObjectInstance> currentInstances = (List<BusinessObjectInstance>) params.get(0);
        int paramPos = 1;
        // For each instance, paramPos restarts at 1 and walks the attributes in order. Parameter k
        // is evaluated against that instance and written to attribute k - 1.
        for (int i = 0; i < currentInstances.size(); i++) {
            BusinessObjectInstance boInstance = currentInstances.get(i);
            paramPos = 1;
            for (ObjectAttribute oa : getBusinessObject().getlistObjectAttribute()) {
                AbstractExpressionItem param = (AbstractExpressionItem) params.get(paramPos);
                Object o = param.exec(boInstance);
                // Only a String result from processParameter is written; any other result leaves
                // the attribute unchanged.
                Object o2 = processParameter(o, paramPos);
                if (o2 instanceof String) {
                    String value = (String) o2;
                    boInstance.setAtribute(oa, value);
                    if (boInstance.getObjectAttributeInstance(oa) instanceof ImageAttributeInstance) {
                        ((ImageAttributeInstance) boInstance.getObjectAttributeInstance(oa)).setImageFromInnerValue(false);
                    }
                }
                paramPos++;
            }
        }
        // Changes are made in place on the listed instances, so nothing is returned.
        return null;
    }

    @Override
    protected AbstractFunction getFunctionClone()
    {
        // Returns a parameterless function for the same business object; getClone fills in the
        // parameters.
        return new FModify(businessObject);
    }

    // Metodo de la Interfaz
    @Override
    public String getFunctionName()
    {
        return "Modify";
    }

    @Override
    public String getName()
    {
        return getFunctionName();
    }

    @Override
    public Object getType()
    {
        return null;
    }

    @Override
    public List<Class> getCompatibleTypes(int position)
    {
        List<Class> types;

        types = new ArrayList<>();
        types.add(List.class);

        // Slot 0 accepts only a List. Attribute slots accept a List, String, Float or Boolean,
        // each of which processToString can turn into text.
        if (position == 0) {
            return types;
        } else {
            types.add(String.class);
            types.add(Float.class);
            types.add(Boolean.class);
            return types;
        }

    }

    @Override
    public AbstractExpressionItem remove(ObjectAttribute attribute)
    {
        // The attribute's position is shifted by one to skip slot 0. Its expression drops its
        // references before being taken out, and numParams shrinks so the count stays at the
        // attribute count plus one.
        int pos = attribute.getPositionInBO();
        AbstractExpressionItem param = getParameter(pos + 1);
        param.removeExpressionReferences();

        attributeExpressionRelation.remove(attribute);
        numParams--;

        return vParameters.remove(pos + 1);
    }

    @Override
    public AbstractExpressionItem orderParam(ObjectAttribute attribute, int oldPosition, int newPosition)
    {
        // Positions are attribute positions, so both are offset by one past the list slot. For
        // example, with attributes a, b, c and slots [L, x, y, z], moving attribute 0 to 2 gives
        // [L, y, z, x].
        AbstractExpressionItem aei = vParameters.remove(oldPosition + 1);
        vParameters.add(newPosition + 1, aei);
        return aei;
    }

    @Override
    public void restore(ObjectAttribute attribute, AbstractExpressionItem expr)
    {
        int pos = attribute.getPositionInBO();
        // Reverses remove: the count grows by one, the expression is inserted after the list slot
        // and its references are restored. The mapping is added explicitly because addParameter
        // only re-points attributes that are already mapped.
        numParams++;
        addParameter(pos + 1, expr);
        expr.addExpressionReferences();
        attributeExpressionRelation.put(attribute, expr);
    }

    @Override
    public FunctionType getFunctionType()
    {
        return FunctionType.FMODIFY;
    }

    @Override
    public Class getNeededType(int pos)
    {
        // Slot 0 must be a List and every attribute slot needs a String, which matches the String
        // check in execOperation.
        if (pos == 0)
            return List.class;

        return String.class;
    }

    @Override
    public String getDescription()
    {
        // The loop writes every attribute/expression pair except the last, each followed by ", ",
        // and the last pair closes the parenthesis. For example, attributes a and b with items L,
        // x, y give "modify(L, a = x, b = y)".
        String descr = new StringBuilder().append("modify(").append(vParameters.get(0).getDescription()).append(", ").toString();

        for (int i = 1; i < vParameters.size() - 1; i++) {
            descr = new StringBuilder().append(descr).append((String) businessObject.getListObjectAttribute().get(i - 1)).append(" = ")
                    .append(vParameters.get(i).getDescription()).append(", ").toString();
        }

        descr = new StringBuilder().append(descr)
                .append((String) businessObject.getListObjectAttribute().get(businessObject.getListObjectAttribute().size() - 1)).append(" = ")
                .append(vParameters.get(vParameters.size() - 1).getDescription()).append(")").toString();
        return descr;
    }

    @Override
    protected String processToString(Object param)
    {
        String result = null;
        // Strings pass through, Floats go through removeZero, Lists are joined by StringUtils and
        // Booleans become "true" or "false"; any other type, and null, gives null.
        if (param instanceof String) {
            result = (String) param;
        } else if (param instanceof Float) {
            String temp = Float.toString(((Float) param).floatValue());
            result = removeZero(temp);
        } else if (param instanceof List) {
            result = StringUtils.getStringFromList((List<Object>) param);
        } else if (param instanceof Boolean) {
            result = Boolean.toString(((Boolean) param).booleanValue());
        }
        return result;
    }

    @Override
    public void addExpressionReferences()
    {
        // Besides the parameters' own references, this function registers itself as an expression
        // target on every attribute of the business object.
        super.addExpressionReferences();
        for (ObjectAttribute attr : businessObject.getlistObjectAttribute())
            attr.addExpressionTarget(this);
    }

    @Override
    public void removeExpressionReferences()
    {
        // Undoes addExpressionReferences, including the registration on every attribute.
        super.removeExpressionReferences();
        for (ObjectAttribute attr : businessObject.getlistObjectAttribute())
            attr.removeExpressionTarget(this);
    }

    @Override
    public AbstractFunction getClone()
    {
        FModify function = (FModify) getFunctionClone();

        // Each parameter is cloned into the same index of the copy. For attribute slots, the
        // attribute currently mapped to an equal item is found first and then mapped to the clone,
        // since addParameter only re-points mappings that already exist.
        for (int i = 0; i < getParameters().size(); i++) {
            ObjectAttribute relatedOA = null;

            for (ObjectAttribute oa : getAttributeRelation().keySet())
                if (getAttributeRelation().get(oa).equals(getParameters().get(i))) {
                    relatedOA = oa;
                    break;
                }

            AbstractExpressionItem clone = getParameters().get(i).getClone();
            clone.setParent(function);
            function.addParameter(i, clone);
            if (i > 0)
                function.getAttributeRelation().put(relatedOA, clone);
        }
        return function;
    }

}
