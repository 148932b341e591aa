/*
 * Moves a widget tool to a new place, in its own group or another, either before a reference tool
 * or at the end. doOperation reads the target group and the reference tool from the two parameters
 * laid out by getParametersToShow. It then works out the insert index, moves the tool and records
 * redo entries. Finally it persists the target group's library and rethrows any failure as a
 * RuntimeException.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

public class ReorderWidgetOperation extends AbstractUserWidgetsOperation {

	WidgetTool tool;
	/**
	 * Insert position in the target group, recomputed on each doOperation call.
	 */
	int index;

	public ReorderWidgetOperation(AbstractModel model) {
		super(model);
		tool = (WidgetTool) model;
		library = (UserWidgetLibrary) tool.getGroup().getLibrary();

	}

	@Override
	public int getType() {
		return 23;
	}

	@Override
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> parameters = new ArrayList<OperationParameter>();
		this.addParameter(parameters, "", WidgetToolGroup.class, "", true, false);
		this.addParameter(parameters, "", WidgetTool.class, null, true, false);
		return parameters;
	}

	private void addParameter(List<OperationParameter> parameters, String label, Class<?> valueClass, Object defaultValue, boolean required, boolean readOnly) {
		OperationParameter parameter = new OperationParameter();
		parameter.setName(label);
		parameter.setType(valueClass);
		parameter.setValue(defaultValue);
		parameter.setRequired(required);
		parameter.setReadOnly(readOnly);
		parameters.add(parameter);
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {

		if (!isNoteEnabled())
			return 2;

		//1st parameter is the new parent
		OperationParameter parameter = parameters.get(0);
		WidgetToolGroup group = (WidgetToolGroup) parameter.getValue();
		//2nd parameter is the new reference
		parameter = parameters.get(1);
		WidgetTool tool2 = (WidgetTool) parameter.getValue();

		WidgetToolGroup oldGroup = tool.getGroup();

		// A null reference means append: with three tools in the group the index is 3.
		if (tool2 == null)
			index = group.getTools().size();
		else
			index = group.getTools().indexOf(tool2);

		// Dropping a tool just before itself in its own group changes nothing, so 2 is returned
		// and no redo entry is recorded.
		if (index == group.getTools().indexOf(tool) && oldGroup.equals(group))
			return 2;
		
		// Removing the tool first shifts the later tools down by one. Moving the tool at 0 before
		// the tool at 3 gives index 3, which drops to 2, where the reference sits after the
		// removal.
		if (index >group.getTools().indexOf(tool) && oldGroup.equals(group))
			index--;

		oldGroup.removeTool(tool);
		group.addToolAt(tool, index);

		tool.setGroup(group);

		// The old group gets its own redo entry only when the tool has left it.
		if (!oldGroup.equals(group))
			this.addRedoProperty(new PropertyChangeRecord(oldGroup, "p_widget_delete")); 

		this.addRedoProperty(new PropertyChangeRecord(group, "p_widget_create")); 
		try {			
			this.persistLibrary( (UserWidgetLibrary) group.getLibrary());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 

		return 0;

	}

	public String getName() {
		return "reoderWidget";
	}

}
