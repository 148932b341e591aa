/*
 * Renames a widget tool group from a single String parameter. getParametersToShow offers the
 * group's current name as the default. doOperation validates that name, sets it, records a redo
 * entry and persists the library; persist failures are logged and reported, but 0 is still
 * returned.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

public class RenameWidgetsGroupOperation extends AbstractUserWidgetsOperation {

	WidgetToolGroup group;
	public RenameWidgetsGroupOperation(AbstractModel model) {
		super(model);
		// The cast requires the model to be a WidgetToolGroup, and the library is taken from that
		// group once, here.
		group = (WidgetToolGroup)model;
		library = (UserWidgetLibrary) group.getLibrary();

	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		if (!isNoteEnabled())
			return 2;

		OperationParameter nameParameter = parameters.get(0);

		// A true result stops the operation with -1 before the group name is touched.
		if (validateParameters(parameters)) {
			return -1;
		}
	
		group.setName((String)nameParameter.getValue());
		
		this.addRedoProperty(new PropertyChangeRecord(group, "p_widget_group_rename"));
        
		try {			
			this.persistLibrary(library);
		} catch (Exception e) {
			GefUtilities.prototyperLogger.error("", e); //$NON-NLS-1$
			ErrorReporter.reportFatalError(e);
		} 			

		return 0;

	}

	public String getDescription() {
		return ""; //$NON-NLS-1$
	}

	public String getName() {
		return "properties";//$NON-NLS-1$
	}

	public String getTitle() {
		return "modifyUserWidgetGroupProperties"; //$NON-NLS-1$ 
	}

	public List<OperationParameter> getParametersToShow() {
		ArrayList<OperationParameter> parameters = new ArrayList<OperationParameter>();
		// Index 0 of this list is the entry doOperation reads as the new name.
		this.addParameter(parameters, Messages2.getMessage("RenameWidgetsGroupOperation.1"), String.class, group.getName(), true, false); //Name
		return parameters;
	}
	public int getType() {
		return 0;
	}	
    /**
     * Each call appends one parameter, so the order of calls fixes the index doOperation reads.
     */
    private void addParameter(List<OperationParameter> parameters, String label, Class<?> valueClass, Object defaultValue, boolean required, boolean readOnly) {
    	OperationParameter parameter = new OperationParameter();
    	parameter.setName(label);
    	parameter.setType(valueClass);
    	parameter.setValue(defaultValue);
    	parameter.setRequired(required);
    	parameter.setReadOnly(readOnly);
    	parameters.add(parameter);
    }
}
