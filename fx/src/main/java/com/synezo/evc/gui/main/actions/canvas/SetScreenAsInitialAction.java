/*
 * Runs a MoveFolderOperation on a screen as a compound command, and is offered only when that
 * screen is not already the project's initial screen.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.gui.canvas.MoveFolderOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class SetScreenAsInitialAction extends CanvasAction {


	/**
	 * The canvas passed here is both the operation's target and the value compared in isAvailable.
	 */
	public SetScreenAsInitialAction(AbstractCanvas canvas) {
		this.canvas = canvas;
	}


	@Override
	public ActionStatus run() {
		// The operation is stored in the inherited field before it runs.
		this.operation = new MoveFolderOperation(this.canvas);
		return Application.instance.getCommandStack().execute(
				new CompoundCommand(this.operation));
	}


	@Override
	public boolean isAvailable() {
		// Unavailable when the project's initial screen equals this canvas.
		return !((Object) this.canvas.getProject().getInitialScreen()).equals(this.canvas);
	}


	@Override
	public String getMenuLabel() {
		return Messages.getMessage("SetScreenAsInitialAction.name");
	}
	
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.SET_SCREEN_AS_INITIAL;
	}

}
