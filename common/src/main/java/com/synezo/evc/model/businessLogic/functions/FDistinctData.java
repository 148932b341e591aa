package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FData;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.RecordFieldValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * distinct(list, attribute): the attribute values of the instances in the list, in first-seen
 * order, with nulls and repeats dropped.
 */
public class FDistinctData extends FData {

	public FDistinctData(AbstractFunction parent, List<AbstractExpressionItem> params) {
		this.parent = parent;
		AbstractExpressionItem item;

		for (int i = 0; i < params.size(); i++) {
			item = params.get(i);
			addParameter(i, item);
		}

	}

	public FDistinctData(AbstractFunction parent) {
		this.parent = parent;
	}

	/**
	 * @see com.synezo.evc.model.businessLogic.AbstractExpressionItem#exec(BusinessObjectInstance)
	 */
	@Override
	public Object exec(BusinessObjectInstance boi) {
		List<Object> parameters = new ArrayList<Object>(getParameters().size());
		Object param;

		// Only the first parameter is evaluated against boi. The second is taken as the expression
		// item itself, because processParameter reads the attribute from that item.
		AbstractExpressionItem item = getParameters().get(0);
		param = item.exec(boi);
		param = processParameter(param, 0);
		// A rejected parameter makes the whole function yield null rather than an empty list.
		if (param == null) {
			return null;
		}
		parameters.add(param);

		param = getParameter(1);
		param = processParameter(param, 1);
		if (param == null) {
			return null;
		}
		parameters.add(param);

		return execOperation(parameters);
	}

	/*
	 * Operation: input-> first parameter, list of object business instances,
	 * second parameter, attribute. Returns the list of attribute values of
	 * the object business instances's list given as the input, excluding the
	 * values that are repeating
	 */
	@Override
	protected Object execOperation(List<Object> params) {

		@SuppressWarnings("unchecked")
		List<BusinessObjectInstance> boiListIn = (List<BusinessObjectInstance>) params.get(0);
		List<String> boiListOut2 = new ArrayList<String>();

		ObjectAttribute oa = (ObjectAttribute) params.get(1);

		String objectAttributeValue;
		RecordFieldValue oaVal;

		for (BusinessObjectInstance boi : boiListIn) {
			oaVal = boi.getObjectAttributeInstance(oa);
			objectAttributeValue = oaVal.getValue();
			// The contains check is a linear scan, so the cost grows with the square of the number
			// of distinct values. For example, values "a", "b", "a" and null give ["a", "b"].
			if ((objectAttributeValue != null) && (!boiListOut2.contains(objectAttributeValue))) {
				boiListOut2.add(objectAttributeValue);
			}
		}

		return boiListOut2;
	}

	/**
	 * Converts the parameter to a format use in the operation
	 * 
	 * @param param
	 *            Parameter to process
	 * @param pos
	 *            Position of the parameter in list of the parameters
	 * @return The parameter converted or null if the parameter is not correct
	 *         with the position
	 */
	@Override
	protected Object processParameter(Object param, int pos) {
		Object result = null, ob;

		// Position 0 accepts only a list whose every element is a BusinessObjectInstance. One
		// foreign element rejects the whole list. An empty list passes and yields an empty result.
		if (pos == 0) {
			// The list contains the object business instances
			if (param instanceof List<?>) {
				for (Iterator iterator = ((List<?>) param).iterator(); iterator.hasNext();) {
					ob = iterator.next();
					if (!(ob instanceof BusinessObjectInstance)) {
						return null;
					}
				}
				result = param;
			}
		} else if (pos == 1) {
			// The attribute
			if (param instanceof ObjectAttributeExpressionValue) {
				ObjectAttributeExpressionValue oaea = (ObjectAttributeExpressionValue) param;
				result = oaea.getObjectAttribute();
			} else if ((param instanceof MutableExpressionValue)
					&& ((MutableExpressionValue) param).getMutableValue().getHolder() instanceof IFormItem
					&& ((IFormItem) ((MutableExpressionValue) param).getMutableValue().getHolder())
							.getObjectAttribute() != null) {
				result = ((IFormItem) ((MutableExpressionValue) param).getMutableValue().getHolder()).getObjectAttribute();
			} else {
				result = null;
			}
		} else {
			result = null;
		}

		return result;
	}

	@Override
	protected AbstractFunction getFunctionClone() {
		return new FDistinctData(parent);
	}

	@Override
	public String getFunctionName() {
		return "Distinct";
	}

	@Override
	public Object getType() {
		return List.class; // All the objects
	}

	/*
	 * To do: find the most restrictive common class of both parres input
	 */
	@Override
	public List<Class> getCompatibleTypes(int position) {
		List<Class> types = new ArrayList<Class>();

		// Position 0 expects a List. Every other position is typed as String.
		if (position == 0) {
			types.add(List.class);
		} else {
			types.add(String.class);
		}

		return types;
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FSELECTDISTINCT;
	}

	@Override
	public String getDescription() {
		// Assumes both parameter slots are filled.
		return new StringBuilder().append("distinct(").append(vParameters.get(0).getDescription()).append(", ").append(vParameters.get(1).getDescription()).append(")").toString();
	}
}
