/*
 * Clears the image of selected image elements as one undoable step. isAvailable gathers the
 * ImageComponent items into the inherited selection list, and run builds its operations from that
 * list. run therefore relies on isAvailable having been called first with the same items, and it
 * empties the list afterward.
 */
package com.synezo.evc.gui.main.actions.image;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.modify.ModifyImageOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class ClearImageAction extends ItemsAction {

	public ClearImageAction() {
	}
	
	public ClearImageAction(List<ModelElement> items) {
		super(items);
	}

	@Override
	public ActionStatus run() {

		List operations = new ArrayList<>();
		
		// Each gathered element gets its own ModifyImageOperation with IMAGE set to null, and all
		// of them run in one CompoundCommand.
		for (ModelElement selected : selection) {
			ModifyImageOperation importImageOperation = 
					new ModifyImageOperation(selected);
			
			importImageOperation.getSettings().put
				(ParameterKeyType.IMAGE.name(), null);
			
			operations.add(importImageOperation);
		}
		
		// Emptied before executing, so the next isAvailable call starts with no gathered elements.
		selection.clear();
		return Application.instance.getCommandStack().execute(new CompoundCommand(operations));
	}

	@Override
	public boolean isAvailable() {
		for (ModelElement canvasElement : items) {
			if (canvasElement instanceof ImageComponent) {
				selection.add(canvasElement);
			}
		}
		
		if (selection.size() > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("EditMenu.ClearImage");
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
