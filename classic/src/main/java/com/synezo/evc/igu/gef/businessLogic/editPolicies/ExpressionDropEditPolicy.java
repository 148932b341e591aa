package com.synezo.evc.igu.gef.businessLogic.editPolicies;

import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.EditableClasses;
import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ArgumentsFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ClosableFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesesFigure;
import com.synezo.evc.igu.gef.businessLogic.figures.ParenthesisFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ImageRectangleFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.InteractionState;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariablePaletteItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.widgets.FunctionWidgetTool;
import com.synezo.evc.operations.businessLogic.ReplaceExpressionCommand;
import com.synezo.evc.operations.businessLogic.SwapExpressionCommand;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.LocationRequest;

/**
 * Defines EditPolicy for Business Logic Expressions' drop capabilities.
 *
 */
public class ExpressionDropEditPolicy extends AbstractEditPolicy {

	/**
	 * Attribute defining the feedback figure to show when the drop is hovering
	 * over hosts
	 *
	 */
	protected IFigure feedbackFigure;

	/** Attribute that stores the command to be executed on a drop */
	protected Command command;

	/**
	 * Obtains the command for drop of components.
	 *
	 * @param request
	 * @return command which is required
	 */
	@Override
	public Command getCommand(final Request request) {

		// Requests of this type are cast to InteractionState, so they must be instances of it.
		if (request.getType().equals("CREATE_EXPRESSION")) {
			return createExpressionCommand((InteractionState) request);
		}
		return super.getCommand(request);
	}

	/**
	 * Creates a command to drop in an expression
	 *
	 * @param interactionState
	 * @return command to be executed
	 */
	protected Command createExpressionCommand(final InteractionState interactionState) {
		// Only the first source object is used; an empty selection yields no command.
		if (interactionState.getSourceObjects().size() > 0) {
			return createItemCommand(interactionState, (AbstractExpressionItem) interactionState.getTargetEditPart()
					.getModel(), ((EditPart) interactionState.getSourceObjects().get(0)).getModel());
		}
		return null;
	}

	/**
	 * Creates a command to drop in an expression item
	 *
	 * @param interactionState
	 * @param target				expression item parts are being dropped
	 * @param source				object being dropped into the expression item
	 * @return the command to be executed
	 */
	protected Command createItemCommand(final InteractionState interactionState, final AbstractExpressionItem target,
			final Object source) {

		AbstractModel importedItem = null;

		// GraphicalLook models are taken only if their exact class is listed in EditableClasses.
		if ((source instanceof GraphicalLook) && isSupportedModel((AbstractModel) source)) {

			importedItem = (AbstractModel) source;

		} else if (((EditPart) interactionState.getSourceObjects().get(0)).getModel() instanceof VariablePaletteItem) {

			// The source passed in is the model of this same first source part, so this tests the
			// source for a palette variable.
			importedItem = ((Variable) ((VariablePaletteItem) ((EditPart) interactionState.getSourceObjects().get(0))
					.getModel()).getModel());
		} else if (source instanceof BusinessObjectEntry) {

			importedItem = (BusinessObject) ((BusinessObjectEntry) source).getModel();
		} else if (source instanceof ObjectAttribute) {

			importedItem = (ObjectAttribute) source;
		} else if (source instanceof FunctionWidgetTool) {

			importedItem = (FunctionWidgetTool) source;
		} else if (source instanceof AbstractExpressionItem) {

			if (source instanceof AbstractValue) {
				importedItem = (AbstractValue) source;
			} else if (source instanceof AbstractFunction) {
				importedItem = (AbstractFunction) source;
			}
		}

		// The order of the checks matters. On a value host, widgets, variables, business objects,
		// attributes and disabled function tools replace the target. Enabled tools fall through to
		// the branches below.
		if ((getHost().getModel() instanceof AbstractValue)
				&& ((importedItem instanceof GraphicalLook) || (importedItem instanceof Variable)
						|| (importedItem instanceof BusinessObject) || (importedItem instanceof ObjectAttribute) || ((importedItem instanceof FunctionWidgetTool) && !((FunctionWidgetTool) importedItem)
						.isEnabled()))) {

			this.command = new ReplaceExpressionCommand(target, importedItem);
			return command;
		}

		// An empty function host accepts only an enabled two-parameter function, which replaces
		// it.
		if ((getHost().getModel() instanceof FEmpty) && ((importedItem instanceof FunctionWidgetTool)
				&& (((FunctionWidgetTool) importedItem).isEnabled()) && (((AbstractFunction) ((FunctionWidgetTool) importedItem).getExpression())
				.getNumParams() == 2))) {

			interactionState.setTargetClass(ReplaceExpressionCommand.class);
			this.command = new ReplaceExpressionCommand(target, importedItem);
			return command;
		}

		// Other enabled function tools are inserted around the items at the drop point; no command
		// results if neither side is found.
		if ((importedItem instanceof FunctionWidgetTool) && ((FunctionWidgetTool) importedItem).isEnabled()) {

			final Pair<AbstractExpressionItem, AbstractExpressionItem> dropPair = getDropPair((Request) interactionState);
			if ((dropPair.first != null) || (dropPair.second != null)) {
				interactionState.setTargetClass(ReplaceExpressionCommand.class);
				this.command = new ReplaceExpressionCommand(null, importedItem,
						dropPair.first, dropPair.second);
				return command;
			}

		} else if ((importedItem instanceof AbstractExpressionItem) && (target instanceof AbstractValue)
				&& !importedItem.equals(target) && canAttachTo(target.getParent(), importedItem)) {
			this.command = new SwapExpressionCommand(target, (AbstractExpressionItem) importedItem);
			return command;
		}
		// Null means the drop is not allowed here. The command field keeps the last result for
		// showTargetFeedback.
		this.command = null;
		return null;
	}

