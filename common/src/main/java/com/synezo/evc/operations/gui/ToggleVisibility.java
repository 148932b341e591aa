package com.synezo.evc.operations.gui;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Shows or hides the target. The selection read at execute time is exposed through getSourceModels
 * and getTargetModels.
 */
public class ToggleVisibility extends EvcBaseOperation implements Enableable {

	/**
	 * True means visible, false means hidden
	 */
	private Boolean visible = true;
	private List<ModelElement> selectedElements = new ArrayList<ModelElement>();

	public ToggleVisibility(final ModelElement elem) {
		super(elem);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		// The HIDE setting is stored as the visibility itself, so true makes the target visible. A
		// null value fails on unboxing in redo.
		visible = getSettings().getTyped(Boolean.class, ParameterKeyType.HIDE.name());
		List<?> selection = getSettings().getTyped(List.class,
				ParameterKeyType.SELECTED.name());

		// Every selected item must be a ModelElement, or the cast throws ClassCastException.
		// Items are appended, not replacing earlier entries.
		for (Object elem : selection) {
			selectedElements.add((ModelElement) elem);
		}

		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		if (getTarget() instanceof ModelElement) {
			setVisibility(getTarget(), visible,
					OperationExecutionType.REDO, true);
		}
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		if (getTarget() instanceof ModelElement) {
			// Undo applies the opposite of the stored value, not a captured earlier one.
			setVisibility(getTarget(), !visible,
					OperationExecutionType.UNDO, true);
		}
		return TaskStatus.OK;
	}

	private void setVisibility(final ModelElement child, final boolean visible,
			final OperationExecutionType executionType, final boolean updateBinding) {

		((CanvasComponentModel) child).setVisible(visible);

		refreshVisibility(child, executionType);
	}

	private void refreshVisibility(final ModelElement model,
			 final OperationExecutionType executionType) {
		// On undo the bindings go to the redo list, otherwise to the undo list. For a TabPanel,
		// the parent is refreshed before the child itself.
		if (executionType.equals(OperationExecutionType.UNDO)) {
			if (model instanceof TabPanel) {
				addRedoEntry(new Binding(((TabPanel) model).getDynamicPanel(),
						"visibleChanged"));
			}
			addRedoEntry(new Binding(model, "visibleChanged"));
		} else {
			if (model instanceof TabPanel) {
				addUndoEntry(new Binding(((TabPanel) model).getDynamicPanel(),
						"visibleChanged"));
			}
			addUndoEntry(new Binding(model, "visibleChanged"));
		}
	}

	@Override
	public List<ModelElement> getSourceModels() {
		// This is a copy, so removing the hidden target below leaves selectedElements and
		// getTargetModels unchanged.
		final List<ModelElement> models = new ArrayList<ModelElement>(
				selectedElements);
		if (!visible) {
			// If is being hidden it's no longer visible, so must be removed from
			// the selected elements
			models.remove(target);
		}
		return models;
	}

	@Override
	public List<ModelElement> getTargetModels() {
		return selectedElements;
	}

}
