package com.synezo.prototyper.api.ui.data;

import java.util.List;

/**
 * This represents a combination of values for a list of fields, with its order.
 * 
 * <p>
 * It represents a data entry, row of the database, line, register, through
 * different techologies.
 */
public interface IRecord {
	/**
	 * Gets the data master where this record belongs to.
	 *
	 * @return parent data master
	 */
	IDataMaster getApiSource();

	/**
	 * Gets the list of {@link IRecordField} of the record. They contain the
	 * field and the value the record has for them.
	 *
	 * @return list of record fields
	 */
	List<IRecordField> getApiFields();
}
