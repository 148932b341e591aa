/*
 * Undoable command that replaces the description of the event case held by its owning
 * ChangeDescriptionAction with the description that action supplies. execute saves the current
 * description and then delegates to redo, so undo can put it back. Both directions queue a _layout
 * record and a descriptionModified record, carrying the event case, on the owner's model.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

/**
 * Permet de modifier la descripcio d'un cas d'un event
 * 
 */

public class ChangeDescriptionCommand extends BaseCommand {

	private String previousDescription;

	final ChangeDescriptionAction owner;

	/**
	 * Constructor de l'accio
	 */

	public ChangeDescriptionCommand(ChangeDescriptionAction owner) {
		super();
		this.owner = owner;
		setTarget(ChangeDescriptionAction.getModel(owner));
	}

	@Override
	public void execute() {
		// Read before redo overwrites it; without this step undo would restore the new text
		// instead of the old one.
		previousDescription = ChangeDescriptionAction.getEventCase(owner).getDescription();
		redo();

	}

	@Override
	public void undo() {
		ChangeDescriptionAction.getEventCase(owner).setDescription(previousDescription);
		addReverseChange(new PropertyChangeRecord(ChangeDescriptionAction.getModel(owner), "_layout"));
		addReverseChange(new PropertyChangeRecord(ChangeDescriptionAction.getModel(owner), "descriptionModified", null, ChangeDescriptionAction.getEventCase(owner)));
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	public boolean isRepeatable() {
		return true;
	}

	@Override
	public void redo() {
		ChangeDescriptionAction.getEventCase(owner).setDescription(ChangeDescriptionAction.getDescription(owner));

		addForwardChange(new PropertyChangeRecord(ChangeDescriptionAction.getModel(owner), "_layout"));
		addForwardChange(new PropertyChangeRecord(ChangeDescriptionAction.getModel(owner), "descriptionModified", null, ChangeDescriptionAction.getEventCase(owner)));
	}

}
