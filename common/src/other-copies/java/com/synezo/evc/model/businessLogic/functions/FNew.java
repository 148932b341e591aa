/*
 * Builds one new business object instance from one expression per attribute and appends it to the
 * business object's current instance list. Parameter i corresponds directly to attribute i, with
 * no leading slot, and attributeExpressionRelation mirrors that pairing through adds, replaces,
 * switches and removals. exec evaluates every expression against the given instance and converts
 * each result with processParameter before execOperation assembles the new instance.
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

public class FNew extends FBOData
{

	public FNew(BusinessObject businessObject, List<AbstractExpressionItem> params)
	{
		// One parameter per attribute; for example, three attributes give three slots.
		numParams = businessObject.getlistObjectAttribute().size();
		vParameters = new Vector<AbstractExpressionItem>(numParams);
		parent = null;
		this.businessObject = businessObject;
		int i = 0;
		for (AbstractExpressionItem item : params)
		{
			addParameter(i, item);
			i++;
		}
	}

	public FNew(BusinessObject businessObject)
	{
		numParams = businessObject.getlistObjectAttribute().size();
		vParameters = new Vector<AbstractExpressionItem>(numParams);
		parent = null;
		this.businessObject = businessObject;
	}

	public void addParameter(int index, AbstractExpressionItem param)
	{
		// Every index maps to an attribute, so the mapping is replaced on each add; the index must
		// be below the attribute count or get throws.
		super.addParameter(index, param);
		ObjectAttribute attr = businessObject.getlistObjectAttribute().get(index);
		attributeExpressionRelation.remove(attr);
		attributeExpressionRelation.put(attr, param);
	}

	public void replaceParameters(AbstractExpressionItem param1, AbstractExpressionItem param2)
	{
		// The position is read before the superclass swaps in param2, because param1 can no longer
		// be found afterwards.
		int pos = vParameters.indexOf(param1);
		super.replaceParameters(param1, param2);
		ObjectAttribute attr = businessObject.getlistObjectAttribute().get(pos);
		attributeExpressionRelation.remove(attr);
		attributeExpressionRelation.put(attr, param2);
	}

	public void switchParameters(AbstractExpressionItem param1, AbstractExpressionItem param2)
	{
		// Both positions come from the vector before the swap, and the mappings are crossed so
		// each attribute points at the item that will occupy its slot.
		int pos = vParameters.indexOf(param1);
		int pos2 = vParameters.indexOf(param2);

		ObjectAttribute attr = businessObject.getlistObjectAttribute().get(pos);
		attributeExpressionRelation.remove(attr);
		attributeExpressionRelation.put(attr, param2);

		attr = businessObject.getlistObjectAttribute().get(pos2);
		attributeExpressionRelation.remove(attr);
		attributeExpressionRelation.put(attr, param1);
		super.switchParameters(param1, param2);
	}

	public void removeParameter(AbstractExpressionItem param)
	{
		super.removeParameter(param);

		Set<Map.Entry<ObjectAttribute, AbstractExpressionItem>> set = attributeExpressionRelation.entrySet();
		// Breaking right after the removal keeps the entry-set iterator from advancing over a
		// changed map.
		for (Map.Entry<ObjectAttribute, AbstractExpressionItem> me : set)
		{
			if (me.getValue().equals(param))
			{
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
		// After the superclass stores the vector, attribute i is mapped to element i, so the
		// vector needs at least one element per attribute.
		super.setParameters(params);
		for (int i = 0; i < businessObject.getlistObjectAttribute().size(); i++)
		{
			ObjectAttribute attr = businessObject.getlistObjectAttribute().get(i);
			attributeExpressionRelation.put(attr, vParameters.elementAt(i));
		}
	}

	@Override
	public Object exec(BusinessObjectInstance boi)
	{
		Object o;
		List<Object> parameters = new ArrayList<Object>(getParameters().size());
		for (int n = 0; n < getParameters().size(); n++)
		{
			AbstractExpressionItem expItem = getParameters().get(n);
			// Every parameter is evaluated against the incoming instance, not the new one, and its
			// converted value is stored at the same index.
			o = expItem.exec(boi);

			o = processParameter(o, n);
			parameters.add(n, o);
		}
		return execOperation(parameters);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object execOperation(List<Object> params)
	{
		BusinessObjectInstance boInstance = new BusinessObjectInstance(getBusinessObject());
		// The new instance is appended to the list held as the business object's mutable value,
		// and that list is then set back as the value.
		List<BusinessObjectInstance> currentInstances = 
				(List<BusinessObjectInstance>) (getBusinessObject()).getMutableValue().getValue();

		for (int i = 0; i < getBusinessObject().getlistObjectAttribute().size(); i++)
		{
			ObjectAttribute oa = getBusinessObject().getlistObjectAttribute().get(i);
			// Each converted value must be a String or null here. Null becomes an empty string, so
			// every attribute of the new instance is set.
			String value = (String) params.get(i);

			if (value == null)
			{
				value = "";
			}

			boInstance.setAtribute(oa, value);
			if (boInstance.getObjectAttributeInstance(oa) instanceof ImageAttributeInstance)
			{
				((ImageAttributeInstance) boInstance.getObjectAttributeInstance(oa)).setImageFromInnerValue(false);
			}

		}

		currentInstances.add(boInstance);
		getBusinessObject().setMutableValue(currentInstances);
		return null;
	}

	@Override
	protected AbstractFunction getFunctionClone()
	{
		return new FNew(businessObject);
	}

	// Metodo de la Interfaz
	@Override
	public String getFunctionName()
	{
		return "New";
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
		// Every position accepts the same four types.
		List<Class> types;

		types = new ArrayList<Class>();
		types.add(List.class);
		types.add(String.class);
		types.add(Float.class);
		types.add(Boolean.class);

		return types;
	}

	@Override
	public AbstractExpressionItem remove(ObjectAttribute attribute)
	{
		// The attribute's position in the business object is used directly as the slot index. The
		// expression's references are cleared before the slot is removed, and numParams is lowered
		// to match.
		int pos = attribute.getPositionInBO();
		AbstractExpressionItem param = getParameter(pos);
		param.removeExpressionReferences();

		numParams--;

		return vParameters.remove(pos);
	}

	@Override
	public AbstractExpressionItem orderParam(ObjectAttribute attribute, int oldPosition, int newPosition)
	{
		// With no list slot, attribute positions are vector indexes directly.
		AbstractExpressionItem aei = vParameters.remove(oldPosition);
		vParameters.add(newPosition, aei);
		return aei;
	}

	@Override
	public void restore(ObjectAttribute attribute, AbstractExpressionItem expr)
	{
		// Inserting through addParameter also maps the attribute to the expression, and the
		// expression's references are restored.
		int pos = attribute.getPositionInBO();
		numParams++;
		addParameter(pos, expr);
		expr.addExpressionReferences();
	}

	@Override
	public FunctionType getFunctionType()
	{
		return FunctionType.FNEW;
	}

	@Override
	public Class getNeededType(int pos)
	{
		// Every slot needs a String, which matches the cast in execOperation.
		return String.class;
	}

	@Override
	public String getDescription()
	{
		// Gives "new(a = x, b = y)". The loop handles every pair but the last, and the last pair
		// closes the parenthesis, so at least one parameter and one attribute are needed.
		String descr = "new(";

		for (int i = 0; i < vParameters.size() - 1; i++)
		{
			descr += ((String) businessObject.getListObjectAttribute().get(i)) + " = " + vParameters.get(i).getDescription() + ", ";
		}

		descr += ((String) businessObject.getListObjectAttribute().get(businessObject.getListObjectAttribute().size() - 1)) + " = " + vParameters.get(vParameters.size() - 1).getDescription() + ")";

		return descr;
	}

	@Override
	protected String processToString(Object param)
	{
		// Strings pass through, Floats go through removeZero, Lists are joined by StringUtils and
		// Booleans become "true" or "false"; any other type, and null, gives null.
		String result = null;
		if (param instanceof String)
		{
			result = (String) param;
		}
		else if (param instanceof Float)
		{
			String temp = Float.toString(((Float) param).floatValue());
			result = removeZero(temp);
		}
		else if (param instanceof List)
		{
			result = StringUtils.getStringFromList((List<Object>) param);
		}
		else if (param instanceof Boolean)
		{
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
		for(ObjectAttribute attr : businessObject.getlistObjectAttribute())
			attr.addExpressionTarget(this);
	}
	
	@Override
	public void removeExpressionReferences()
	{
		// Undoes addExpressionReferences, including the registration on every attribute.
		super.removeExpressionReferences();
		for(ObjectAttribute attr : businessObject.getlistObjectAttribute())
			attr.removeExpressionTarget(this);
	}

}
