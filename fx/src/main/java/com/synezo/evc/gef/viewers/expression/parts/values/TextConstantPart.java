/*
 * Shows a text constant of an expression in a TextInputVisual labelled with a localized unit text,
 * and edits it in place through that visual's input field. doRefreshVisual copies the model's
 * value into the visual, and resetText writes it back into the field, discarding typed text. Each
 * visual access casts to TextInputVisual, which relies on getVisual returning the visual that
 * doCreateVisual made.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.parts.TextEditablePart;
import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;
import com.synezo.evc.gef.viewers.expression.visuals.TextInputVisual;
import com.synezo.evc.model.businessLogic.AbstractValue;

import javafx.scene.control.TextField;

/**
 * Part of a text typed into an expression; the text is edited in place.
 */
public class TextConstantPart extends ExpressionConstantPart implements TextEditablePart<PlaceholderSlotVisual> {

	@Override
	protected PlaceholderSlotVisual doCreateVisual() {
		// The declared return type is PlaceholderSlotVisual, so the created TextInputVisual must
		// be one.
		TextInputVisual visual = new TextInputVisual();
		visual.setUnitText(Messages.getMessage("ExpressionConstants.text"));
		return visual;
	}

	@Override
	protected void doRefreshVisual(PlaceholderSlotVisual visual) {
		((TextInputVisual) visual).setValueText(getExpressionConstant().getValue());
	}

	@Override
	public void beginEdit() {
		getTextVisual().beginEdit();
	}

	@Override
	public void resetText() {
		// Restores the text the model holds.
		getTextField().setText(getExpressionConstant().getValue());
	}

	@Override
	public void endEdit() {
		getTextVisual().endEdit();
	}

	@Override
	public TextField getTextField() {
		return getTextVisual().getInput();
	}

	@Override
	public AbstractValue getValue() {
		return getExpressionConstant();
	}

	/**
	 * Narrows the declared PlaceholderSlotVisual to the TextInputVisual made in doCreateVisual.
	 */
	private TextInputVisual getTextVisual() {
		return (TextInputVisual) getVisual();
	}
}
