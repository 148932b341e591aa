/*
 * Holds one record of a business object as a list that pairs each attribute of the defining
 * BusinessObject with its RecordFieldValue, matching attributes by reference. Construction with a
 * non-null definition gives every attribute a sample value for its type. After that, setFieldValue
 * either updates the matching value or appends a new pair; FILE attributes get a
 * FileRecordFieldValue. Every set fires a "_children" change notification. copyFor rebuilds the
 * record against another definition by matching attribute names, and addInstance and
 * deleteInstance register the record with its definition or drop it.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IRecord;
import com.synezo.prototyper.api.ui.data.IRecordField;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataMasterUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusinessObjectInstance extends ModelElement implements IRecord
{
	/**
	 * Source of the attribute list for initFields and getValueList, of the id prefix and of the
	 * record registry; it is null only when the constructor got null.
	 */
	private BusinessObject definition;
	/**
	 * Kept in insertion order, which equals relies on because it compares pairs position by
	 * position.
	 */
	private List<Pair<ObjectAttribute, RecordFieldValue>> fields;

	/**
	 * Constructor.
	 *
	 * @param parent
	 */
	public BusinessObjectInstance(final BusinessObject parent)
	{
		definition = parent;
		fields = new ArrayList<>();
		// With no definition there are no attributes to seed, so the record starts empty.
		if (parent != null) {
		    initFields();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object o)
	{
	    // Equality compares only the count of pairs and then the values at each position;
	    // attributes and definitions are ignored, so a record holding "1" for attribute a equals
	    // one holding "1" for attribute b.
	    if (!(o instanceof BusinessObjectInstance))
	        return false;

		boolean result = true;

		final BusinessObjectInstance toTest = (BusinessObjectInstance)o;

		if (this.getFields().size() != toTest.getFields().size())
			return false;

		for (int i = 0; i < this.getFields().size(); i++) {
			final Pair<ObjectAttribute, RecordFieldValue> toTestPair1 = this.getFields().get(i);
			final RecordFieldValue toTest2 = toTestPair1.getSecond();

			final Pair<ObjectAttribute, RecordFieldValue> toTestPair3 = toTest.getFields().get(i);
			final RecordFieldValue toTest4 = toTestPair3.getSecond();

			if (!toTest2.getValue().equals(toTest4.getValue()))
				return false;
		}

		return result;
	}

	/**
	 * Method that initializes the fields.
	 */
	private void initFields() {
		// Each attribute is set to DataMasterUtils.sampleValueFor its type. fields starts empty,
		// so every call takes the append branch and fires one notification.
		final Iterator<ObjectAttribute> itr = definition.getFields().iterator();
		ObjectAttribute temp;
		while (itr.hasNext()) {
			temp = itr.next();
			setFieldValue(temp, DataMasterUtils.sampleValueFor(temp.getType()));
		}
	}

	/**
	 * Method that sets the value of a field.
	 *
	 * @param field
	 * @param fieldValue
	 */
	public void setFieldValue(final ObjectAttribute field, final String fieldValue) {
		// findPair never returns null. An absent attribute comes back as a pair whose second is
		// null, so fieldMatch stays null and a new pair is appended.
		final Pair<ObjectAttribute, RecordFieldValue> fieldPair = findPair(field);
		RecordFieldValue fieldMatch = null;
		if (fieldPair != null) {
			fieldMatch = fieldPair.getSecond();
		}
		if (fieldMatch == null) {
			fields.add(new Pair<>(field, createField(field, fieldValue)));
		} else {
			fieldMatch.setValue(fieldValue);
		}
		// Fires once per call, whether a value was appended or updated.
		notifyChange("_children", null, null);
	}

	/**
	 * Returns an empty pair when the field is not present.
	 */
	private Pair<ObjectAttribute, RecordFieldValue> findPair(final ObjectAttribute field) {
		// Compares attributes with ==, not equals, so only the very same attribute object matches.
		final Iterator<Pair<ObjectAttribute, RecordFieldValue>> fieldsIt = fields.iterator();
		while (fieldsIt.hasNext()) {
			final Pair<ObjectAttribute, RecordFieldValue> pair = fieldsIt.next();
			if (pair.getFirst() == field) {
				return pair;
			}
		}
		// Returning a (null, null) pair lets getField call getSecond directly; getField therefore
		// yields null for an attribute this record has no value for.
		return new Pair<>(null, null);
	}

	public void removeField(final RecordFieldValue f)
	{
		// Removes every pair whose value is this exact object; unlike setFieldValue it fires no
		// change notification.
		fields.removeIf(pair -> pair.getSecond() == f);
	}

	public List<Pair<ObjectAttribute, RecordFieldValue>> getFields()
	{
		return fields;
	}

	public void setFields(final List<Pair<ObjectAttribute, RecordFieldValue>> fields)
	{
		// Replaces the list reference itself, so later changes to the record go into the caller's
		// list.
		this.fields = fields;
	}

	public RecordFieldValue getField(final ObjectAttribute field)
	{
		return this.findPair(field).getSecond();
	}

	@Override
	public String getId()
	{
		// Requires a non-null definition; for a definition named "Order" the id is
		// "OrderInstance".
		return definition.getName() + "Instance";
	}

	public void clearFields()
	{
		// Iterates a snapshot because removeField changes fields; walking the live list while
		// removing would throw ConcurrentModificationException. Each value is unlinked from the
		// list first and then told to remove itself from the record.
		final Iterator<Pair<ObjectAttribute, RecordFieldValue>> itr = new ArrayList<>(fields).iterator();
		while (itr.hasNext()) {
			final RecordFieldValue temp = (itr.next()).getSecond();
			removeField(temp);
			temp.removeFromRecord();
		}
	}

	/**
	 * Method that removes an instance from its parent.
	 */
	public void deleteInstance() {
		definition.removeRecord(this);
	}

	public BusinessObject getDefinition() {
		return definition;
	}

	public void addInstance() {
		definition.addRecord(this);
	}

	public BusinessObjectInstance copy()
	{
		return copyFor(definition);
	}

	public BusinessObjectInstance copyFor(final BusinessObject obj) {
		// The constructor seeds sample values for obj's attributes, and clearing discards them so
		// the result holds only the copied values.
		final BusinessObjectInstance result = new BusinessObjectInstance(obj);
		result.getFields().clear();
		final Iterator<Pair<ObjectAttribute, RecordFieldValue>> itr = getFields().iterator();
		while (itr.hasNext()) {
			final Pair<ObjectAttribute, RecordFieldValue> pair = itr.next();
			final ObjectAttribute originAttr = pair.getFirst();

			// Matching by name makes the copy point at obj's own attribute objects, which findPair
			// needs because it compares by identity.
			final ObjectAttribute attr = obj.getFieldByName(originAttr.getName());
			final RecordFieldValue field = pair.getSecond().copyForField(result, attr);
			final Pair<ObjectAttribute, RecordFieldValue> pair2 = new Pair<>(attr, field);
			result.fields.add(pair2);
		}
		return result;
	}

	/**
	 * Method that joins the values of the fields, separated by commas.
	 *
	 * @return The comma-separated field values
	 */
	public String getValueList() {
		// Walks the definition's attributes, so a missing value leaves an empty slot: values "x",
		// none and "z" build "x,", "x,,", "x,,z," and end as "x,,z".
		String result = "";
		final Iterator<ObjectAttribute> itr1 = getDefinition().getFields().iterator();
		while (itr1.hasNext()) {
			final ObjectAttribute field = itr1.next();
			final RecordFieldValue fieldValue = getField(field);
			String fieldResult = "";
			if (fieldValue != null) {
				fieldResult = result + fieldValue.getValue();
			} else {
				fieldResult = fieldResult + result;
			}
			result = fieldResult + ",";
		}
		if (result.length() > 0) {
			// Cuts the trailing comma; a definition with no attributes gives "".
			result = result.substring(0, result.lastIndexOf(','));
		}
		return result;
	}

	private RecordFieldValue createField(final ObjectAttribute field, final String value) {
		// Only FILE attributes get the file value subtype, which is what persistence casts to when
		// it attaches an image action.
		if (field.getType().equals(ObjectAttributeType.FILE)) {
			return new FileRecordFieldValue(field, value, this);
		} else {
			return new RecordFieldValue(field, value, this);
		}
	}

	@Override
	public List<IRecordField> getApiFields() {
		// Values come back in pair order, not definition order.
		final List<IRecordField> result = new ArrayList<>();
		final Iterator<Pair<ObjectAttribute, RecordFieldValue>> itr = fields.iterator();
		while (itr.hasNext()) {
			final Pair<ObjectAttribute, RecordFieldValue> val = itr.next();
			result.add(val.getSecond());
		}
		return result;
	}

	@Override
	public IDataMaster getApiSource() {
		return definition;
	}

	@Override
	public Object getReferenced() {
		// Hands out a new instance built by copy rather than this record.
		return copy();
	}


	/* the older names of the members above */

	public BusinessObject getBusinessObject() {
		return getDefinition();
	}

	public RecordFieldValue getObjectAttributeInstance(final ObjectAttribute field) {
		return getField(field);
	}

	public void setAtribute(final ObjectAttribute field, final String value) {
		setFieldValue(field, value);
	}

	/** Drops the record's value for the field of the given older field value. */
	public void removeAttributeInstance(final AttributeInstance fieldValue) {
		// The lookup uses the older value's attribute; when this record has no value for it
		// nothing is removed.
		final RecordFieldValue f = getField(fieldValue.getObjectAttribute());
		if (f != null) {
			removeField(f);
		}
	}

	/** The field values under the names the editing operations use for them. */
	public RecordFieldValue getValue(final ObjectAttribute field) {
		return getField(field);
	}

	public void setValue(final ObjectAttribute field, final String value) {
		setFieldValue(field, value);
	}

	public List<Pair<ObjectAttribute, RecordFieldValue>> getValues() {
		return getFields();
	}
}
