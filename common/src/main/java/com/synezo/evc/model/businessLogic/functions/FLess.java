/*
 * Less-than test for an expression tree whose two operands are either both Float or both Date.
 * Each raw operand value first goes through toOperand, which turns a string into a number or a
 * date and a one-element list into a number. compute then compares the normalised pair and returns
 * a Boolean, or null when the two kinds differ. toDisplayString and toExpressionItems render the
 * same node in infix form, as text and as a token array.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.RectangleValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.util.datamanage.CollectionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FLess extends RectangleValue
		implements IExpressionOperands {

	public FLess(AbstractFunction parent,
                 List<AbstractExpressionItem> args) {
		super();
		this.parent = parent;
		for (int i = 0; i < args.size(); i++) {
			AbstractExpressionItem ei = args.get(i);
			setOperand(i, ei);
		}
	}

	public FLess(AbstractFunction parent) {
		super();
		this.parent = parent;
	}

	/**
	 * Gives each of the arity positions an EmptyValue placeholder owned by this node, so a fresh
	 * node has an operand in every slot.
	 */
	public FLess() {
		this(null);
		for (int i = 0; i < arity; i++) {
			setOperand(i, new EmptyValue(this));
		}
	}

	/**
	 * A Float pair compares numerically, so 3.0 and 5.0 give true. A Date pair uses Date.before,
	 * which is strict, so equal dates give false. A mixed pair, such as a Float with a Date, gives
	 * null rather than false.
	 */
	@Override
	public Object compute(List<Object> args) {

		if ((args.get(0) instanceof Float)
				&& (args.get(1) instanceof Float)) {
			Float f0 = (Float) args.get(0);
			Float f1 = (Float) args.get(1);

			return f0 < f1;
		} else if ((args.get(0) instanceof Date)
				&& (args.get(1) instanceof Date)) {
			return ((Date) args.get(0)).before((Date) args.get(1));
		} else {
			return null;
		}
	}

	/**
	 * Returns a Float or Date for compute, or null when the value cannot be read. A Float passes
	 * through unchanged; any other type, including an already built Date, yields null.
	 */
	@Override
	protected Object toOperand(Object operand, int position) {

		Object comparable = null;

		if (operand instanceof String) {

			comparable = parseNumber(operand);

			if (comparable == null) {
				String stringDate = new String((String) operand);
				SimpleDateFormat format = new SimpleDateFormat(
						"MM/dd/yyyy");
				SimpleDateFormat formatHours = new SimpleDateFormat(
						"MM/dd/yyyy HH:mm");
				Date date = null;
				try {
					// The timed pattern is tried before the date-only one because
					// SimpleDateFormat.parse reads from the start and ignores trailing text, so
					// the shorter pattern would accept a timed string and lose its time. If
					// neither pattern matches, date stays null and so does the result.
					date = formatHours.parse(stringDate);
				} catch (ParseException e) {
					try {
						date = format.parse(stringDate);
					} catch (ParseException e1) {
						comparable = null;
					}
				}
				comparable = date;
			}
		} else if (operand instanceof Float) {
			comparable = (Float) operand;
		} else if (operand instanceof List) {
			try {
				// Only a one-element list is read, as a number; empty or longer lists and any
				// exception raised while reading yield null.
				if (((List<Object>) operand).size() == 1) {
					CollectionUtils.flat((List<Object>) operand);
					comparable = parseNumber(operand);
				}
			} catch (Exception e) {
				comparable = null;
			}
		}

		return comparable;
	}

	@Override
	public AbstractFunction copy() {
		return new FLess(parent);
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getFunctionName() {
		return "Less";
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FLESS;		}

	@Override
	public String toDisplayString() {
		return "("
				+ operands.get(0).toDisplayString()
				+ " < "
				+ operands.get(1).toDisplayString()
				+ ")";
	}

	/**
	 * Infix token layout in five slots: left parenthesis, left operand tokens, the FLESS marker,
	 * right operand tokens, right parenthesis.
	 */
	@Override
	public Object[] toExpressionItems() {
		Object[] result = new Object[5];
		result[0] = AbstractExpressionItem.ExpressionItems.PARENTHESI_LEFT;
		result[1] = operands.get(0).toExpressionItems();
		result[2] = getFunctionType();
		result[3] = operands.get(1).toExpressionItems();
		result[4] = AbstractExpressionItem.ExpressionItems.PARENTHESI_RIGHT;

		return result;
	}

}
