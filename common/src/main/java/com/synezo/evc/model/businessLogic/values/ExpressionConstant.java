/*
 * Models a fixed value inside a business-logic expression. The stored string is what evaluate
 * returns for any record, and what getParameters and getApiValue expose. Subclasses name
 * themselves through getConstantName. getApiConstantType maps the concrete subclass to an API
 * constant kind by exact class match.
 */
package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.IConstant;

public abstract class ExpressionConstant extends AbstractValue implements
		IConstant {

	protected String value;

	/**
	 * Marks the value type as String and attaches the constant to its enclosing function node
	 * before storing the raw value.
	 */
	public ExpressionConstant(AbstractFunction s, String value) {
		valueType = String.class;
		this.node = s;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The record is ignored: a constant yields the same stored string whatever instance it is
	 * evaluated against.
	 */
	@Override
	public Object evaluate(BusinessObjectInstance r) {
		return value;
	}

	/**
	 * No identifier is given; getId and getApiId both return null for every constant.
	 */
	@Override
	public String getId() {
		return null;
	}

	public abstract String getConstantName();
	
	/**
	 * Returns a one-element array holding the current value; RegExpConstant replaces it with its
	 * display name.
	 */
	@Override
	public Object[] getParameters() {
		return new Object[]{getValue()};
	}
	

	@Override
	public String getApiId() {
		return null;
	}

	/**
	 * Compares getClass() with each listed class by equality, not instanceof. A subclass of, say,
	 * ExpressionConstantText that is not itself listed gets null, as does any other unlisted
	 * class.
	 */
	@Override
	public ApiConstantType getApiConstantType() {
		ApiConstantType type = null;
		Class clazz = getClass();
		if (clazz.equals(ExpressionConstantDate.class))
			type = ApiConstantType.DATE;
		else if (clazz.equals(ExpressionConstantImage.class))
			type = ApiConstantType.IMAGE;
		else if (clazz.equals(EmptyValue.class))
			type = ApiConstantType.EMPTY;
		else if (clazz.equals(RegExpIsCreditCard.class))
			type = ApiConstantType.IS_CREDITCARD;
		else if (clazz.equals(RegExpIsMail.class))
			type = ApiConstantType.IS_EMAIL;
		else if (clazz.equals(RegExpIsMoney.class))
			type = ApiConstantType.IS_MONEY;
		else if (clazz.equals(RegExpIsNumber.class))
			type = ApiConstantType.IS_NUMBER;
		else if (clazz.equals(RegExpIsPercentage.class))
			type = ApiConstantType.IS_PERCENT;
		else if (clazz.equals(RegExpIsPhone.class))
			type = ApiConstantType.IS_PHONE;
		else if (clazz.equals(RegExpIsPostalCode.class))
			type = ApiConstantType.IS_POSTALCODE;
		else if (clazz.equals(RegExpIsURL.class))
			type = ApiConstantType.IS_URL;
		else if (clazz.equals(RandomValue.class))
			type = ApiConstantType.RANDOM;
		else if (clazz.equals(ExpressionConstantSystemDate.class))
			type = ApiConstantType.SYSTEMDATE;
		else if (clazz.equals(ExpressionConstantSystemTime.class))
			type = ApiConstantType.SYSTEMTIME;
		else if (clazz.equals(ExpressionConstantText.class))
			type = ApiConstantType.TEXT;
		else if (clazz.equals(ExpressionConstantWindowWidth.class))
			type = ApiConstantType.WINDOW_WIDTH;
		else if (clazz.equals(ExpressionConstantWindowHeight.class))
			type = ApiConstantType.WINDOW_HEIGHT;
		else if (clazz.equals(ExpressionConstantWindowScrollX.class))
			type = ApiConstantType.WINDOW_SCROLL_X;
		else if (clazz.equals(ExpressionConstantWindowScrollY.class))
			type = ApiConstantType.WINDOW_SCROLL_Y;
		else if (clazz.equals(ExpressionConstantCursorX.class))
			type = ApiConstantType.CURSOR_X;
		else if (clazz.equals(ExpressionConstantCursorY.class))
			type = ApiConstantType.CURSOR_Y;
		return type;
	}
	
	public String getApiValue() {
		return getValue();
	}

	/** The constant's kind as the translators write and read it ("textConstant", "dateConstant", ...). */
	@Override
	public String getTypeName() {
		return getConstantName();
	}

	/** The constant's value (getValue). */
	public Object a() {
		return getValue();
	}
}
