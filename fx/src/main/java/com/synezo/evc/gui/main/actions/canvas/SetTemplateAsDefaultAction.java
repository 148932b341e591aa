package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.operations.gui.canvas.MoveCanvasChildrenOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Runs a MoveCanvasChildrenOperation on a template as a compound command, and is offered only when
 * that template is not already the project's default template.
 */
public class SetTemplateAsDefaultAction extends CanvasAction {


	/**
	 * The canvas passed here is both the operation's target and the value compared in isAvailable.
	 */
	public SetTemplateAsDefaultAction(AbstractCanvas canvas) {
		this.canvas = canvas;
	}


	@Override
	public ActionStatus run() {
		// The operation is stored in the inherited field before it runs.
		this.operation = new MoveCanvasChildrenOperation(this.canvas);
		return Application.instance.getCommandStack().execute(
				new CompoundCommand(this.operation));
	}


	@Override
	public boolean isAvailable() {
		// Unavailable when the project's default template equals this canvas.
		return !((Object) this.canvas.getProject().getDefaultTemplate()).equals(this.canvas);
	}


	@Override
	public String getMenuLabel() {
		return Messages.getMessage("SetTemplateAsDefaultAction.name");
	}
	
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.SET_TEMPLATE_AS_DEFAULT;
	}

}
