package com.synezo.prototyper.api.ui.data;

import java.util.List;

/**
 * Category is a type of {@link IField} that can only have values from a given
 * list.
 * 
 * <p>
 * Note that it can't contain other fields.
 */
public interface ICategory extends IField {
	/**
	 * Returns the list of possible values of the field.
	 *
	 * @return possible values list
	 */
	List<String> getApiValues();
}
