package com.synezo.evc.gui.dialogs;

import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.teamwork.BlockAllAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Lock button of the colour dialog: locks the prototype while nothing is locked and unlocks it
 * otherwise, then shows the text of the next click.
 */
class ButtonPanel extends SelectionAdapter {

	final ParameterColorDialog owner;
	private final PButton button;
	private final PComposite container;

	ButtonPanel(ParameterColorDialog owner, PButton button, PComposite container) {
		this.owner = owner;
		this.button = button;
		this.container = container;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		ScenarioProjectModel model = ParameterColorDialog.getLockModel(owner);
		boolean locked = !model.getTeamworkManager().getEntries().isEmpty();
		new BlockAllAction(model, !locked).run();
		button.setText(ParameterColorDialog.getOperationsBundle().getString(
				model.getTeamworkManager().getEntries().isEmpty() ? "dialogLock" : "dialogUnlock"));
		container.layout(true);
	}
}
