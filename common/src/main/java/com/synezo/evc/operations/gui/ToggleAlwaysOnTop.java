/*
 * Writes the ALWAYS_ON_TOP setting into an ActionComponent target through setHidden, as an
 * undoable operation. doExecute reads the flag and runs doRedo; undo writes the flag's negation.
 * Each direction queues a _refresh_properties binding on the opposite list.
 */
package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Sets the always-on-top flag of an ActionComponent target. Targets of any other type are left
 * unchanged and get no refresh binding.
 */
public class ToggleAlwaysOnTop extends EvcBaseOperation implements
		EntryProvider {

	/**
	 * Stays false until doExecute reads the setting; undo writes the opposite of this value, not a
	 * recorded earlier one.
	 */
	private boolean alwaysOnTop = false;

	public ToggleAlwaysOnTop(final ModelElement elem) {
		super(elem);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		// If getTyped returns null, unboxing into this primitive field throws
		// NullPointerException.
		alwaysOnTop = getSettings().getTyped(Boolean.class,
				ParameterKeyType.ALWAYS_ON_TOP.name());

		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		if (getTarget() instanceof ActionComponent) {
			((ActionComponent) getTarget()).setHidden(alwaysOnTop);
			addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
		}
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		if (getTarget() instanceof ActionComponent) {
			((ActionComponent) getTarget()).setHidden(!alwaysOnTop);
			addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
		}
		return TaskStatus.OK;
	}

	@Override
	public List<LocalizedProperty> getEntries() {
		List<LocalizedProperty> properties = new ArrayList<LocalizedProperty>();
		// Only the first model to process is checked, and it must be an CanvasComponentModel. An empty
		// list throws here.
		if (((NamedComponent) getModelsToProcess().get(0)).isEditable()) {
			// The entry is offered only when the first model is editable; otherwise the list comes
			// back empty.
			properties.add(SpecificGraphicalLookProperty.P_ALWAYS_ON_TOP);
		}
		return properties;
	}
}
