/*
 * Renames one model element and records what undo needs. doExecute reads the entered name from the
 * USER_ID setting and stores the old label and whether the element was fully locked. It then calls
 * doRedo, which reserves the new ID and clears the lock. doUndo reserves the old label again and
 * restores the lock. createResult checks the entered text before execution, canExecute rejects a
 * name equal to the current label, and getEntries exposes only the name property.
 */
package com.synezo.evc.operations.gui.widgets;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

public class RenameWidgetOperation extends EvcBaseOperation implements EntryProvider
{

	private String previousName;
	private String newName;
	private String defaultName = "";

	/**
	 * True only when the lock type was ALL at execute time, so undo restores either ALL or NONE.
	 */
	private Boolean previousLocked;

	/**
	 * Creates a rename operation.
	 */
	public RenameWidgetOperation(ModelElement element)
	{
		super(element);
		if (element instanceof ActionWrapper)
		{
			// A wrapper renames the element it wraps
			this.target = ((ActionWrapper) element).getDelegate();
		}
	}

	@Override
	public boolean shouldPostProcess()
	{
		return false;
	}

	@Override
	public TaskStatus doExecute()
	{
		// A null USER_ID cancels before any state is captured or changed.
		String userId = (String)getSettings().get(ParameterKeyType.USER_ID.name());
		if (userId==null){
			// No new name was given
			return TaskStatus.CANCEL;
		}
		
		this.newName = userId;
		// Read before doRedo, which replaces the label through reserveId.
		this.previousName = ((AbstractIdentifiedComponent) this.target).getLabel();
		
		// Also captured before doRedo, because doRedo always sets the lock to NONE.
		this.previousLocked = ((ActionComponent) this.target).getLockType() == LockType.ALL;

		return doRedo();
	}

	@Override
	public TaskStatus doUndo()
	{
		((AbstractIdentifiedComponent) this.target).reserveId(this.previousName);
		
		((ActionComponent) this.target).setLockType(this.previousLocked ? LockType.ALL : LockType.NONE);

		// Adds bindings
		this.addRedoEntry(new Binding(this.target, "_refresh_properties"));
		// Undo queues its bindings as redo entries, matching doRedo's undo entries one for one,
		// including the dynamic panel entry for a TabPanel.
		this.addRedoEntry(new Binding(this.target, "_changeID"));
		if(this.target instanceof TabPanel) {
			this.addRedoEntry(new Binding(((TabPanel)this.target).getDynamicPanel(), "_changeID"));
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo()
	{
		((AbstractIdentifiedComponent) this.target).reserveId(this.newName);
		
		((ActionComponent) this.target).setLockType(LockType.NONE);

		// Adds bindings
		this.addUndoEntry(new Binding(this.target, "_refresh_properties"));
		this.addUndoEntry(new Binding(this.target, "_changeID"));
		
		// Redo and undo both notify the parent of a child model about the ID change.
		if(this.target instanceof TabPanel) {
			this.addUndoEntry(new Binding(((TabPanel)this.target).getDynamicPanel(), "_changeID"));
		}

		return TaskStatus.OK;
	}

	@Override
	public PropertyBag createResult(SharedPropertyBag settings)
	{
		PropertyBag result = new PropertyBag();

		String value = (String) settings.get(ParameterKeyType.USER_ID.name());

		// Checks if entry is empty
		if (value.trim().isEmpty())
		{
			// A blank entry such as three spaces trims to empty and is reported as NAME_EMPTY
			// under the DOE key.
			result.put(ParameterKeyType.DOE.name(), ErrorKeyType.NAME_EMPTY.name());
		}

		// Cancels operation if result has an DOE
		if (!result.isEmpty())
		{
			// Any error in the bag also sets CANCEL to true.
			result.put(ParameterKeyType.CANCEL.name(), true);
		}

		return result;
	}

	@Override
	public boolean canExecute()
	{
		// Returns false when the entered name equals the current label, so renaming an element to
		// its own name does nothing.
		return ! ((String) this.getSettings().get(ParameterKeyType.USER_ID.name())).equals(((AbstractIdentifiedComponent) this.target).getLabel());

	}

	@Override
	public String getLabel()
	{
		return null;
	}

	@Override
	public List<LocalizedProperty> getEntries()
	{
		List<LocalizedProperty> propertiesNames = new ArrayList<LocalizedProperty>();

		propertiesNames.add(SpecificGraphicalLookProperty.P_NAME);

		return propertiesNames;
	}

}
