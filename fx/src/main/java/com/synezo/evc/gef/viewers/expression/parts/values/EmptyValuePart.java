/*
 * Shows an operand not yet filled in as an EmptyValueVisual that carries a localized message, and
 * lets it be edited as text through that visual's input field. The edit calls only forward to the
 * visual, and getValue casts the part's content to AbstractValue.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.parts.ExpressionContentPart;
import com.synezo.evc.gef.viewers.expression.parts.TextEditablePart;
import com.synezo.evc.gef.viewers.expression.visuals.EmptyValueVisual;
import com.synezo.evc.model.businessLogic.AbstractValue;

import javafx.scene.control.TextField;

/**
 * Part of an operand not filled in yet. It shows a message, and typing into it replaces it with
 * the typed text.
 */
public class EmptyValuePart extends ExpressionContentPart<EmptyValueVisual> implements TextEditablePart<EmptyValueVisual> {

	@Override
	protected EmptyValueVisual doCreateVisual() {
		EmptyValueVisual visual = new EmptyValueVisual();
		visual.setMessage(Messages.getMessage("ExpressionConstants.empty"));
		return visual;
	}

	@Override
	public void beginEdit() {
		getVisual().beginEdit();
	}

	@Override
	public void resetText() {
		// Clears the field instead of restoring a value, since an empty operand has no text to go
		// back to.
		getVisual().getInput().setText("");
	}

	@Override
	public void endEdit() {
		getVisual().endEdit();
	}

	@Override
	public TextField getTextField() {
		return getVisual().getInput();
	}

	@Override
	public AbstractValue getValue() {
		// Throws ClassCastException if the content is not an AbstractValue.
		return (AbstractValue) getContent();
	}
}
