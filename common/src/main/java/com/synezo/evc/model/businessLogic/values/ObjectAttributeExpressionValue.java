package com.synezo.evc.model.businessLogic.values;

import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.RecordFieldValue;

/**
 * An operand that reads one field (attribute) of a data master record: the record the expression
 * is evaluated for.
 */
public class ObjectAttributeExpressionValue extends AbstractValue {

	private ObjectAttribute attribute;

	public ObjectAttributeExpressionValue(AbstractFunction parent, ObjectAttribute attribute) {
		this.node = parent;
		this.attribute = attribute;
		this.valueType = String.class;
	}

	public ObjectAttribute getAttribute() {
		return attribute;
	}

	public ObjectAttribute getObjectAttribute() {
		return attribute;
	}

	public void setAttribute(ObjectAttribute attribute) {
		this.attribute = attribute;
	}

	/** The record's value of the attribute; null without a record or when it has no such field. */
	@Override
	public Object evaluate(BusinessObjectInstance record) {
		if (record == null) {
			return null;
		}
		RecordFieldValue field = record.getField(attribute);
		return field == null ? null : field.getValue();
	}

	@Override
	public String getId() {
		return attribute == null ? null : attribute.getId();
	}

	@Override
	public Object[] getParameters() {
		return new Object[] { attribute };
	}

	@Override
	public ValueType getValueType() {
		return ValueType.OBJECTATTRIBUTE_EXPRESSION_VALUE;
	}

    /**
     * The property this value reads through, as MutableExpressionValue.getReference gives it: the
     * value (records) property of its field's data master; null while the field is on no data
     * master.
     */
    public com.synezo.evc.model.businessLogic.ExpressionProperty getReference() {
        if (getAttribute() == null || getAttribute().getDataMaster() == null) {
            return null;
        }
        return getAttribute().getDataMaster().getMutableValue();
    }

	/** The attribute the value reads (getAttribute). */
	public ObjectAttribute a() {
		return getAttribute();
	}
}
