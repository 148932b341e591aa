/*
 * Turns "CREATE_EXPRESSION" drag requests over an expression into replace or move commands, and
 * dims the target frame while hovering. createCommand takes the first dragged part's model, or a
 * tabbed box's selected tab, and passes it to buildExpressionCommand. That method maps the source
 * to a model, picks ExpressionReplaceCommand or ExpressionMoveCommand by host and source type, and
 * keeps the result in the command field. showTargetFeedback reads that field, so it reflects the
 * last command built. findDropItems and findDropIndex use the mouse x position to pick which
 * operator children an active widget tool should wrap.
 */
package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.gef.businessLogic.editParts.ExpressionContainerEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ExpressionFrameFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesesFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesisFigure;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteNode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEntry;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.widgets.ExpressionWidgetTool;
import com.synezo.evc.operations.businessLogic.ExpressionMoveCommand;
import com.synezo.evc.operations.businessLogic.ExpressionReplaceCommand;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.LocationRequest;

/**
 * @furtherInformation 
 * Edit Policy to create expressions.
 */
public class ExpressionEditPolicy extends AbstractEditPolicy {
	/**
	 * Holds the last command built by buildExpressionCommand, reset to null on each call; the
	 * feedback methods decide what to show from it.
	 */
	protected Command command;
	/**
	 * Holds the frame dimmed by showTargetFeedback, kept so eraseTargetFeedback can undim that
	 * same figure.
	 */
	private ExpressionFrameFigure highlightFigure;

	/**
	 * 
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	@Override
	public Command getCommand(Request request) {
		// Only this request type is handled here; it must be a NavigationRequest2, since it is
		// cast without a check.
		if (request.getType().equals(
				"CREATE_EXPRESSION")) {
			return createCommand((NavigationRequest2) request);
		}

		return super.getCommand(request);
	}

	protected Command createCommand(NavigationRequest2 request) {
		if (request.getItems().size() > 0) {
			AbstractExpressionItem targetModel = (AbstractExpressionItem) request
					.getEditPart().getModel();

			// Only the first dragged item is used; a tabbed box contributes its selected tab
			// rather than its own model.
			Object sourceModel = ((EditPart) request.getItems().get(0)).getModel();
			if (request.getItems().get(0) instanceof TabbedBoxEditPart) {
				sourceModel = ((TabbedBoxEditPart) request.getItems().get(0))
						.getSelectedTab();
			}

			return buildExpressionCommand(request, targetModel, sourceModel);
		}
		return null;
	}

	/**
	 * @furtherInformation 
	 * Review the different possibilities that could come from the sourceModel
	 */
	protected Command buildExpressionCommand(NavigationRequest2 request,
			AbstractExpressionItem targetModel, Object sourceModel) {
		AbstractModel originalExpression = null;
		command = null;

		// Resolves the source into originalExpression. It accepts a GraphicalLook with properties,
		// the Variable of the first dragged part's VariableEntry, a palette BusinessObject, an
		// ObjectAttribute, a widget tool, or an AbstractValue or AbstractFunction. Anything else
		// leaves it null and ends in a null command.
		if ((sourceModel instanceof GraphicalLook)
				&& (hasMutables((AbstractModel) sourceModel))) {
			originalExpression = (AbstractModel) sourceModel;

		} else if (((EditPart) request.getItems().get(0)).getModel() instanceof VariableEntry) {
			originalExpression = (Variable) ((VariableEntry) ((EditPart) request.getItems()
					.get(0)).getModel()).getModel();

		} else if (sourceModel instanceof BusinessObjectPaletteNode) {
			originalExpression = (BusinessObject) ((BusinessObjectPaletteNode) sourceModel)
					.getModel();

		} else if (sourceModel instanceof ObjectAttribute) {
			originalExpression = (ObjectAttribute) sourceModel;

		} else if (sourceModel instanceof ExpressionWidgetTool) {
			originalExpression = (AbstractModel) sourceModel;

		}

		else if (sourceModel instanceof AbstractExpressionItem) {
			if (sourceModel instanceof AbstractValue) {
				originalExpression = (AbstractValue) sourceModel;
			} else if (sourceModel instanceof AbstractFunction) {
				originalExpression = (AbstractFunction) sourceModel;
			}
		}

		// Dropping a plain model (look, variable, business object, attribute or inactive widget
		// tool) on a value replaces that value with it.
		if ((getHost().getModel() instanceof AbstractValue)
				&& (originalExpression instanceof GraphicalLook
						|| originalExpression instanceof Variable
						|| (originalExpression instanceof BusinessObject) || (originalExpression instanceof ObjectAttribute)
						|| ((originalExpression instanceof ExpressionWidgetTool) && !((ExpressionWidgetTool) originalExpression)
								.isActive()))) {
			command = new ExpressionReplaceCommand(targetModel,
					originalExpression);

		} else if ((getHost().getModel() instanceof FEmpty)
				&& (originalExpression instanceof ExpressionWidgetTool)
				&& (((ExpressionWidgetTool) originalExpression).isActive())
				&& (((AbstractFunction) ((ExpressionWidgetTool) originalExpression)
						.getExpressionItem()).getNumParams() == 2)) {

			// When the host is an empty function and the source is an active two-parameter widget
			// tool, the result is a single-target replace, and the request is told its target
			// class.
			request.setTargetClass(ExpressionReplaceCommand.class);
			command = new ExpressionReplaceCommand(targetModel,
					originalExpression);
		} else if (originalExpression instanceof ExpressionWidgetTool
				&& ((ExpressionWidgetTool) originalExpression).isActive()) {

			// Other active widget tools wrap existing items: the pair of items under the cursor
			// becomes the operands, and if neither is found no command is offered.
			Pair<AbstractExpressionItem, AbstractExpressionItem> dropItems = findDropItems((Request) request);

			if (dropItems.first != null || dropItems.second != null) {
				request.setTargetClass(ExpressionReplaceCommand.class);
				command = new ExpressionReplaceCommand(null,
						originalExpression, dropItems.first, dropItems.second);

			} else {
				return null;
			}

		} else if (originalExpression instanceof AbstractExpressionItem) {

			// Expression items move only onto a value, only onto a different one, and only when
			// that value is not nested inside the item itself.
			if (targetModel instanceof AbstractValue) {
				if (!originalExpression.equals(targetModel)) {
					// For example, dragging function F onto a value that is a parameter of F finds
					// F among the value's ancestors, so no move is offered.
					if (canAttachTo(targetModel.getParent(),
							originalExpression)) {
						command = new ExpressionMoveCommand(targetModel,
								(AbstractExpressionItem) originalExpression);
					} else {
						return null;
					}

				} else {
					return null;
				}
			} else {
				return null;
			}

		} else {
			return null;
		}

		return command;
	}

