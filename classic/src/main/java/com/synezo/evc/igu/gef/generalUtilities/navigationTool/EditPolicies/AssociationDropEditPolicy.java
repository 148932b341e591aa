package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.form.TableCellEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.igu.gef.site.editParts.CanvasEditPart;
import com.synezo.evc.igu.main.ItemsRequest;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderEditPart;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.comments.AssociateCommentOperation;
import com.synezo.evc.operations.requirements.AssociateRequirementOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * Edit policy that associates dropped comments and requirements with its commentable model.
 */
public class AssociationDropEditPolicy extends GraphicalEditPolicy {

	public static final String COMMENTABLE_DROP_POLICY = "CommentableDropEditPolicy";

	/**
	 * The feedback figure
	 */
	protected IFigure feedbackFigure;
	/**
	 * The model this policy controls
	 */
	private AbstractCommentableModel model;

	/**
	 * Creates a new AssociationDropEditPolicy.
	 *
	 * @param model the AbstractCommentableModel controlled by this edit policy
	 */
	public AssociationDropEditPolicy(AbstractCommentableModel model) {
		this.model = model;
	}

	@Override
	public Command getCommand(Request request) {

		// Only this custom drop request is handled here. Every other request type goes to the
		// superclass.
		if (request.getType() == "com.synezo.evc.igu.main.kf") {

			Command command = null;
			// Only comment and requirement drops produce a command. Any other target leaves the
			// command null, so the drop is not accepted.
			switch (((ItemsRequest) request).getTarget()) {
				case COMMENT:
					command = createCommentCommand((ItemsRequest) request);
					break;
				case REQUIREMENT:
					command = createRequirementCommand((ItemsRequest) request);
					break;
				default:
					break;
			}

			return command;
		}

		return super.getCommand(request);
	}

	/**
	 * Creates a command to associate a comment to this element
	 * @param request the drop request carrying the comment
	 * @return the command that associates the comment
	 */
	private Command createCommentCommand(ItemsRequest request) {

		// Only the first dropped item is associated. The list must not be empty, and that item
		// must be a Comment.
		Comment comment = (Comment) request.getItems().get(0);

		AssociateCommentOperation operation =
				new AssociateCommentOperation(
						comment,
						resolveCommentable(),
						EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments_manager()
				);
		return new OperationCommand(operation);
	}

	/**
	 * Creates a command to associate a requirement to this element
	 * @param request the drop request carrying the requirement
	 * @return the command that associates the requirement
	 */
	private Command createRequirementCommand(ItemsRequest request) {

		// Only the first dropped item is associated, and it must be a RequirementVersionModel.
		RequirementVersionModel requirement = (RequirementVersionModel) request.getItems().get(0);

		AssociateRequirementOperation operation =
				new AssociateRequirementOperation(
						requirement,
						resolveCommentable(),
						EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager()
				);
		return new OperationCommand(operation);
	}

	/**
	 * Resolves which ICommentable the dropped item is associated with. For a TabbedBox, the selected
	 * tab is used when there is one.
	 *
	 * @return the ICommentable
	 */
	private ICommentable resolveCommentable() {

		// A TabbedBox sends the association to its selected tab. With no tab selected, the box's
		// own commentable is used.
		if (model instanceof TabbedBox && getHost() instanceof TabbedBoxEditPart) {
			Tab aTab = ((TabbedBoxEditPart) getHost()).getSelectedTab();
			if (aTab != null) return aTab.getCommentable();
		}

		return model.getCommentable();

	}

