package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets the hidden attribute to a series of looks.
 * 
 */
public class SetHiddenCommand extends BaseCommand {

	private List<GraphicalLook> looks;
	private boolean hidden;
	private Map<GraphicalLook, Boolean> previousHidden = new IdentityHashMap<GraphicalLook, Boolean>();

	public SetHiddenCommand(List<GraphicalLook> looks, boolean hidden) {
		this.looks = looks;
		this.hidden = hidden;
		// The list must hold at least one look; an empty list throws IndexOutOfBoundsException.
		// The first look is the target.
		setTarget(looks.get(0));
	}

	/**
	 * The command can be executed only if at least one of the looks is an item
	 * whose hidden state differs from the one to set.
	 */
	@Override
	public boolean canExecute() {
		for (GraphicalLook look : looks) {
			if (look instanceof IItem) {
				if (((IItem) look).isHidden() != hidden)
					return true;
			}
		}
		return false;
	}

	@Override
	public void execute() {
		// Looks that are not items are skipped. Every item is set, including any already in the
		// wanted state. The previous state of each item is kept for undo.
		previousHidden.clear();
		for (GraphicalLook look : looks) {
			if (look instanceof IItem) {
				previousHidden.put(look, ((IItem) look).isHidden());
				((IItem) look).setHidden(hidden);
				addForwardChange(new PropertyChangeRecord(look, "_name"));
			}
		}
		super.execute();
	}

	@Override
	public void undo() {
		for (GraphicalLook look : looks) {
			if (look instanceof IItem) {
				Boolean previous = previousHidden.get(look);
				((IItem) look).setHidden(previous != null ? previous : !hidden);
				addReverseChange(new PropertyChangeRecord(look, "_name"));
			}
		}
		super.undo();
	}

	/**
	 * Returns all the looks as the models of the command.
	 */
	@Override
	public List<AbstractModel> getModels() {
		List<AbstractModel> full = new ArrayList<AbstractModel>();
		// Holds every look, items or not.
		full.addAll(looks);
		return full;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		List<AbstractModel> full = new ArrayList<AbstractModel>();
		full.addAll(looks);
		return full;
	}

}
