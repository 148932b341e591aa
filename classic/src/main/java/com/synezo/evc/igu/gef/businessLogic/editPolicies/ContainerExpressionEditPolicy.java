package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.gef.businessLogic.editParts.ExpressionContainerEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionItemHolder;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * Edit Policy to create expressions
 */
public class ContainerExpressionEditPolicy extends ExpressionEditPolicy {

	@Override
	protected Command createCommand(NavigationRequest2 request) {
		if (request.getItems().size() > 0) {
			// Targets the container's expression rather than the container model.
			AbstractExpressionItem targetModel = ((ExpressionItemHolder) request
					.getEditPart().getModel()).getExpressionItem();

			Object sourceModel = ((EditPart) request.getItems().get(0)).getModel();
			if (request.getItems().get(0) instanceof TabbedBoxEditPart) {
				sourceModel = ((TabbedBoxEditPart) request.getItems().get(0))
						.getSelectedTab();
			}

			// If we click right of the expressionWidget we will get the child
			// of the host editPart
			int right = ((ModelEditPart) ((ExpressionContainerEditPart) request
					.getEditPart()).getChildren().get(0)).getFigure().getBounds().width;

			// We need to know if it is dropped at right or at left
			if (request.getLocation().x > right) {
				return buildExpressionCommand(request, targetModel, sourceModel);
			}
		}

		return null;
	}

}
