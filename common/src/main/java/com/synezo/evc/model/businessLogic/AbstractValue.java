package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.events.ActionValueHolder;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.prototyper.api.ui.event.IOperand;

/**
 * A leaf of an expression: a constant, a reference to a component's property or to a data master
 * attribute. It hangs from the function node it is an operand of.
 */
public abstract class AbstractValue extends AbstractExpressionItem implements IOperand, Cloneable {

	/** The kinds of value, as the editors and translators tell them apart. */
	public static enum ValueType {
		EMPTY_VALUE,
		EXPRESSION_CONSTANT_DATE,
		EXPRESSION_CONSTANT_SYSTEMDATE,
		EXPRESSION_CONSTANT_SYSTEMTIME,
		EXPRESSION_CONSTANT_TEXT,
		EXPRESSION_CONSTANT_IMAGE,
		EXPRESSION_CONSTANT_WINDOW_WIDTH,
		EXPRESSION_CONSTANT_WINDOW_HEIGHT,
		EXPRESSION_CONSTANT_WINDOW_SCROLL_X,
		EXPRESSION_CONSTANT_WINDOW_SCROLL_Y,
		EXPRESSION_CONSTANT_CURSOR_X,
		EXPRESSION_CONSTANT_CURSOR_Y,
		REGEXP_IS_CREDITCARD,
		REGEXP_IS_MAIL,
		REGEXP_IS_MONEY,
		REGEXP_IS_NUMBER,
		REGEXP_IS_PERCENTAGE,
		REGEXP_IS_PHONE,
		REGEXP_IS_POSTALCODE,
		REGEXP_IS_URL,
		MUTABLE_EXPRESSION_VALUE,
		OBJECTATTRIBUTE_EXPRESSION_VALUE,
		RANDOM_VALUE,
		VARIABLE_EXPRESSION_VALUE;
	}

	/** The class of the values this operand gives. */
	protected Class valueType;

	/** The function node this value is an operand of. */
	protected AbstractFunction node;

	protected boolean negated = false;

	public abstract ValueType getValueType();

	@Override
	public Object getValueClass() {
		return valueType;
	}

	@Override
	public void setParent(AbstractFunction parent) {
		this.node = parent;
	}

	@Override
	public AbstractFunction getParent() {
		return node;
	}

	@Override
	public AbstractExpressionItem setNegated(boolean negated) {
		this.negated = negated;
		return this;
	}

	@Override
	public AbstractExpressionItem resolve() {
		return this;
	}

	@Override
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** What the value is made of, as shown and stored. */
	public Object[] getParameters() {
		return new Object[0];
	}

	@Override
	public Object[] getArguments() {
		return getParameters();
	}

	/** A plain value holds no references to attach or release. */
	@Override
	public void onAttach() {
	}

	@Override
	public void onDetach() {
	}

	@Override
	public String getApiId() {
		return getId();
	}

	/**
	 * A copy of the value with the same content, hanging from no node, with no listeners and a
	 * uuid of its own.
	 */
	@Override
	public AbstractValue getClone() {
		try {
			AbstractValue copy = (AbstractValue) clone();
			copy.node = null;
			copy.listeners = null;
			copy.uuid = generateUuid();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The function the value is a parameter of (getParent); null for the root of an expression. */
	public AbstractFunction b() {
		return getParent();
	}

	/** The block whose condition the expression is (getSource). */
	public EventBlock g() {
		return getSource();
	}

	/** The holder whose expression this is (getBinding). */
	public ActionValueHolder<?> h() {
		return getBinding();
	}

	/** Registers the value with what it refers to (addExpressionReferences). */
	public void j() {
		addExpressionReferences();
	}

	/** Unregisters the value from what it refers to (removeExpressionReferences). */
	public void k() {
		removeExpressionReferences();
	}
}
