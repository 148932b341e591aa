/*
 * Mouse listener for a closable figure's delete button. A left-button press wraps the edit part's
 * model in a ReplaceExpressionItemCommand and executes it on the expression builder dialog's
 * shared command stack. Double-click and release do nothing.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.operations.businessLogic.ReplaceExpressionItemCommand;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

class ExpressionPressListener implements MouseListener {
		
	final ClosableFigure figure;
	private final AbstractGraphicalEditPart editPart;
	private final boolean flag;
	
	// Constructor
	ExpressionPressListener (ClosableFigure figure, AbstractGraphicalEditPart editPart, boolean flag) {
		this.figure = figure;
		this.editPart = editPart;
		this.flag = flag;
	}
	
	// Nothing to do.
	public void mouseDoubleClicked(MouseEvent e) {
		
	}

	// Delete if left button is pressed.
	public void mousePressed(MouseEvent e) {
		// Button 1 is the left mouse button; presses with any other button are ignored.
		if (e.button == 1) {
			ReplaceExpressionItemCommand cmd = 
				new ReplaceExpressionItemCommand((AbstractExpressionItem)editPart.getModel(), flag);
			ExpressionBuilderDialog.commandStack.execute(cmd);
		}
		
	}

	// Nothing to do.
	public void mouseReleased(MouseEvent e) {

	}
}
