package com.synezo.evc.operations.gui;

import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.ActionContext;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.OperationStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Switches the current child panel of a TabbedBox. The holder must also be an ActionContext,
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
	public OperationStatus doExecute() throws ExecutionException {

		// The previous panel is captured only here, so every undo returns to it, even after
		// repeated redos.
		oldPanel = getPanel().getCurrentPanel();

		return doRedo();
	}

	private TabbedBox getPanel() {
		return (TabbedBox) getTarget();
	}

	@Override
	public OperationStatus doRedo() throws ExecutionException {

		getPanel().setCurrentPanel(newPanel);

		addUndoEntry(new Binding((ActionContext) getTarget(),
				"_activatePanel"));

		return OperationStatus.OK;
	}

	@Override
	public OperationStatus doUndo() throws ExecutionException {

		getPanel().setCurrentPanel(oldPanel);

		addRedoEntry(new Binding((ActionContext) getTarget(),
				"_activatePanel"));

		return OperationStatus.OK;
	}

	@Override
	public List<ModelElement> getChangeTargets() {
		// Reports no changed elements
		return new ArrayList<ModelElement>();
	}
}
