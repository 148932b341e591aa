/*
 * Builds composite parameters: each method makes a Boolean toggle with the given default and one
 * list sub-parameter whose possible values are copied from the given collection, then wraps both
 * in an ExtendedOperationParameter. The two methods differ only in the list parameter's type and
 * in whether a preselected value is copied in.
 */
package com.synezo.util.siteorg.sitexmldef.operations.common;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class OperationParameterFactory {

	public static <T extends AbstractModel> ExtendedOperationParameter createToggleWithLists(
			String toggleParameterName, boolean toggleDefaultValue,
			String listParameterName, Collection<T> availableObjects,
			Collection<T> selectedObjects) {

		// CREATE THE TOGGLE
		OperationParameter togglePrm = new OperationParameter();
		togglePrm.setVisible(true);
		togglePrm.setName(toggleParameterName);
		togglePrm.setType(Boolean.class);
		togglePrm.setValue(new Boolean(toggleDefaultValue));
		togglePrm.setRequired(false);

		ExtendedOperationParameter extPrm = new ExtendedOperationParameter();
		extPrm.setToggleParameter(togglePrm);

		// SUBPARAMETERS LIST
		List subParameters = new ArrayList();
		// The list is attached before it is filled; the later add still shows through
		// getSubParameters because the same list object is stored.
		extPrm.setSubParameters(subParameters);

		OperationParameter listPrm = new OperationParameter();
		listPrm.setType(List.class);
		listPrm.setVisible(true);
		// Copying into a new ArrayList keeps later changes to the caller's collection out of the
		// choices; a null availableObjects throws NullPointerException here.
		listPrm.setPossibleValues(new ArrayList(availableObjects));
		// With no selection the value stays null, not an empty list.
		if (selectedObjects != null) {
			listPrm.setValue(new ArrayList(selectedObjects));
		}
		listPrm.setReadOnly(false);
		listPrm.setRequired(false);
		listPrm.setName(listParameterName);
		subParameters.add(listPrm);

		return extPrm;
	}

	public static <T extends AbstractModel> ExtendedOperationParameter createToggleWithList(
			String toggleParameterName, boolean toggleDefaultValue,
			String listParameterName, Collection<T> availableObjects) {

		// CREATE THE TOGGLE
		OperationParameter togglePrm = new OperationParameter();
		togglePrm.setVisible(true);
		togglePrm.setName(toggleParameterName);
		togglePrm.setType(Boolean.class);
		togglePrm.setValue(new Boolean(toggleDefaultValue));
		togglePrm.setRequired(false);

		ExtendedOperationParameter extPrm = new ExtendedOperationParameter();
		extPrm.setToggleParameter(togglePrm);

		// SUBPARAMETERS LIST
		List subParameters = new ArrayList();
		extPrm.setSubParameters(subParameters);

		OperationParameter listPrm = new OperationParameter();
		// Typed String rather than List, and no value is set, so it starts null.
		listPrm.setType(String.class);
		listPrm.setVisible(true);
		listPrm.setPossibleValues(new ArrayList(availableObjects));
		listPrm.setReadOnly(false);
		listPrm.setRequired(false);
		listPrm.setName(listParameterName);
		subParameters.add(listPrm);

		return extPrm;

	}
}
