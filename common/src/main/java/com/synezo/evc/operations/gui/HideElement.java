/*
 * Sets or clears the hidden flag of an ActionComponent as an undoable operation. doExecute reads
 * the flag from the HIDE setting and runs doRedo, which writes it; undo writes its negation. Each
 * direction queues a p_hidden binding for the target on the opposite list. When getActionType
 * returns a container, it also queues a child binding for that container.
 */
package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Sets the hidden flag on an ActionComponent target and refreshes its container. Other targets are
 * left unchanged.
 */
public class HideElement extends EvcBaseOperation implements EntryProvider {

	/**
	 * Defaults to true until doExecute replaces it with the setting; undo writes the opposite of
	 * this value, not a recorded earlier state.
	 */
	private Boolean hidden = true;

	public HideElement(final ModelElement elem) {
		super(elem);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		if (getTarget() instanceof ActionComponent) {

			((ActionComponent) getTarget()).setHidden(hidden);
			addUndoEntry(new Binding((ActionComponent) getTarget(),
					"p_hidden"));

			if (getTarget() instanceof ModelElement
					&& ((ActionComponent) getTarget()).getActionType() != null) {

				ContainerComponent parent = ((ActionComponent) getTarget())
						.getActionType();
				// Redo queues remove child and undo queues add child, both for the container that
				// getActionType returns.
				addUndoEntry(new Binding(parent, "remove child"));
			}
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		if (getTarget() instanceof ActionComponent) {

			((ActionComponent) getTarget()).setHidden(!hidden);
			addRedoEntry(new Binding((ActionComponent) getTarget(),
					"p_hidden"));

			if (getTarget() instanceof ModelElement
					&& ((ActionComponent) getTarget()).getActionType() != null) {

				ContainerComponent parent = ((ActionComponent) getTarget())
						.getActionType();
				addRedoEntry(new Binding(parent, "add child"));
			}
		}

		return TaskStatus.OK;
	}

	@Override
	public List<LocalizedProperty> getEntries() {
		List<LocalizedProperty> properties = new ArrayList<LocalizedProperty>();
		// P_HIDE is offered for every target, with no editability check.
		properties.add(SpecificGraphicalLookProperty.P_HIDE);
		return properties;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		hidden = getSettings().getTyped(Boolean.class, ParameterKeyType.HIDE.name());
		return doRedo();
	}
}