	@Override
	public EditPart getTargetEditPart(Request request) {

		if (request.getType() == "com.synezo.evc.igu.main.kf") {
			EditPart aPart = getHost();

			// Cell hosts pass the drop to their parent part, so the target becomes the enclosing
			// element rather than the cell.
			if (aPart instanceof CellEditPart) {
				aPart = ((CellEditPart) aPart).getParent();
			} else if (aPart instanceof TableCellEditPart) {
				aPart = ((TableCellEditPart) aPart).getParent();
			} else if (aPart instanceof RowCellEditPart) {
				// A row cell skips two levels, up to the part above its row.
				aPart = ((RowCellEditPart) aPart).getParent().getParent();
			} else if (aPart instanceof RowEditPart) {
				aPart = ((RowEditPart) aPart).getParent();
			}

			return aPart;
		}

		return super.getTargetEditPart(request);
	}

	@Override
	public void showTargetFeedback(Request request) {
		if (request.getType() == "com.synezo.evc.igu.main.kf") {
			// No feedback when the host is a canvas or a folder
			if (!(getHost() instanceof CanvasEditPart) && !(getHost() instanceof FolderEditPart)) {
				getFeedbackLayer().add(getOrCreateFeedbackFigure());
			}
		}
	}

	@Override
	public void eraseTargetFeedback(Request request) {
		if (request.getType() == "com.synezo.evc.igu.main.kf") {
			// Canvas and folder hosts never received feedback
			if (!(getHost() instanceof CanvasEditPart) && !(getHost() instanceof FolderEditPart)) {
				if (feedbackFigure != null && feedbackFigure.getParent().equals(getFeedbackLayer())) {
					getFeedbackLayer().remove(feedbackFigure);
					// Dropping the figure makes the next drag build a new one, sized to the host's
					// bounds at that time.
					feedbackFigure = null;
				}

			}
		}
	}

	/**
	 * Returns the feedback figure. If it does not yet exist, creates it.
	 *
	 * @return the feedback figure
	 */
	protected IFigure getOrCreateFeedbackFigure() {
		// The figure is built once per drag and reused while the pointer stays over the host.
		if (feedbackFigure == null) {
			feedbackFigure = createFeedbackFigure();
		}

		return feedbackFigure;
	}

	/**
	 * Creates the feedback figure for this EditPolicy
	 *
	 * @return the feedback figure
	 */
	protected IFigure createFeedbackFigure() {
		TranslucentFigure feedback = new TranslucentFigure();
		FigureStyleUtil.applyDefaultCanvasStyle(feedback);
		feedback.setLineStyle(Graphics.LINE_DOT);
		feedback.setForegroundColor(ColorConstants.black);

		// The bounds are copied when the figure is created, so later changes to the host do not
		// move the outline.
		Rectangle constraints = new Rectangle(getHostEditFigure().getBounds());
		if (getHostEditFigure().getParent() != null) {
			// A host wider than its grandparent is clipped to that width minus 5. For example, a
			// 300-wide host in a 250-wide grandparent gives a 245-wide outline. The parent is
			// checked only if the grandparent does not clip.
			if (getHostEditFigure().getParent().getParent() != null &&
					getHostEditFigure().getParent().getParent().getBounds().width < constraints.width) {

				constraints.width = getHostEditFigure().getParent().getParent().getBounds().width - 5;
			} else if (getHostEditFigure().getParent().getBounds().width < constraints.width) {
				constraints.width = getHostEditFigure().getParent().getBounds().width - 5;
			}
		}

		feedback.setBounds(constraints);

		return feedback;
	}

	/**
	 * Returns the figure of the host EditPart
	 *
	 * @return the host's figure
	 */
	protected IFigure getHostEditFigure() {
		return ((GraphicalEditPart) getHost()).getFigure();
	}

	/**
	 * Returns the feedback layer for this EditPolicy
	 *
	 * @return the feedback layer
	 */
	protected IFigure getFeedbackLayer() {
		// The scaled layer is preferred so the outline zooms with the content. The plain feedback
		// layer is the fallback.
		if (getLayer(LayerConstants.SCALED_FEEDBACK_LAYER) != null) {
			return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
		}
		return getLayer(LayerConstants.FEEDBACK_LAYER);
	}

}