	/**
	 * Detects if an object can be attached to a function recursively so
	 * that cycles are not possible.
	 *
	 * @param parent parent to check whether its children can be attached or not.
	 * @param child model that is dropped
	 * @return True if child and parent can be attached
	 */
	private boolean canAttachTo(final AbstractFunction parent, final AbstractModel child) {
		// Walks up the parent chain. It returns false if the child is any ancestor, or if the
		// target has no parent at all.
		if (parent == null || parent.equals(child)) {
			return false;
		} else if (parent.getParent() != null) {
			return canAttachTo(parent.getParent(), child);
		}

		return true;
	}

	/**
	 * Determines if the model is of a valid type
	 *
	 * @param model
	 * @return if the model is of a valid type
	 */
	private boolean isSupportedModel(final AbstractModel model) {

		// Classes are compared with equals, so a subclass of a listed class is rejected.
		for (Class<?> obj : EditableClasses.editableClasses) {
			if (model.getClass().equals(obj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the feedback while a drop is hovering over the host
	 *
	 * @param request
	 */
	public void showTargetFeedback(final Request request) {
		// Feedback depends on the command stored by the last getCommand. Non-replacing insertions
		// only compute the drop pair. Replacements and swaps draw the dotted rectangle.
		if ((request instanceof NavigationRequest) && !((NavigationRequest) request).getSourceObjects().isEmpty()
				&& (((EditPart) ((NavigationRequest) request).getSourceObjects().get(0)).getModel() instanceof FunctionWidgetTool)
				&& (command != null) && (command instanceof ReplaceExpressionCommand)
				&& !((ReplaceExpressionCommand) command).isSimple()) {
			getDropPair(request);
		} else if ((request instanceof NavigationRequest) && (command != null)
				&& (command instanceof ReplaceExpressionCommand) && ((ReplaceExpressionCommand) command).isSimple()) {
			LayerManager.Helper.find(getHost()).getLayer(LayerConstants.SCALED_FEEDBACK_LAYER).add(getFeedbackFigure());
		} else if ((request instanceof NavigationRequest) && (command != null)
				&& (command instanceof SwapExpressionCommand)) {
			LayerManager.Helper.find(getHost()).getLayer(LayerConstants.SCALED_FEEDBACK_LAYER).add(getFeedbackFigure());
		}
	}

	/**
	 * Erases the feedback displayed when a drop occurs
	 *
	 * @param request
	 */
	public void eraseTargetFeedback(final Request request) {
		// Clearing the field makes the next hover rebuild the figure with the host's current
		// bounds.
		if (feedbackFigure != null) {
			removeFeedback(feedbackFigure);
			feedbackFigure = null;
		}
	}

	/**
	 * Removes the feedback if needed
	 *
	 * @param figure
	 */
	private void removeFeedback(final IFigure figure) {
		LayerManager.Helper.find(getHost()).getLayer(LayerConstants.SCALED_FEEDBACK_LAYER).remove(figure);
	}

	/**
	 * Obtains the figure to be used whilst dragging a component
	 *
	 * @return feedback figure
	 */
	protected IFigure getFeedbackFigure() {
		// Bounds are fixed at creation; the figure is reused until eraseTargetFeedback clears it.
		if (feedbackFigure == null) {
			feedbackFigure = createFeedbackFigure();
		}
		return feedbackFigure;
	}

	/**
	 * Constructs the feedback figure for a component
	 *
	 * @return figure for feedback
	 */
	protected IFigure createFeedbackFigure() {
		final ImageRectangleFigure newFigure = new ImageRectangleFigure();

		LookAndFeelUtil.applyDefaultStyle(newFigure);
		newFigure.setLineStyle(Graphics.LINE_DOT);
		newFigure.setForegroundColor(ColorConstants.black);
		Rectangle figureRect = null;

		// An FEmpty host's figure must be a ParenthesisFigure; only its content area is outlined.
		if (getHost().getModel() instanceof FEmpty) {
			final ParenthesisFigure parentheses = ((ParenthesisFigure) ((GraphicalEditPart) getHost()).getFigure());
			figureRect = new Rectangle(parentheses.getContentBounds());
		} else if (getHost().getModel() instanceof EmptyValue) {
			figureRect = new Rectangle(((GraphicalEditPart) getHost()).getFigure().getBounds());
		} else {
			// Other values are narrowed by 5 pixels, e.g. width 60 becomes 55.
			figureRect = new Rectangle(((GraphicalEditPart) getHost()).getFigure().getBounds());
			figureRect.width = (figureRect.width - 5);
		}

		newFigure.setBounds(figureRect);
		return newFigure;
	}

	/**
	 * Gets the left and right items for a drop
	 *
	 * @param request
	 * @return pair of the left and right expressions
	 */
	protected Pair<AbstractExpressionItem, AbstractExpressionItem> getDropPair(final Request request) {
		final Pair<AbstractExpressionItem, AbstractExpressionItem> dropPair = new Pair<AbstractExpressionItem, AbstractExpressionItem>(
				null, null);

		Object iterator = null;

		// Candidate figures come from the closable figure's content. Under restrictedTypes, only
		// the first child part's figure is used. Otherwise the target figure's direct children are
		// used.
		if (((GraphicalEditPart) ((NavigationRequest) request).getTargetEditPart())
				.getFigure() instanceof ClosableFigure) {
			iterator = ((ClosableFigure) ((GraphicalEditPart) ((NavigationRequest) request).getTargetEditPart())
					.getFigure()).getContent().getChildren();
		} else {
			if (ExpressionBuilderDialog.restrictedTypes) {
				iterator = new ArrayList<IFigure>();
				((ArrayList<IFigure>) iterator).add(((GraphicalEditPart) ((GraphicalEditPart) ((NavigationRequest) request)
						.getTargetEditPart()).getChildren().get(0)).getFigure());
			} else {
				iterator = ((GraphicalEditPart) ((NavigationRequest) request).getTargetEditPart()).getFigure()
						.getChildren();
			}
		}

		// May be -1 when no position was found.
		final int index = getInsertionIndex(request);

		if (getHost() instanceof AggregateFunctionEditPart) {

			// Index below 1, including -1, pairs the first item alone.
			if (index < 1) {
				dropPair.first = (AbstractExpressionItem) findChildPart(((List<IFigure>) iterator).get(0),
						((NavigationRequest) request).getTargetEditPart()).getModel();
				dropPair.second = null;

			} else {
				// Pairs the item at the index with the next one, e.g. three items and index 2 give
				// (third item, null).
				dropPair.first = (AbstractExpressionItem) findChildPart(((List<IFigure>) iterator).get(index),
						((NavigationRequest) request).getTargetEditPart()).getModel();

				if (((List<IFigure>) iterator).size() == (index + 1)) {
					dropPair.second = null;
				} else {
					dropPair.second = (AbstractExpressionItem) findChildPart(((List<IFigure>) iterator).get(index + 1),
							((NavigationRequest) request).getTargetEditPart()).getModel();
				}

				// findChildPart falls back to the parent part, so both sides can resolve to the
				// same model. The pair is then emptied and createItemCommand returns null.
				if (dropPair.first.equals(dropPair.second)) {
					dropPair.first = null;
					dropPair.second = null;
				}
			}
		} else {
			// Non-aggregate hosts always take only the first item.
			dropPair.first = (AbstractExpressionItem) findChildPart(((List<IFigure>) iterator).get(0),
					((NavigationRequest) request).getTargetEditPart()).getModel();
			dropPair.second = null;
		}

		return dropPair;
	}

	/*
	 * Utility method - Loads the absolute bounds of a figure.
	 */
	public Rectangle getAbsoluteBounds(final IFigure figure) {
		// A missing figure gives an empty rectangle at the origin.
		if (figure == null) {
			return new Rectangle(0, 0, 0, 0);
		}
		// Copied so the translation does not move the figure's own bounds.
		final Rectangle r = figure.getBounds().getCopy();
		figure.translateToAbsolute(r);
		return r;
	}

	/**
	 * Looks for the child part of the parent whose figure is the given one
	 *
	 * @param childFigure figure of the possible child
	 * @param parentPart parent whose children are checked
	 * @return the child part owning the figure, or the parent if none does
	 */
	protected EditPart findChildPart(final IFigure childFigure, final EditPart parentPart) {
		for (Object obj : parentPart.getChildren()) {
			if (childFigure.equals(((GraphicalEditPart) obj).getFigure())) {
				return (EditPart) obj;
			}
		}
		// Returns the parent rather than null, so callers always get a model.
		return parentPart;
	}

	/**
	 * Utility method - Determines the insertion points for the expression when
	 * doing a drag of different values
	 *
	 * @param request
	 * @return index of the insertion
	 */
	protected int getInsertionIndex(final Request request) {
		List<IFigure> values = new ArrayList<IFigure>();
		int insertPosition = -1;
		// 1 when the target figure itself is the only value
		int singleValue = -1;

		// Bracketed figures contribute their content children. Any other target is treated as one
		// value, flagged by singleValue.
		if ((((GraphicalEditPart) ((NavigationRequest) request).getTargetEditPart())
				.getFigure() instanceof ParenthesesFigure)
				|| (((GraphicalEditPart) ((NavigationRequest) request).getTargetEditPart())
						.getFigure() instanceof ArgumentsFigure)) {
			values.addAll(((ClosableFigure) ((GraphicalEditPart) ((NavigationRequest) request).getTargetEditPart())
					.getFigure()).getContent().getChildren());
		} else {
			values.add(((GraphicalEditPart) ((NavigationRequest) request).getTargetEditPart()).getFigure());
			singleValue = 1;
		}

		if (values.isEmpty()) {
			insertPosition = -1;
		} else {
			final Transposer t = new Transposer();
			// With the transposer disabled, t() returns its argument unchanged, so positions are
			// read horizontally.
			t.setEnabled(false);
			Point pos = null;
			// Only InteractionState and LocationRequest locations are read.
			if (request instanceof InteractionState) {
				pos = t.t(((InteractionState) request).getLocation());
			} else if (request instanceof LocationRequest) {
				pos = t.t(((LocationRequest) request).getLocation());
			}
			int yLimit = Integer.MIN_VALUE;
			for (int i = 0; i < values.size(); i++) {
				final Rectangle r = t.t(getAbsoluteBounds(values.get(i)));

				// The left half of a value gives its own index. E.g. x 100, width 40: pointer x up
				// to 120 gives i.
				if (pos.x <= r.x + (r.width / 2)) {
					if (insertPosition == -1) {
						insertPosition = i;
					}
					break;
				} else if ((pos.x > r.x + (r.width / 2)) && (pos.x <= r.x + r.width)) {
					// The right half of a lone target figure gives 1, its left half 0.
					if (singleValue == 1) {
						insertPosition = 1;
					}
					if (insertPosition == -1) {
						insertPosition = i;
					}
					break;
				} else if ((i == (values.size() - 1)) && (pos.x > r.x + r.width)) {
					insertPosition = i;
				}

				// yLimit is the lowest bottom seen so far. Scanning goes on while no index is
				// found or the pointer lies below the rows passed, as with wrapped lines.
				yLimit = Math.max(yLimit, r.bottom() - 1);

				if ((insertPosition == -1) || (pos.y > yLimit)) {
					continue;
				}
				break;
			}
		}
		return insertPosition;
	}

}