	/**
	 * Climbs from targetModel through getParent links. It returns false if targetModel is null or
	 * any function on the way equals originalExpression, and true on reaching the root without a
	 * match.
	 */
	private boolean canAttachTo(AbstractFunction targetModel,
			AbstractModel originalExpression) {
		if (targetModel != null && !targetModel.equals(originalExpression)) {
			if (targetModel.getParent() != null) {
				return canAttachTo(targetModel.getParent(), originalExpression);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only for PropertyHolder models with at least one mutable.
	 */
	private boolean hasMutables(AbstractModel sourceModel) {
		if (sourceModel instanceof PropertyHolder
				&& !((PropertyHolder) sourceModel).getProperties().isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#showTargetFeedback(org.eclipse.gef.Request)
	 * @furtherInformation 
	 * Dims the target expression frame when dropping palette items on expressions
	 */
	@Override
	public void showTargetFeedback(Request request) {

		if ((request != null)
				&& (request instanceof NavigationRequestImpl)
				&& !((NavigationRequestImpl) request).getItems().isEmpty()
				&& (((EditPart) ((NavigationRequestImpl) request).getItems().get(0))
						.getModel() instanceof ExpressionWidgetTool)
				&& (command != null)
				&& (command instanceof ExpressionReplaceCommand)
				&& ((ExpressionReplaceCommand) command).isSingleMode() != true) {

			Pair<AbstractExpressionItem, AbstractExpressionItem> pair = findDropItems(request);

		} else if ((request != null)
				&& (request instanceof NavigationRequestImpl)
				&& (command != null)
				&& (command instanceof ExpressionReplaceCommand)
				&& (((ExpressionReplaceCommand) command).isSingleMode() == true)) {

			// Single-mode replace dims the host's own frame. Failing that, it dims the first child
			// figure of the parent container, or else the first child figure of the host when the
			// host is itself a container.
			EditPart hostPart = getHost();

			if (hostPart != null && hostPart.getParent() != null
					&& ((GraphicalEditPart) hostPart).getFigure() instanceof ExpressionFrameFigure) {
				highlightFigure = (ExpressionFrameFigure) ((GraphicalEditPart) hostPart)
						.getFigure();
				highlightFigure.setDimmed(true);
			} else if (hostPart != null
					&& hostPart.getParent() != null
					&& (GraphicalEditPart) hostPart.getParent() instanceof ExpressionContainerEditPart) {
				highlightFigure = (ExpressionFrameFigure) ((GraphicalEditPart) hostPart
						.getParent()).getFigure().getChildren().get(0);
				highlightFigure.setDimmed(true);
			} else if (hostPart != null
					&& (GraphicalEditPart) hostPart instanceof ExpressionContainerEditPart) {
				highlightFigure = (ExpressionFrameFigure) ((GraphicalEditPart) hostPart)
						.getFigure().getChildren().get(0);
				highlightFigure.setDimmed(true);
			}
		} else if ((request != null)
				&& (request instanceof NavigationRequestImpl)
				&& (command != null)
				&& (command instanceof ExpressionMoveCommand)) {
			// Move commands get the same three-way choice of which frame to dim.
			EditPart hostPart = getHost();

			if (hostPart != null && hostPart.getParent() != null
					&& ((GraphicalEditPart) hostPart).getFigure() instanceof ExpressionFrameFigure) {
				highlightFigure = (ExpressionFrameFigure) ((GraphicalEditPart) hostPart)
						.getFigure();
				highlightFigure.setDimmed(true);
			} else if (hostPart != null
					&& hostPart.getParent() != null
					&& (GraphicalEditPart) hostPart.getParent() instanceof ExpressionContainerEditPart) {
				highlightFigure = (ExpressionFrameFigure) ((GraphicalEditPart) hostPart
						.getParent()).getFigure().getChildren().get(0);
				highlightFigure.setDimmed(true);
			} else if (hostPart != null
					&& (GraphicalEditPart) hostPart instanceof ExpressionContainerEditPart) {
				highlightFigure = (ExpressionFrameFigure) ((GraphicalEditPart) hostPart)
						.getFigure().getChildren().get(0);
				highlightFigure.setDimmed(true);
			}
		}
	}

	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
	 */
	@Override
	public void eraseTargetFeedback(Request request) {

		// Undims the frame stored by the last showTargetFeedback; nothing happens if none was
		// dimmed.
		if (highlightFigure != null)
			highlightFigure.setDimmed(false);

	}

	/**
	 * 
	 * @furtherInformation 
	 * Find the first and second part that are beneath the cursor to substitute
	 * @param request
	 * @return
	 */
	protected Pair<AbstractExpressionItem, AbstractExpressionItem> findDropItems(
			Request request) {
		// Returns the items to the left and right of the drop slot; both null means there is
		// nothing to wrap.
		Pair<AbstractExpressionItem, AbstractExpressionItem> pair = new Pair<AbstractExpressionItem, AbstractExpressionItem>(
				null, null);

		Object firstId = null;

		int dropIndex;

		List children;

		// if the host is not the ExpressionFrameFigure, we will add the host to
		// childFigure in order to be able to work with the same loop.
		// if dropping in an expressionContainer the figure is inside the
		// expressionFrameFigure.
		EditPart hostPart = ((NavigationRequestImpl) request).getEditPart();

		// Children come from the frame's content, or from the host's first child part's figure in
		// the builder dialog's edit mode, or else from the host figure's own children.
		if (((GraphicalEditPart) (hostPart)).getFigure() instanceof ExpressionFrameFigure) {
			children = ((ExpressionFrameFigure) ((GraphicalEditPart) (hostPart))
					.getFigure()).getContent().getChildren();
		} else if (ExpressionBuilderDialog.editMode) {
			children = new ArrayList();
			children.add(((GraphicalEditPart) (((GraphicalEditPart) hostPart)
					.getChildren().get(0))).getFigure());
		} else {
			children = ((GraphicalEditPart) hostPart).getFigure().getChildren();
		}

		dropIndex = findDropIndex(request);

		// For an operator host with three child figures, dropIndex 1 gives first from child 1 and
		// second from child 2. dropIndex 2 gives child 2 and null, and a negative index or 0 gives
		// child 0 and null.
		if (getHost() instanceof AbstractOperatorEditPart) {
			if (dropIndex < 1) {
				pair.first = (AbstractExpressionItem) findChildPart(
						(IFigure) children.get(0),
						((NavigationRequestImpl) request).getEditPart())
						.getModel();
				pair.second = null;
			} else {

				pair.first = (AbstractExpressionItem) findChildPart(
						(IFigure) children.get(dropIndex),
						((NavigationRequestImpl) request).getEditPart())
						.getModel();

				if (children.size() == dropIndex + 1) {
					pair.second = null;
				} else {
					pair.second = (AbstractExpressionItem) findChildPart(
							(IFigure) children.get(dropIndex + 1),
							((NavigationRequestImpl) request).getEditPart())
							.getModel();
				}

				// findChildPart falls back to the request's edit part when no child matches, so
				// two unmatched figures map to the same model and are discarded as a pair.
				if (pair.first.equals(pair.second)) {
					pair.first = null;
					pair.second = null;
				}
			}
		} else {
			// A non-operator host offers just its first child as the single item.
			pair.first = (AbstractExpressionItem) findChildPart(
					(IFigure) children.get(0),
					((NavigationRequestImpl) request).getEditPart()).getModel();
			pair.second = null;
		}

		return pair;
	}

	/**
	 * Calculates the absolute bounds of a IFigure.
	 * 
	 * @param f2
	 *            the figure for which the absolute bounds will be calculated
	 * @return The absolute rectangle
	 */
	public Rectangle getAbsoluteBounds(IFigure f2) {
		Rectangle result;
		if (f2 == null)
			return new Rectangle(0, 0, 0, 0);

		// The bounds are copied before translating, so the figure's own bounds stay untouched.
		result = f2.getBounds().getCopy();
		f2.translateToAbsolute(result);
		return result;
	}

	/**
	 * 
	 * @furtherInformation 
	 * Finds the editPart for a figure among the children of partRoot, or partRoot itself if none matches
	 * @param figure
	 * @param partRoot
	 * @return
	 */
	protected EditPart findChildPart(IFigure figure, EditPart partRoot) {
		// Compares each child part's figure with equals and stops at the first hit, so if figures
		// repeat, the earliest child wins.
		EditPart returnPart = partRoot;
		for (Object partCandidate : partRoot.getChildren()) {
			if (figure.equals(((GraphicalEditPart) partCandidate).getFigure())) {
				returnPart = (EditPart) partCandidate;
				break;
			}
		}
		return returnPart;
	}

	/**
	 * 
	 * @furtherInformation 
	 * Figure out which is the dropIndex given a mouse position. This dropIndex is used to calculate the first and the secondPart to substitute
	 * @param request
	 * @return
	 */
	protected int findDropIndex(Request request) {
		// A parenthesis figure contributes its content's children; any other figure is treated as
		// the single child, with singleFigure set so that a right-half hit yields index 1.
		List children = new ArrayList();
		int singleFigure = -1;

		if (((GraphicalEditPart) ((NavigationRequestImpl) request).getEditPart())
				.getFigure() instanceof ParenthesisFigure
				|| ((GraphicalEditPart) ((NavigationRequestImpl) request)
						.getEditPart()).getFigure() instanceof ParenthesesFigure) {
			children.addAll(((ExpressionFrameFigure) ((GraphicalEditPart) ((NavigationRequestImpl) request)
					.getEditPart()).getFigure()).getContent().getChildren());
		} else {
			Object intermediateObject = ((GraphicalEditPart) ((NavigationRequestImpl) request)
					.getEditPart()).getFigure();
			children.add(intermediateObject);
			singleFigure = 1;
		}

		if (children.isEmpty()) {
			return -1;
		}

		// The transposer is disabled, so points and rectangles pass through with their coordinates
		// unchanged.
		Transposer adapter = new Transposer();
		adapter.setEnabled(false);

		Point mouseLocation = null;
		if (request instanceof NavigationRequest2) {
			mouseLocation = adapter
					.t(((NavigationRequest2) request).getLocation());
		} else if (request instanceof LocationRequest) {
			mouseLocation = adapter.t(((LocationRequest) request).getLocation());
		}

		// Scans children left to right. A cursor over a child's left half gives that child's
		// index, over its right half gives that index (or 1 for a single figure), and past the
		// last child gives the last index. With children at x 0-40 and 40-80, cursor x 50 passes
		// child 0's right edge and lands in child 1's left half (midpoint 60), so the index is 1.
		int last = Integer.MIN_VALUE;
		int dropIndex = -1;
		for (int i = 0; i < children.size(); i++) {
			Rectangle r = adapter.t(getAbsoluteBounds((IFigure) children.get(i)));
			if (mouseLocation.x <= r.x + r.width / 2) {
				// Left side
				if (dropIndex == -1) {
					dropIndex = i;
				}
				break;
			} else if (mouseLocation.x > r.x + r.width / 2
					&& mouseLocation.x <= r.x + r.width) {
				// Right side
				if (singleFigure == 1) {
					dropIndex = 1;
				}
				if (dropIndex == -1) {
					dropIndex = i;
				}
				break;
			} else if (i == children.size() - 1 && mouseLocation.x > r.x + r.width) {
				dropIndex = i;
			}

			// Tracks the lowest bottom edge seen; the loop also stops once an index is set and the
			// cursor is not below that edge.
			last = Math.max(last, r.bottom() - 1);
			if (dropIndex != -1 && mouseLocation.y <= last) {
				break;
			}
		}
		// Stays -1 only if the cursor falls in a gap between children, since anything left of a
		// midpoint matches that child.
		return dropIndex;
	}
}
