/*
 * Holds one field's string value within one record, and exposes the field, record and value
 * through the API. Each instance takes a number from a class-wide counter at construction, and
 * getId joins it to the record's id.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.data.IRecord;
import com.synezo.prototyper.api.ui.data.IRecordField;
import com.synezo.siteXmlDef.model.ModelElement;

public class RecordFieldValue extends ModelElement implements IRecordField {

	/**
	 * Shared by all instances, subclasses included, and only ever incremented.
	 */
	private static int nextSequence = 0;
	
	private ObjectAttribute field;
	private String value;
	private BusinessObjectInstance record;
	private int sequence = 0;
	
	public RecordFieldValue(ObjectAttribute field, String value,
			BusinessObjectInstance record) {
		this.field = field;
		this.value = value;
		this.record = record;
		sequence = nextSequence++;
	}

	public ObjectAttribute getField() {
		return field;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Uses plain string concatenation: a record id "R" with sequence 7 gives "R7".
	 */
	public String getId() {
		return record.getId() + String.valueOf(sequence);
	}
	
	public void removeFromRecord() {
		record.removeField(this);
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Builds a new instance, so the copy receives a fresh sequence and a different id from the
	 * original.
	 */
	public RecordFieldValue copyForRecord(BusinessObjectInstance record) {
		return new RecordFieldValue(field, value, record);
	}
	
	public RecordFieldValue copyForField(BusinessObjectInstance record, ObjectAttribute field) {
		return new RecordFieldValue(field, value, record);
	}
	
	// -------------------------------------------------------------------//
	// API implementation
	// -------------------------------------------------------------------//

	@Override
	public IField getApiField() {
		return field;
	}

	@Override
	public IRecord getApiRecord() {
		return record;
	}

	@Override
	public String getApiValue() {
		return value;
	}
}
