/*
 * Deletes a user widget tool from its group in two calls to doOperation on the same instance. The
 * first call appends a Boolean confirmation parameter and returns 3. The second call reads that
 * answer and, if it is true, removes the tool, records a redo entry on the group and persists the
 * library found in the constructor. Persist failures are logged and reported, not rethrown.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.LinkedList;
import java.util.List;

public class RemoveWidgetOperation extends AbstractUserWidgetsOperation {

	/**
	 * Set by the first doOperation call and never reset, so every later call on this instance
	 * reads parameters.get(0) as the answer.
	 */
	boolean confirmationAsked=false;

	public RemoveWidgetOperation(AbstractModel modelObject) {
		super(modelObject);
		// For any other model the library stays as the superclass left it, and doOperation returns
		// 2 for such models.
		if (modelObject instanceof UserWidgetTool)
			library = (UserWidgetLibrary) ((WidgetTool)(UserWidgetTool)modelObject).getGroup().getLibrary();
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		if (!isNoteEnabled())
			return 2;
		
		if (!(model instanceof UserWidgetTool))
			return 2;

		if (!confirmationAsked){
			this.addParameter(parameters, Messages2.getMessage("RemoveWidgetOperation.0"), Boolean.class, "", true, false);
			confirmationAsked=true;
			return 3;
		}
		
		// Expects the confirmation at index 0, where the first call appended it.
		Boolean confirmation = (Boolean)parameters.get(0).getValue();

		if (!confirmation)
			return 2;

		UserWidgetTool widgetTool = (UserWidgetTool)model;
		WidgetToolGroup group = ((WidgetTool)widgetTool).getGroup();
		group.removeTool(widgetTool);

		widgetTool.onRefresh();

		// Errors here do not change the result: the tool is already out of the group in memory,
		// and 0 is still returned.
		try {
			this.addRedoProperty(new PropertyChangeRecord(group, "p_widget_delete")); 

			// Persist all changes.
			this.persistLibrary(library);
		} catch (Exception e) {
			GefUtilities.prototyperLogger.error("", e); //$NON-NLS-1$
			ErrorReporter.reportFatalError(e);
		} 

		return 0;
	}
	private void addParameter(List<OperationParameter> parameters, String label, Class valueClass, Object defaultValue, boolean required, boolean readOnly) {
		OperationParameter parameter = new OperationParameter();
		parameter.setName(label);
		parameter.setType(valueClass);
		parameter.setValue(defaultValue);
		parameter.setRequired(required);
		parameter.setReadOnly(readOnly);
		parameters.add(parameter);
	}

	public String getDescription() {
		return ""; //$NON-NLS-1$
	}

	public String getTitle() {
		return "propertiesTextbox"; //$NON-NLS-1$ 
	}

	public int getType() {
		return 1;
	}

	public String getName() {
		return "remove";
	}

	public List getParametersToShow() {
		return new LinkedList();
	}

}
