/*
 * Replaces the text of a TextBox and keeps the previous text for undo. execute and undo both fire
 * TEXT_CHANGED and then "_name", in that order, so listeners see the same events either way.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DragManager;
import com.synezo.evc.model.actions.TextBox;

import org.eclipse.gef.commands.Command;

/**
 * Class representing the command that modifies a textBox text.
 */
public class SetTextCommand extends Command{
	TextBox textBox;
	String newText;
	String oldText;
	
	public SetTextCommand(TextBox textBox, String newText){
		this.textBox = textBox;
		this.newText = newText;
	}
	
	public void execute() {
		// The old text is read when execute runs, not at construction, so undo restores the text
		// as it was at that moment.
		oldText = textBox.getText();
		textBox.setText(newText);
		textBox.firePropertyChange(DragManager.TEXT_CHANGED, null, null);
		textBox.firePropertyChange("_name", null, null);
	}

	public void undo() {
		textBox.setText(oldText);
		textBox.firePropertyChange(DragManager.TEXT_CHANGED, null, null);
		textBox.firePropertyChange("_name", null, null);
	}

}
