/*
 * Removes one group from a custom widget library, asking for confirmation only when the group
 * still holds tools. Like the remove-all operation it works in two calls on the same instance. The
 * first call adds a required Boolean parameter that defaults to false and returns 3, and the
 * second call removes the group only if that value is true. removeGroup takes the group out of the
 * library, refreshes it, collapses its palette entry for user groups, records the deletion and
 * persists the library chosen in the constructor.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteExpansionPreferences;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.LinkedList;
import java.util.List;

public class RemoveWidgetGroupOperation extends AbstractUserWidgetsOperation {

	boolean confirmationShown = false;
	
	public RemoveWidgetGroupOperation(AbstractModel model){
		super(model);
		// library is assigned only for groups of a CUSTOM library, which is also the only case in
		// which doOperation lets removeGroup run.
		if (model instanceof WidgetToolGroup){
			if (((WidgetToolGroup) model).getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)){
				library = (UserWidgetLibrary) ((WidgetToolGroup) model).getLibrary();
			}
		}
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {

		if (!isNoteEnabled())
        {
            return 2;
        }

		/* To do this operation the selected item must be a widget group */
		if (!(model instanceof WidgetToolGroup))
        {
            return 2;
        }

		/* Only works with Custom libraries */
		if (!((WidgetToolGroup) model).getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM))
		{
			return 2;
		}

		/* If there are no tools, remove the group */
		if (((WidgetToolGroup) model).getTools().isEmpty()){
			removeGroup();
			return 0;
		}

		if (!confirmationShown)
		{
			// Unlike the remove-all confirmation, this one starts at false, is editable and is
			// required.
			addParameter(parameters,Messages2.getMessage("RemoveWidgetGroupOperation.0"),Boolean.class,Boolean.FALSE,false,true);
			confirmationShown = true;
			return 3;
		}
		else 
		{
			/* Cancelled unless the user confirmed */
			if (!(Boolean) parameters.get(0).getValue())
            {
                // A false answer cancels with 2, and the group stays.
                return 2;
            }
			removeGroup();
			return 0;
		}
	}

	private void removeGroup() {
		WidgetToolGroup group = (WidgetToolGroup) model;

		// Remove group from library
		group.getLibrary().removeGroup(group);

		// Refresh tree
		group.refresh();

		// Collapse the group in the palette
		if (group.getKey().equals(WidgetLibrary.USER_KEY))
		{
			// The palette key is user_ plus the group name, for example user_Buttons.
			PaletteExpansionPreferences.setWidgetGroupExpanded("user_"+group.getName(), false);
		}

		// Record the change and persist the library
		try {
			// The record holds the removed group as its old value and null as its new value.
			addRedoProperty(new PropertyChangeRecord(group.getLibrary(),"p_widget_group_delete",group,null));
			persistLibrary(library);
		}
		catch (Exception e) {
			GefUtilities.prototyperLogger.error("", e);
	    	ErrorReporter.reportFatalError(e);    
			
		}
	}

	@Override
	public List getParametersToShow()
	{
		// Empty because the confirmation parameter is added by doOperation when the group has
		// tools.
		return new LinkedList();
	}

	private void addParameter(List<OperationParameter> parameters, String name, Class<?> type, Object value, boolean readOnly, boolean required)
	{
		OperationParameter parameter = new OperationParameter();
		parameter.setName(name);
		parameter.setType(type);
		parameter.setValue(value);
		parameter.setReadOnly(readOnly);
		parameter.setRequired(required);
		parameters.add(parameter);
	}

	public String getDescription()
	{
		return "";
	}

	@Override
	public String getTitle()
	{
		return "propertiesTextbox";
	}

	@Override
	public int getType()
	{
		return 1;
	}

    public String getName()
    {
        return "remove";
    }
}
