/*
 * Mouse listener for a delete-handle figure. On a press it builds an ExpressionUnwrapCommand from
 * the owner's edit-part model and pressed state, then executes it on the dialog's shared command
 * stack.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.operations.businessLogic.ExpressionUnwrapCommand;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ModelClickListener implements MouseListener {

	final DeleteHandleFigure owner;

	ModelClickListener(final DeleteHandleFigure owner) {
		this.owner = owner;
	}

	public void mouseDoubleClicked(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent arg0) {
		// The model is cast to AbstractExpressionItem, so an edit part holding any other model
		// type throws ClassCastException here.
		final ExpressionUnwrapCommand command = 
			new ExpressionUnwrapCommand((AbstractExpressionItem) DeleteHandleFigure.getEditPart(this.owner).getModel(), DeleteHandleFigure.isPressed(this.owner));

		ExpressionBuilderDialog.commandStack.execute(command);
	}

	public void mouseReleased(MouseEvent arg0) {
	}
}
