/*
 * Edits a data list's properties as an undoable step: rows per page, the odd and even pijama
 * backgrounds, and the business object that owns the list. The constructor takes a snapshot of
 * these values from the model. getParametersToShow presents the name, rows per page and both
 * colours as read-only parameters. doOperation writes back only what differs, and undo puts the
 * snapshots back. Both doOperation and undo add a _refresh_properties change record on the list.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EvenBackgroundStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class ModifyDataListOperation extends Operation {

	private ResourceBundle exceptionMessages = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	private ResourceBundle parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	private ResourceBundle operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	private DataList dataList;
	private String dataListName;
	private Integer instancesPerPage;
	private BackgroundStyle oddStyleBackup;
	private com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle evenStyleBackup;
	private BusinessObject businessObject;

	/**
	 * Captures the state that undo restores, so it must run before doOperation changes the list;
	 * the fields are never refreshed afterwards. The model must be a DataList or the cast throws
	 * ClassCastException.
	 */
	public ModifyDataListOperation(AbstractModel model) {
		super(model);
		dataList = (DataList) model;
		dataListName = dataList.getName();
        instancesPerPage = dataList.getInstancesPerPage();
		// The backups come from the styles in place at construction; undo hands them back to
		// setOddBackground and setEvenBackground.
		oddStyleBackup = dataList.getLookNFeel().getPijamaStyle().getOddStyle().getClone();
		evenStyleBackup = dataList.getLookNFeel().getPijamaStyle().getEvenStyle().copy();
		businessObject = dataList.getBusinessObject();

	}

	@Override
	public List getParametersToShow() {
		Vector parameters = new Vector();
		addParameter(parameters, parameterMessages.getString("id"), String.class,
				dataListName, "", true, false);
		addParameter(parameters, parameterMessages.getString("rowsPerPage"), String.class,
				instancesPerPage, "", true, false);

		addParameter(parameters, "oddColor", EVCColor.class, dataList
				.getLookNFeel().getPijamaStyle().getOddStyle(), "", true,
				false);

		addParameter(parameters, "evenColor", EVCColor.class, dataList
				.getLookNFeel().getPijamaStyle().getEvenStyle(), "", true,
				false);

		return parameters;
	}

	private void addParameter(Vector parameters, String name, Class type,
			Object value, Object defaultValue, boolean show,
			boolean editable) {
		OperationParameter parameter = new OperationParameter();
		parameter.setName(name);
		parameter.setType(type);
		parameter.setValue(value);
		parameter.setDefaultValue(defaultValue);
		parameter.setVisible(show);
		parameter.setReadOnly(!editable);
		parameters.add(parameter);
	}

	@Override
	public int doOperation(List<OperationParameter> opParameters) {

		// A missing or empty parameter list leaves the list untouched, sets the inherited label to
		// the wrongOperationState message and returns -2.
		if (opParameters == null || opParameters.isEmpty()) {
			label = exceptionMessages.getString("wrongOperationState");
			return -2;
		}
		int pos = 0;

		// The rows-per-page value at index 1 is applied only if the list had a non-null count when
		// the operation was built; otherwise that parameter is ignored.
		if (instancesPerPage != null)
		{
			OperationParameter opParameter = opParameters.get(pos + 1);
			dataList.setInstancesPerPage((Integer) opParameter.getValue());
		}

		OperationParameter opParameter = opParameters.get(pos + 2);

		BackgroundStyle value = (BackgroundStyle) opParameter.getValue();
		// Each background is replaced only when the submitted style is not equal to the current
		// one, so an unchanged colour leaves the existing style object in place.
		if (!dataList.getLookNFeel().getPijamaStyle().getOddStyle().equals(
				value)) {
			dataList.getLookNFeel().getPijamaStyle().setOddBackground(value);
		}

		opParameter = opParameters.get(pos + 3);
		EvenBackgroundStyle evenValue = (EvenBackgroundStyle) opParameter.getValue();
		if (!dataList.getLookNFeel().getPijamaStyle().getEvenStyle().equals(
				evenValue)) {
			dataList.getLookNFeel().getPijamaStyle().setEvenBackground(evenValue);
		}

        opParameter = opParameters.get(pos + 4);
        BusinessObject objectValue = (BusinessObject) opParameter.getValue();
        // Changing the owner keeps both sides in step: the list leaves the old object's
        // collection, gets the new reference, then joins the new object's collection. Calling
        // setBusinessObject first would make removeListado run on the new object instead of the
        // old one.
        if (dataList.getBusinessObject().equals(objectValue))
        {
            //Do nothing
        }
        else{
            dataList.getBusinessObject().removeListado(dataList);
            dataList.setBusinessObject(objectValue);
            objectValue.addListListado(dataList);
        }

		addRedoProperty(new PropertyChangeRecord(dataList, "_refresh_properties"));
		return 0;
	}

	@Override
	public String getName() {
		return "properties";
	}

	@Override
	public String getTitle() {
		return "propertiesList";
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public String getDescription() {
		return operationMessages.getString("propertiesListDescription");
	}

	@Override
	public int undo() {
		// Every snapshot is restored unconditionally, whether or not doOperation changed it; the
		// owner swap uses the same remove, set, add order as doOperation.
		dataList.setInstancesPerPage(instancesPerPage);
		dataList.getLookNFeel().getPijamaStyle().setOddBackground(oddStyleBackup);
		dataList.getLookNFeel().getPijamaStyle()
				.setEvenBackground(evenStyleBackup);
        dataList.getBusinessObject().removeListado(dataList);
        dataList.setBusinessObject(businessObject);
        businessObject.addListListado(dataList);
		addUndoProperty(new PropertyChangeRecord(dataList,
				"_refresh_properties"));
		return 0;
	}
}
