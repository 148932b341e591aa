/*
 * Replaces the condition of one event case block, with undo and redo. The constructor keeps the
 * block and its current condition. getParametersToShow offers that condition as a cloned
 * expression, or an empty value when there is none. doOperation takes the new condition from the
 * parameters and applies it through redo. Both redo and undo first fire a focus_event_tab change
 * on the project, then swap the condition and queue property-change records that describe the
 * swap.
 */
package com.synezo.evc.operations.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyConditionOperation extends Operation {

	private EventCaseBlock eventCaseBlock;

	/**
	 * Condition held before the operation. Null means the block had none, and that choice decides
	 * which records undo and redo queue.
	 */
	private AbstractExpressionItem condition;

	protected ResourceBundle parameterMessages;

	protected ResourceBundle operationMessages;

	protected ResourceBundle exceptionMessages;

	/**
	 * Set only in doOperation, from a parameter named newCondition. When none is passed it stays
	 * null, and redo leaves the block's condition untouched.
	 */
	private AbstractExpressionItem newCondition;

	/**
	 * Constructs a modify event condition operation.
	 *
	 * @param model The AbstractGraphicalLookModel on which to perform the operation.
	 * @param eventCaseBlock The event case block whose condition is modified.
	 * @param condition The current condition, or null if there is none.
	 */
	public ModifyConditionOperation (AbstractModel model, EventCaseBlock eventCaseBlock,
			AbstractExpressionItem condition) {
		super(model);

		this.eventCaseBlock = eventCaseBlock;
		this.condition = condition;

		parameterMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		operationMessages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		exceptionMessages = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	}

	public String getName () {
		return "events";
	}

	public int getType () {
		return 42;
	}

	public String getDescription() {
		return operationMessages.getString("modifyEventDescription");
	}

	/** {@inheritDoc} */
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> parameterList = new ArrayList<OperationParameter>();

		OperationParameter expressionParam = new OperationParameter();
		expressionParam.setName("expression");
		expressionParam.setType(AbstractExpressionItem.class);
		if (condition == null) {
			expressionParam.setValue(new EmptyValue(null));
		} else {
			expressionParam.setValue(condition.getClone());
		}

		parameterList.add(expressionParam);

		return parameterList;
	}

	/** {@inheritDoc} */
	public int doOperation(List<OperationParameter> params) {
		for (OperationParameter param : params) {
			if (param.getName().equals("newCondition")) {
				newCondition = (AbstractExpressionItem) param.getValue();
			}
		}

		// The first run goes through redo, so it and every later redo set the condition and queue
		// the same records.
		redo();

		return 0;
	}

	/** {@inheritDoc} */
	public int undo() {

		EVCProjectModel project = Utils.getProjectFromGraphicalLook((GraphicalLook) model);
		project.firePropertyChange("focus_event_tab",null,null);

		// Clearing first means a block that had no prior condition ends with none. When there was
		// one, it is set back on the next step.
		if (newCondition != null) {
			eventCaseBlock.setCondition(null);
		}
		if (condition != null) {
			eventCaseBlock.setCondition(condition);
		}

		addUndoProperty(new PropertyChangeRecord(model, "_layout"));

		// With no prior condition, a removeCondition record carries the block. Otherwise a
		// modifyCondition record swaps newCondition back to condition.
		if (condition == null) {
			addUndoProperty(new PropertyChangeRecord(model, "removeCondition", newCondition, eventCaseBlock));
		} else {
			addUndoProperty(new PropertyChangeRecord(model, "modifyCondition", newCondition, condition));
		}
		return 0;
	}

	/** {@inheritDoc} */
	public int redo() {

		EVCProjectModel project = Utils.getProjectFromGraphicalLook((GraphicalLook) model);
		project.firePropertyChange("focus_event_tab",null,null);

		if (newCondition != null) {
			eventCaseBlock.setCondition(newCondition);
		}

		// The _layout record is queued before the condition record, the same order undo uses.
		addRedoProperty(new PropertyChangeRecord(model, "_layout", null, null));

		if (condition != null) {
			addRedoProperty(new PropertyChangeRecord(model, "modifyCondition", condition, newCondition));
		} else {
			addRedoProperty(new PropertyChangeRecord(model, "newCondition", null, newCondition));
		}

		return 0;
	}

	/** {@inheritDoc} */
	public boolean hasMetrics() {
		return true;
	}

}
