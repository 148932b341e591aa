/*
 * Finds the smallest number that an expression yields over a list of business object instances.
 * evaluate resolves operand 0 to the record list, and hands operand 1 on unevaluated so that
 * compute can evaluate it for every record. compute keeps the least Float seen, and returns null
 * as soon as any record's value converts to null. The text form reads "min(a, b)" like FMin, while
 * the token array carries the FMINDATA marker.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ObjectValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.ArrayList;
import java.util.List;

public class FMinData extends ObjectValue implements IExpressionFunction {

	public FMinData(AbstractFunction parent,
                    List<AbstractExpressionItem> args) {
		super();
		this.parent = parent;
		for (int i = 0; i < args.size(); i++) {
			AbstractExpressionItem ei = args.get(i);
			setOperand(i, ei);
		}
	}

	public FMinData(AbstractFunction parent) {
		super();
		this.parent = parent;
	}

	public FMinData() {
		this(null);
		for (int i = 0; i < arity; i++) {
			setOperand(i, new EmptyValue(this));
		}
	}

	/**
	 * Only operand 0 is evaluated here, against the incoming instance; operand 1 stays an
	 * expression item for per-record use in compute. A null from toOperand for either operand
	 * returns null before compute is reached.
	 */
	@Override
	public Object evaluate(BusinessObjectInstance dataObjectInstance) {

		List<Object> evaluationArguments = new ArrayList<Object>(getOperands()
				.size());

		Object record = getOperands().get(0)
				.evaluate(dataObjectInstance);
		record = toOperand(record, 0);
		if (record == null)
			return null;
		evaluationArguments.add(record);

		Object minProperty = getOperand(1);
		minProperty = toOperand(minProperty, 1);
		if (minProperty == null)
			return null;
		evaluationArguments.add(minProperty);

		return compute(evaluationArguments);
	}

	/**
	 * minValue starts at Float.MAX_VALUE, which is the result for an empty list. Per-record values
	 * 3, 8 and 5 leave it at 3.0 after the first record.
	 */
	@Override
	protected Object compute(List<Object> args) {

		List<BusinessObjectInstance> boiList = (List<BusinessObjectInstance>) args
				.get(0);

		Float minValue = Float.MAX_VALUE;

		for (BusinessObjectInstance boi : boiList) {

			if ((AbstractExpressionItem) args.get(1) != null) {
				Object minExpressionValue = ((AbstractExpressionItem) args
						.get(1)).evaluate(boi);
				minExpressionValue = toFloat(minExpressionValue);

				// A null conversion for any record aborts with null. A non-Float value that is not
				// null is ignored and does not affect minValue.
				if (minExpressionValue != null) {
					if (minExpressionValue instanceof Float) {
						Float minValueFloat = (Float) minExpressionValue;
						if (minValueFloat < minValue) {
							minValue = minValueFloat;
						}
					}
				} else {
					return null;
				}
			}
		}

		return minValue;
	}

	/**
	 * The new node shares the parent and starts with no operands.
	 */
	@Override
	protected AbstractFunction copy() {
		return new FMinData(parent);
	}

	@Override
	public String getFunctionName() {
		return "MinData";
	}

	@Override
	public Object getResultType() {
		return Float.class;
	}

	/**
	 * Every position accepts List and String; the position is not checked.
	 */
	@Override
	public List<Class> getOperandTypes(int position) {
		List<Class> acceptedType = new ArrayList<Class>();
		acceptedType.add(List.class);
		acceptedType.add(String.class);

		return acceptedType;
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FMINDATA;		}

	@Override
	public String toDisplayString() {
		return "min("
				+ operands.get(0).toDisplayString()
				+ ", "
				+ operands.get(1).toDisplayString()
				+ ")";
	}

	@Override
	public Object[] toExpressionItems() {
		Object result[] = new Object[6];
		result[0] = getFunctionType();
		result[1] = AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT;
		result[2] = operands.get(0).toExpressionItems();
		result[3] = AbstractExpressionItem.ExpressionItems.COMMA;
		result[4] = operands.get(1).toExpressionItems();
		result[5] = AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT;

		return result;
	}

	/**
	 * Position 0 is accepted only as a List made up entirely of BusinessObjectInstance; an empty
	 * list is accepted, a non-list or a mixed list gives null. Position 1 is returned unchanged;
	 * other positions give null.
	 */
	@Override
	protected Object toOperand(Object arg,
			int position) {
		Object newObject = null;
		if (position == 0) {
			if (arg instanceof List<?>) {
				for (Object o : (List<?>) arg) {
					if (!(o instanceof BusinessObjectInstance)) {
						newObject = null;
						return newObject;
					}
				}
				newObject = arg;
			}
		} else if (position == 1) {
			newObject = arg;
		}

		return newObject;
	}
}
