/*
 * Undoable command that removes the condition of the case block edited by its owning
 * ExpressionItemEditAction. execute caches the parent event once, then calls redo. redo strips the
 * condition and its expression references, then queues a record saying whether the block, the
 * whole case, a split into a new case or just the condition went away. undo restores the condition
 * and its references, queues the matching reverse record, and only then calls the base undo.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

/**
 * Accio per esborrar la condicio d'un bloc d'un Case</br> Si el bloc es queda
 * sense accions, s'esborra el bloc o el case sencer
 * 
 * 
 */

public class RemoveConditionCommand extends BaseCommand {

	private Event event;
	
	public RemoveConditionCommand (ExpressionItemEditAction owner) {
		super();
		this.owner = owner;
		setTarget (owner.getModel());
	}
	
	List<OperationParameter> parameters;
	
	final ExpressionItemEditAction owner;

	@Override
	public boolean isThumbnailAllowed (){
		return false;
	}
	
	@Override
	public void execute() {
		// The event is cached once here, because redo and undo later compare its case count before
		// and after the change.
		event = owner.getExpressionItem().getCaseBlock().getParentCase().getParentEvent();
		redo();
	}

	@Override
	public void undo() {
		// Project listeners get a focus_event_tab change with null values; this is skipped when
		// the command has no model.
		if (this.getModel() != null)
			Utils.getProjectFromGraphicalLook((GraphicalLook) this.getModel()).firePropertyChange("focus_event_tab", null, null);
		// Count and last case are taken before the condition is restored, so a change in the case
		// list can be detected afterwards; lastCase stays null when the event has no cases.
		int caseCount = event.getCases().size();
		EventCase lastCase=null;
		if (caseCount > 0) {
			lastCase = event.getCases().get(event.getCases().size() - 1);
		}

		// The condition is restored before the records are chosen, because the checks below read
		// the block's restored state.
		owner.getCaseBlock().restoreCondition(owner.getExpressionItem());
		owner.getExpressionItem().addExpressionReferences();
		
		addReverseChange(new PropertyChangeRecord(owner.getModel(), "_name"));
		addReverseChange(new PropertyChangeRecord(owner.getModel(), "_layout"));
		EventCase parentCase = owner.getCaseBlock().getParentCase();
		Event parent = parentCase.getParentEvent();
		// Si el bloc no te accions, es torna a afegir el bloc o el case
		if (!owner.getCaseBlock().hasEventActions()) {
			// A single block means the case itself was removed by redo, so the case is reported
			// back as new; otherwise only the block is.
			if (parentCase.getBlocks().size() == 1) {// Nomes hi ha aquest bloc
				addReverseChange(new PropertyChangeRecord(owner.getModel(), "newCase", null, parentCase));
			} else
				addReverseChange(new PropertyChangeRecord(owner.getModel(), "newBlock", null, owner.getCaseBlock()));
		} else {
			// A different case count means restoring merged a split case back, reported as
			// splitCase from the former last case to this block.
			if (caseCount != parent.getCases().size()) {
				addReverseChange(new PropertyChangeRecord(owner.getModel(), "splitCase", lastCase, owner.getCaseBlock()));
			} else
				addReverseChange(new PropertyChangeRecord(owner.getModel(), "newCondition", null, owner.getExpressionItem()));
		}
		// The base undo runs after every reverse record for this command has been queued.
		super.undo();
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public void redo() {
		if (this.getModel() != null)
			Utils.getProjectFromGraphicalLook((GraphicalLook) this.getModel()).firePropertyChange("focus_event_tab", null, null);
		EventCase parentCase = owner.getCaseBlock().getParentCase();
		// Counted before removal. For example, 2 cases before and 3 after means removing the
		// condition split the case, and the new last case is reported as the split target.
		int caseCount = event.getCases().size();
		AbstractExpressionItem condition = owner.getCaseBlock().getCondition();
		owner.getCaseBlock().removeCondition(condition);
		condition.removeExpressionReferences();
		
		addForwardChange(new PropertyChangeRecord(owner.getModel(), "_name"));
		addForwardChange(new PropertyChangeRecord(owner.getModel(), "_layout"));
		// Si el bloc ha deixat de tenir accions, s'esborra el bloc
		if (!owner.getCaseBlock().hasEventActions()) {
			if (!parentCase.hasBlocks())
				// Si no queda cap bloc s'esborra el case
				addForwardChange(new PropertyChangeRecord(owner.getModel(), "removeCase", parentCase, event));
			else
				addForwardChange(new PropertyChangeRecord(owner.getModel(), "removeBlock", owner.getCaseBlock(), parentCase));
		} else {
			if (caseCount != event.getCases().size()) {
				addForwardChange(new PropertyChangeRecord(owner.getModel(), "splitCase", owner.getCaseBlock(), event.getCases().get(event.getCases().size() - 1)));

			} else
				addForwardChange(new PropertyChangeRecord(owner.getModel(), "removeCondition", condition, owner.getCaseBlock()));
		}

	}

}
