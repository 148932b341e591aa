/*
 * Switches a tabbed box to a given tab as an undoable step. doExecute records the tab that is
 * active before the change and then runs doRedo. Redo and undo then only set the new tab or the
 * recorded one, and each queues an _activatePanel binding for the holder on the list of the
 * opposite direction.
 */
package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Switches the current child panel of a TabbedBox. The holder must also be an ActionComponent,
 * or the binding casts throw.
 */
public class ActivatePanel extends EvcBaseOperation {

	private TabPanel newPanel;
	private TabPanel oldPanel;

	public ActivatePanel(final TabbedBox holder, final TabPanel newPanel) {
		super(holder);
		this.newPanel = newPanel;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		// Read here, before doRedo changes the active tab, because undo restores exactly this
		// value.
		oldPanel = getPanel().getActiveTab();

		return doRedo();
	}

	private TabbedBox getPanel() {
		return (TabbedBox) getTarget();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		getPanel().setActiveTab(newPanel);

		addUndoEntry(new Binding((ActionComponent) getTarget(),
				"_activatePanel"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		getPanel().setActiveTab(oldPanel);

		addRedoEntry(new Binding((ActionComponent) getTarget(),
				"_activatePanel"));

		return TaskStatus.OK;
	}

	@Override
	public List<ModelElement> getChangeTargets() {
		// Reports no changed elements
		return new ArrayList<ModelElement>();
	}
}
