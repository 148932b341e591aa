package com.synezo.prototyper.api.ui.data;

import com.synezo.prototyper.api.ui.event.IOperand;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.legend.ILegendCategorizable;

import java.util.List;

/**
 * A data master represents a specific data type.
 * 
 * <p>
 * For example, if we have a database of countries, it will be a data master
 * whit information about countries. That way it will have fields (name of the
 * country, area, etc.) and records (data entries about the fields, like Spain,
 * 504782, etc.).
 * 
 * <p>
 * It's also used as a source for data repeaters.
 */
public interface IDataMaster extends IOperand, ITarget, ILegendCategorizable {
	/**
	 * Returns the list containing all the data entries of this data master.
	 * 
	 * <p>
	 * The data entries are the actual data we can get from this data master.
	 * E.g. if we have defined a table with information about countries where
	 * the fields are name, capital and population, all the different
	 * combinations of values for this fields represent all the records we can
	 * have from this source.
	 *
	 * @return the data entries list
	 */
	List<IRecord> getApiRecords();

	/**
	 * Returns the list containing all the fields these records have.
	 *
	 * @return fields list
	 */
	List<IField> getApiFields();

	/**
	 * Gets all the categories of this data master.
	 * 
	 * <p>
	 * Having a category field, we can define values (like Male or Female in a
	 * gender field) and asign them a color. This way, we can group the records
	 * under this values and classify them according to their color.
	 *
	 * @return all the categories this data master has
	 */
	List<ICategory> getApiCategories();
}
