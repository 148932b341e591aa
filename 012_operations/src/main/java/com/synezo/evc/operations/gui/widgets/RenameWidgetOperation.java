package com.synezo.evc.operations.gui.widgets;

import com.synezo.evc.model.actions.ActionWrapper;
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

/**
 * Undoable rename of a model element. The new name comes from the USER_ID setting. Redo also
 * unlocks the element, and undo restores the lock state it had before.
 */
public class RenameWidgetOperation extends EvcBaseOperation implements EntryProvider
{

	private String previousName;
	private String newName;
	private String defaultName = "";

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
			this.target = ((ActionWrapper) element).getWrappedElement();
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
		String userId = (String)getSettings().get(ParameterKeyType.USER_ID.name());
		if (userId==null){
			// No new name was given
			return TaskStatus.CANCEL;
		}
		
		this.newName = userId;
		// The old name and lock state are captured only here, once, before the first doRedo. Later
		// redos reuse them, so undo always returns to the state before the first execution.
		this.previousName = ((ModelElement) this.target).getName();
		
		this.previousLocked = ((ModelElement) this.target).getLocked();

		return doRedo();
	}

	@Override
	public TaskStatus doUndo()
	{
		((ModelElement) this.target).setName(this.previousName);
		
		((ModelElement) this.target).setLocked(this.previousLocked);

		// Adds bindings
		this.addRedoEntry(new Binding(this.target, "_refresh_properties"));
		this.addRedoEntry(new Binding(this.target, "_changeID"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo()
	{
		((ModelElement) this.target).setName(this.newName);
		
		((ModelElement) this.target).setLocked(false);

		// Adds bindings
		this.addUndoEntry(new Binding(this.target, "_refresh_properties"));
		this.addUndoEntry(new Binding(this.target, "_changeID"));
		
		// Only redo notifies the parent of a child model about the ID change. Undo notifies the
		// element alone.
		if(this.target instanceof TabPanel) {
			this.addUndoEntry(new Binding(((TabPanel)this.target).getParent(), "_changeID"));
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
			result.put(ParameterKeyType.DOE.name(), ErrorKeyType.NAME_EMPTY.name());
		}

		// Cancels operation if result has an DOE
		if (!result.isEmpty())
		{
			// Any entry in the result marks an error, so the operation is cancelled.
			result.put(ParameterKeyType.CANCEL.name(), true);
		}

		return result;
	}

	@Override
	public boolean canExecute()
	{
		// Execution is allowed only when the requested name differs from the current one.
		// String.equals makes this check case-sensitive.
		return ! ((String) this.getSettings().get(ParameterKeyType.USER_ID.name())).equals(((ModelElement) this.target).getName());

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

		// Only the name property is exposed as an entry.
		propertiesNames.add(SpecificGraphicalLookProperty.P_NAME);

		return propertiesNames;
	}

}
