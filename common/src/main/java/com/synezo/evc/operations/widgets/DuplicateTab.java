/*
 * Adds a copy of an existing tab to the same tabbed box, building on the new-tab operation.
 * createTabModel copies the source tab into a fresh TabPanel with a unique name, and doExecute
 * then copies the properties of the tab and of its panel content. Undo and redo are handed to a
 * RemoveTabOperation that is created at undo time, with its bindings recorded in swapped roles.
 * Redo therefore relies on an earlier undo having built that removal.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.widgets.create.NewTabOperation;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;

public class DuplicateTab extends NewTabOperation {
	private TabPanel tab;
	private RemoveTabOperation removeOperation;

	public DuplicateTab(TabPanel target) {
		super(target.getDynamicPanel());
		tab = target;
	}

	@Override
	protected TabPanel createTabModel() {
		tabModel = new TabPanel(getTarget());
		tab.copyTo(tabModel);

		// The source tab's name stays in the list of taken names before a unique name is
		// generated.
		List<String> childNames = tab.getDynamicPanel().getTabs().stream().map(child -> child.getName()).collect(Collectors.toList());
		if (!childNames.contains(tab.getName())) childNames.add(tab.getName());
		tabModel.setName(ComponentNameUtils.nextUniqueName(tab.getName(), childNames));

		return tabModel;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		TaskStatus status = super.doExecute();

		ModelDataUtils.copyProperties(tab, tabModel);
		ModelDataUtils.copyProperties(tab.getPanelContent(), tabModel.getPanelContent());
		addUndoEntry(new Binding(tabModel, "_children"));

		return status;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Undoing the removal puts the duplicate back, and the removal's redo bindings become this
		// operation's undo bindings.
		removeOperation.doUndo();

		for (Binding b : removeOperation.getRedoEntries()) {
			addUndoEntry(b);
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// A new removal is built on each undo, so it captures the duplicate's current active and
		// default state.
		removeOperation = new RemoveTabOperation(tabModel);

		removeOperation.doExecute();

		for (Binding b : removeOperation.getUndoEntries()) {
			addRedoEntry(b);
		}

		return TaskStatus.OK;
	}
}
