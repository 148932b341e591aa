/*
 * Changes a select input's list of values and its editability as one undoable step. doExecute lets
 * the base class run, snapshots editability, copies the current values into items, calls the
 * prepare hook, then calls doRedo. removeValue reads the pending choices and editability from the
 * settings, and applyValue writes them. doUndo writes the snapshot back and queues refresh
 * bindings as redo entries, and doRedo queues the same ones as undo entries.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/*
 * Modifies a list widget with event command.
 * 
 */

public class ModifyListWidget extends MultiValueModifyOperation {

	private List<String> choices;
	/**
	 * Starts as an empty list so doExecute can append the snapshot with addAll; doUndo passes this
	 * list to setValue.
	 */
	private List<String> items = new ArrayList<String>();

	private boolean editable;
	private boolean originalEditable;

	public ModifyListWidget(ModelElement model) {
		super(model);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public SelectInput getTarget() {
		return (SelectInput) target;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		super.doExecute();

		originalEditable = getTarget().isEditable();

		items.addAll(getTarget().getValues());

		prepare();

		return doRedo();
	}

	/**
	 * Hook run after the snapshot and before doRedo; it does nothing here and is protected so
	 * subclasses can override it.
	 */
	protected void prepare() {

	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		getTarget().setEditable(originalEditable);
		getTarget().setValue(items);

		addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
		addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		super.doRedo();
		addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
		addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	@Override
	protected void removeValue(String key) {
		if (key.equals(ParameterKeyType.DEFAULT_VALUE.name())) {
			// Reads the settings field directly; the list is cast unchecked to List<String>, so
			// element types are not checked at this point.
			choices = (List<String>) settings.getTyped(List.class,
					ParameterKeyType.DEFAULT_VALUE.name());

		} else if (key.equals(ParameterKeyType.EDITABLE.name())) {
			// booleanValue throws NullPointerException when the setting is null.
			editable = settings.getTyped(Boolean.class,
					ParameterKeyType.EDITABLE.name()).booleanValue();

		}
	}

	@Override
	protected void applyValue(String key) {
		if (key.equals(ParameterKeyType.DEFAULT_VALUE.name())) {
			getTarget().setValue(choices);

		} else if (key.equals(ParameterKeyType.EDITABLE.name())) {
			getTarget().setEditable(editable);

		}
	}

}
