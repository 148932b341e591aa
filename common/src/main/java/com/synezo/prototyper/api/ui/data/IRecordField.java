package com.synezo.prototyper.api.ui.data;

/**
 * This interface is used to store the field of a record and the value the
 * record has for such field.
 */
public interface IRecordField {
	/**
	 * Gets the parent record whit will me populated while creating a component
	 * of a data repeater for example.
	 *
	 * @return parent record
	 */
	IRecord getApiRecord();

	/**
	 * Gets the actual field this interface represents.
	 *
	 * @return field
	 */
	IField getApiField();

	/**
	 * Gets the value the record has for the field.
	 *
	 * @return string representation of the value
	 */
	String getApiValue();
}
