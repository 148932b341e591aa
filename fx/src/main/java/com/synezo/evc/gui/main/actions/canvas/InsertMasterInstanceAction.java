/*
 * Places an instance of a master canvas into the canvas being edited. run builds the instance
 * directly and centers it on the viewport. It then wraps a reparenting operation in a compound
 * command and executes it on the application command stack.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.PositionCalculator;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.evc.operations.widgets.create.MasterWidgetCreator;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

public class InsertMasterInstanceAction extends CanvasAction {


	/**
	 * Here the canvas field holds the master whose instance is inserted, not the canvas that
	 * receives it.
	 */
	public InsertMasterInstanceAction(AbstractCanvas master) {
		this.canvas = master;
	}


	@Override
	public ActionStatus run() {
		// Create master instance
		MasterWidgetCreator masterInstanceOperation = new MasterWidgetCreator(this.canvas);
		masterInstanceOperation.getSettings().setParameter(ParameterKeyType.MASTER.name(), this.canvas);
		// The creator executes at once, outside the command stack; only the reparenting below goes
		// through the stack.
		masterInstanceOperation.doExecute();
		CustomComponentItem masterInstance = masterInstanceOperation.getCreatedElement();

		// Add the master instance to the container of the active editor context
		ComponentContainer container = EditorContext.getInstance().getCanvasForEdit().getContainer();
		// The target is the container of whichever canvas EditorContext currently has open for
		// editing.
		ChangeWidgetParent operation = new ChangeWidgetParent(container, masterInstance);

		// Center the instance in the viewport
		Position viewCenter = new Position(new PositionCalculator().getViewportBounds().getCenter());
		Size elementSize = masterInstance.getSize();
		// The location is the top-left corner, so half the size is subtracted. Example: center
		// (500, 400) and size 200×100 give (400, 350). It is set before the command executes.
		masterInstance.setLocation(viewCenter.x - elementSize.width / 2.0, viewCenter.y - elementSize.height / 2.0);

		return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
	}


	@Override
	public String getMenuLabel() {
		return Messages.getMessage("InsertMasterInstanceAction.name");
	}
	
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.ADD_NEW_ITEM_TO_CONTAINER;
	}
	
	
	@Override
	public HashMap<String, Object> getMetricParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Metric parameters tag the inserted model type and a fixed "context" value under "where".
		params.put("model", IModelComponent.ModelComponentType.CUSTOMCOMPONENTITEM);
		params.put("where", "context");
		return params;
	}

}
