package com.synezo.prototyper.api.ui.data;

import com.synezo.prototyper.api.ui.event.IOperand;
import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * A field is a display data item.
 * 
 * <p>
 * Given a data master, we can have many types of fields. They store the kind of
 * data and the values each {@link IRecord} has.
 */
public interface IField extends IOperand, ITarget {

	/**
	 * Gets the parent data master this field belongs to.
	 *
	 * @return parent data master
	 */
	IDataMaster getApiDataMaster();

	/**
	 * Gets the type of this field.
	 *
	 * @return type of field
	 */
	ApiFieldType getApiFieldType();

	/**
	 * The different types of fields.
	 */
	enum ApiFieldType {
		/**
		 * Type used for the fields that store true or false values.
		 */
		BOOLEAN,
		/**
		 * Type used for the fields that can only have some values. It can't
		 * store other items (other fields).
		 */
		CATEGORY,
		/**
		 * Type used for the fields that store date values.
		 */
		DATE,
		/**
		 * Type used for the fields that can store files.
		 */
		FILE,
		/**
		 * Type used for the fields that can store multiple values from a given
		 * list. It can also store other items.
		 */
		MULTICATEGORY,
		/**
		 * Type used for the fields that store numbers and text values.
		 */
		TEXT
	}
}
