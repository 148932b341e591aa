package com.synezo.evc.gui.main.actions.svg.turnIntoInput;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.svg.turnIntoInput.TurnSVGIntoOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base action implementation for turning an SVG into a certain type of input representation
 *
 */
public abstract class InputConversionAction extends ItemsAction implements IconBearing {

    /**
     * Subclasses only choose the target type and label; the run loop, availability check and
     * metric name are shared.
     */
    public InputConversionAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus undo() {
        // After undo, items are reloaded from the current selection, so a later run works on what
        // is selected then rather than on the earlier list.
        ActionStatus status = super.undo();
        setItems(getSelectedWidgets());
        return status;
    }

    /**
     * This method sets the correct parameters for the operations fed to the operation corresponding to the passed
     * type of input element specified in the implementation of this method.
     * @param item The item to be converted
     * @return The operation parameters to be fed to the appropriate operation for conversion.
     */
	protected OperationParameters createOperation(ModelElement item) {
		// Subclasses call this first and add TYPE, and sometimes images, to what it returns; the
		// item to convert is always under MODEL.
		OperationParameters params = new OperationParameters();
		params.setParameter(ParameterKeyType.MODEL.name(), item);
		return params;
	}

	/**
	 * This method returns the {@link ComponentContainer} that will be used for the operation containing the conversion
	 * of the passed model item.
	 * @param item The model item to convert
	 * @return The {@link ComponentContainer} used when constructing the operation for this conversion
	 */
	protected ComponentContainer getOperationType(ModelElement item) {
		// Each operation gets the context of the item it converts.
		return ((CanvasComponentModel)item).getActionType();
	}
	
	@Override
	public ActionStatus run() {
		List<Operation> ops = new ArrayList<>();
		// One operation per item, all wrapped in a single compound command.
		for (ModelElement item : items) {
			TurnSVGIntoOperation op = new TurnSVGIntoOperation(getOperationType(item));
			op.mergeSettings(createOperation(item));
			ops.add(op);
		}
		return Application.instance.getCommandStack().execute(new CompoundCommand(ops));
	}
	
	@Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TURN_SVG_INTO;
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        // This action reports no extra metric parameters.
        return new HashMap<>();
    }
	
	@Override
    public boolean isAvailable() {
        // Offered only when every selected item is a PathModel; allMatch is true for an empty
        // list, so in that case the base check decides.
        if (super.isAvailable() && items.stream().allMatch(PathModel.class::isInstance)){
            return true;
        }

        return false;
    }

}
