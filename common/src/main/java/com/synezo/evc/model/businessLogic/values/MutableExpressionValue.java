package com.synezo.evc.model.businessLogic.values;

import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessLogic.AbstractFunction;

/**
 * An operand that reads a changeable property of a component (its value, text, position, ...).
 * While attached it is registered as a dependent of the property, so the property knows the
 * expressions that read it.
 */
public class MutableExpressionValue extends AbstractValue {

	private ExpressionProperty property;

	public MutableExpressionValue() {
		this(null, null);
	}

	public ExpressionProperty getProperty() {
		return property;
	}

	public ExpressionProperty getExpressionProperty() {
		return property;
	}

	/**
	 * Binds the value to the property (registering it there as a dependent) and releases the
	 * previous one.
	 */
	public void setExpressionProperty(ExpressionProperty newProperty) {
		if (property != null) {
			property.removeDependent(this);
		}
		property = newProperty;
		if (property != null) {
			property.addDependent(this);
			valueType = property.getValueType();
		}
	}

	/** The property's current value; null when the value is bound to no property. */
	@Override
	public Object evaluate(BusinessObjectInstance record) {
		return property == null ? null : property.getValue();
	}

	@Override
	public void onAttach() {
		// onAttach drops the references and onDetach registers them, as the holders and blocks call
		// them (FNew, FModify likewise).
		if (property != null) {
			property.removeDependent(this);
		}
	}

	@Override
	public void onDetach() {
		if (property != null && !property.getDependents().contains(this)) {
			property.addDependent(this);
		}
	}

	@Override
	public String getId() {
		return property == null ? null : property.getId();
	}

	@Override
	public Object[] getParameters() {
		return new Object[] { property };
	}

	@Override
	public ValueType getValueType() {
		return ValueType.MUTABLE_EXPRESSION_VALUE;
	}

	/** The element the value is read in (a row or cell of a data view), kept with the value. */
	private ModelElement context;

	public ModelElement getContext() {
		return context;
	}

	public void setContext(ModelElement context) {
		this.context = context;
	}


	public MutableExpressionValue(AbstractFunction parent, ExpressionProperty property) {
		this.node = parent;
		setExpressionProperty(property);
	}


	/** The property the value reads. */
	public ExpressionProperty getMutableValue() {
		return property;
	}


	public ExpressionProperty getExpression() {
		return property;
	}


	public ExpressionProperty getReference() {
		return property;
	}

	public void setMutableValue(ExpressionProperty newProperty) {
		setExpressionProperty(newProperty);
	}

	/** Releases the property the value reads (it is gone or the element lacks it): the value then reads nothing. */
	public void invalidate() {
		setExpressionProperty(null);
	}

	/** The class of the values the item gives, set with the property it reads. */
	public void setValueType(Class valueType) {
		this.valueType = valueType;
	}

	/**
	 * The value the item shows in the builder and its preview, taken from its property (the
	 * property itself keeps its own value).
	 */
	private Object value;

	/** True between beginUpdate and endUpdate: the value's change is told once, at the end. */
	private boolean updating;

	public void setValue(Object value) {
		Object previous = this.value;
		this.value = value;
		if (!updating) {
			firePropertyChange(REFRESH_EVENT, previous, value);
		}
	}

	/** Starts a change of the property and value together. */
	public void beginUpdate() {
		updating = true;
	}

	/** Ends the change started by beginUpdate; the listeners hear one refresh. */
	public void endUpdate() {
		updating = false;
		firePropertyChange(REFRESH_EVENT, null, null);
	}

	/** The property whose value this expression reads (getExpressionProperty). */
	public ExpressionProperty a() {
		return getExpressionProperty();
	}

	/** Drops the value from the dependents of the property it reads (onAttach). */
	public void o() {
		onAttach();
	}

	/** Puts the value back among the dependents of the property it reads (onDetach). */
	public void p() {
		onDetach();
	}
}
