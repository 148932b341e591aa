/*
 * Removes every group, and with them every widget, from a user widget library after a confirmation
 * round trip. The first doOperation call appends a Boolean confirmation parameter to the caller's
 * list and returns 3. The caller must then call the same instance again with that list, and only a
 * true value at index 0 leads to removeAllGroups. Each group is taken out of the library,
 * refreshed, collapsed in the palette when it is a user group, recorded, and the library
 * persisted.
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RemoveAllWidgetsOperation extends AbstractUserWidgetsOperation 
{

	/**
	 * Instance state that splits doOperation into its asking call and its acting call. Nothing
	 * here resets it, so a later call on the same instance skips the question.
	 */
	boolean confirmationShown = false;
	
	public RemoveAllWidgetsOperation(AbstractModel model){
		super(model);
		// library is assigned only for widget libraries, and the cast then requires a
		// UserWidgetLibrary.
		if (model instanceof WidgetLibrary){
			library = (UserWidgetLibrary) model;
		}
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) 
	{

        if (!isNoteEnabled())
        {
            return 2;
        }

		/* To do this operation the selected item must be a widget library */
		if (!(model instanceof UserWidgetLibrary))
        {
            return 2;
        }

		WidgetLibrary l = (UserWidgetLibrary) model;
        // An empty library returns 2 before any confirmation is asked.
        if (l.getGroups().isEmpty())
        {
            return 2;
        }

		if (!confirmationShown)
		{
			// Added to the list passed in, so that list must be modifiable. The initial value is
			// an empty string, and the second call expects the caller to have replaced it with a
			// Boolean.
			addParameter(parameters,Messages2.getMessage("RemoveAllWidgetsOperation.0"),Boolean.class,"",true,false);
			confirmationShown = true;
			return 3;
		}
		else
		{
            // Extract parameters and verify them
			OperationParameter confirmation = parameters.get(0);

			// A false answer cancels with 2, and nothing is removed.
			if ((Boolean) confirmation.getValue() == false)
            {
                return 2;
            }
		}
		
		removeAllGroups();
		return 0;
	}

	/**
     * Remove all model's groups, this means, remove all tools in this library
     */
	private void removeAllGroups() 
	{
		UserWidgetLibrary l = (UserWidgetLibrary) model;
		
        // Remove groups from library
		List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>();
		// The loop runs over a copy, so it does not depend on whether removeGroup changes the list
		// returned by getGroups.
		groups.addAll(((WidgetLibrary) l).getGroups());
		for (WidgetToolGroup group : groups)
		{
            // Remove group from library
			group.getLibrary().removeGroup(group);

            // Refresh tree
			group.refresh();

            // Collapse the group in the palette
			if (group.getKey().equals(WidgetLibrary.USER_KEY))
			{
				// The palette expansion key is user_ plus the group name, so a group named Buttons
				// becomes user_Buttons.
				PaletteExpansionPreferences.setWidgetGroupExpanded("user_"+group.getName(), false);
			}
			
			// Record the change and persist the library
			try
			{
				addRedoProperty(new PropertyChangeRecord(group.getLibrary(),"p_widget_group_delete",group,null));

				// The library is persisted once per group. A failure for one group is logged and
				// reported, and the loop moves on to the next group.
				persistLibrary((UserWidgetLibrary) group.getLibrary());
			}
            catch (Exception e)
            {
            	GefUtilities.prototyperLogger.error("", e);
            	ErrorReporter.reportFatalError(e);       
            }
		}
	}

	@Override
	public List getParametersToShow()
	{
		// Empty because the only parameter is added by doOperation on its first call.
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
