/*
 * Undoable command that sets the key of a KeyPressedEventCase to the character pair supplied by
 * its owning KeyPressedCaseAction. The pair holds an Integer and a list of Boolean flags. execute
 * saves the case's current pair before redo applies the owner's value, and undo writes the saved
 * pair back. Both directions queue _layout and keyModified records on the owner's model.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.List;

/**
 * Change a KeyPressed Character (single or list)
 */

public class ChangeKeyCharacterCommand extends BaseCommand {

	/**
	 * Starts as a pair of nulls; execute replaces it with the case's current pair before anything
	 * is changed.
	 */
	private Pair<Integer, List<Boolean>> previousCharacter = new Pair<>(null, null);

	final KeyPressedCaseAction owner;
	public ChangeKeyCharacterCommand (KeyPressedCaseAction owner) {
		super();
		this.owner = owner;
		setTarget (owner.getModel());
	}
	
	@Override
	public void execute() {
		previousCharacter = ((KeyPressedEventCase) owner.getEventCase()).getFullCharacter();
		redo();
	}

	@Override
	public void undo() {
		((KeyPressedEventCase) owner.getEventCase())
				.setFullCharacter(previousCharacter);
		addReverseChange(new PropertyChangeRecord(owner.getModel(), "_layout"));
		addReverseChange(new PropertyChangeRecord(owner.getModel(),
				"keyModified", null, owner.getEventCase()));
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
		((KeyPressedEventCase) owner.getEventCase())
				.setFullCharacter(owner.getKeyCharacter());
		addForwardChange(new PropertyChangeRecord(owner.getModel(), "_layout"));
		addForwardChange(new PropertyChangeRecord(owner.getModel(),
				"keyModified", null, owner.getEventCase()));
	}

}
