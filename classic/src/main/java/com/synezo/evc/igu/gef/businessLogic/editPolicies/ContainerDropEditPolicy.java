/*
 * Builds the drop command for a function node's expression box, but only when the pointer lies to
 * the right of the box's first child figure. The command itself comes from the inherited
 * createItemCommand; every other case returns null.
 */
package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.gef.businessLogic.editParts.ExpressionEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.InteractionState;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * This class defines DropEditPolicy for function nodes'
 * expression' box.
 */
public class ContainerDropEditPolicy extends ExpressionDropEditPolicy {

	/**
	 * Creates command for a drop on the expression box
	 */
	@Override
	protected Command createExpressionCommand(final InteractionState interactionState) {

		if (interactionState.getSourceObjects().size() > 0) {

			// The target edit part's model must be an ExpressionItemHolder, and the item it holds
			// becomes the drop target.
			final AbstractExpressionItem target = ((ExpressionItemHolder) interactionState.getTargetEditPart()
					.getModel()).getExpressionItem();
			final Object source = ((EditPart) interactionState.getSourceObjects().get(0)).getModel();

			final ExpressionEditPart exprTarget = (ExpressionEditPart) interactionState.getTargetEditPart();
			// This assumes the target edit part has at least one child; get(0) fails on an empty
			// list.
			final EditPart valueEP = (EditPart) exprTarget.getChildren().get(0);
			final int valueWidth = ((ModelEditPart) valueEP).getFigure().getBounds().width;
			final int valueLeftBound = interactionState.getLocation().x;
			// Only the child's width is compared, not its x position: with a width of 40, a drop
			// at x 30 yields null and a drop at x 50 yields a command.
			if (valueLeftBound > valueWidth) {
				return createItemCommand(interactionState, target, source);
			}
		}

		// A null command makes GEF treat the drop as not allowed here.
		return null;
	}
}
