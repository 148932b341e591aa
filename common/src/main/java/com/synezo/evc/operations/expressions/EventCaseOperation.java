/*
 * Removes the current condition from an event block, and puts a condition back on undo. doExecute
 * captures the block, condition and event from the settings and then runs doRedo. Each direction
 * records a "_name" binding and then one structural binding for the opposite direction. That
 * binding is chosen from how the event's cases and the block's case look once the change is made:
 * a case split, a condition change, or an added or removed block or case.
 */
package com.synezo.evc.operations.expressions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class EventCaseOperation extends BaseEventOperation {

	private EventBlock block;
	private AbstractExpressionItem condition;
	private Event event;

	public EventCaseOperation(ModelElement target) {
		super(target);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

		block = settings.getTyped(EventBlock.class, ParameterKeyType.BLOCK.name());

		condition = settings.getTyped(AbstractExpressionItem.class, ParameterKeyType.CONDITION.name());

		event = settings.getTyped(Event.class, ParameterKeyType.EVENT.name());

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		// The count is taken before the condition is reattached, so a different count afterward
		// shows that reattaching changed the case list. lastCase is the case that was last before
		// that change.
		int numberOfCases = event.getCases().size();

		EventCase lastCase = null;
		if (numberOfCases > 0) {
			lastCase = event.getCases().get(event.getCases().size() - 1);
		}

		block.attachCondition(condition);
		condition.restore();

		addRedoEntry(new Binding(target, "_name"));

		EventCase currentCase = block.getEventCase();

		// This local shadows the event field, so the count compared below comes from the parent
		// event of the block's current case, while numberOfCases came from the field.
		Event event = currentCase.getParentEvent();

		if (block.hasActions()) {
			if (numberOfCases != event.getCases().size()) {
				addRedoEntry(new Binding(target, "splitCase", lastCase, block));
			} else {
				addRedoEntry(new Binding(target, "newCondition", null, condition));
			}
		} else if (currentCase.getBlocks().size() == 1) {
			addRedoEntry(new Binding(target, "newCase", null, currentCase));
		} else {
			addRedoEntry(new Binding(target, "newBlock", null, block));
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		if (this.getTarget() != null) {
			getTarget().firePropertyChange("focus_event_tab", null, null);
		}

		EventCase currentCase = block.getEventCase();
		// This is the case count before removal. For example, 2 cases before and 3 after means
		// removing the condition split a case, and the undo binding pairs the block with the new
		// last case.
		int size = event.getCases().size();

		AbstractExpressionItem item = block.getCondition();

		block.onConditionRemoved(item);
		item.reset();

		addUndoEntry(new Binding(target, "_name"));

		if (block.hasActions()) {
			if (size != event.getCases().size()) {
				addUndoEntry(new Binding(target, "splitCase", block, event.getCases().get(event.getCases().size() - 1)));
			} else {
				addUndoEntry(new Binding(target, "removeCondition", item, block));
			}
		} else if (!currentCase.hasBlocks()) {
			addUndoEntry(new Binding(target, "removeBlock", block, currentCase));
		} else {
			addUndoEntry(new Binding(target, "removeCase", currentCase, event));
		}

		return TaskStatus.OK;
	}
}
