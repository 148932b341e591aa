package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.TextCellEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ImageRectangleFigure;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.igu.gef.site.editParts.CanvasEditPart;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.main.ObjectListRequest;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.ScreenItemPart;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.comments.AssociateCommentOperation;
import com.synezo.evc.operations.requirements.AssociateRequirementOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * Edit policy that associates dropped comments and requirements with a commentable model.
 */
public class CommentableDropEditPolicy extends GraphicalEditPolicy {

    public static final String COMMENTABLE_DROP_POLICY_ID = "CommentableDropEditPolicy";

    protected IFigure feedbackFigure;

    private AbstractCommentableModel commentableModel;


    /**
     * Constructor for CommentableDropEditPolicy Class
     *
     * @param commentableModel Commentable
     */
    public CommentableDropEditPolicy(AbstractCommentableModel commentableModel) {
        super();
        this.commentableModel = commentableModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Command getCommand(Request request) {
        // Only requests of this type are handled here. All other request types go to the
        // superclass.
        if (request.getType() == "com.synezo.evc.igu.main.de") {

            Command result = null;

            // Only COMMENT and REQUIREMENT item kinds give a command. Any other kind returns null,
            // which refuses the drop.
            switch (((ObjectListRequest) request).getKind()) {
                case COMMENT:
                    result = createAssociateCommentCommand((ObjectListRequest) request);
                    break;
                case REQUIREMENT:
                    result = createAssociateRequirementCommand((ObjectListRequest) request);
                    break;
                default:
                    break;
            }

            return result;
        }
        return super.getCommand(request);
    }

    private Command createAssociateCommentCommand(ObjectListRequest request) {

        // Only the first dropped object is associated and the rest are ignored. An empty list
        // throws, and a non-comment object fails the cast.
        Comment comment = (Comment) request.getObjects().get(0);

        // The command runs in the current edit domain of the user-interface editor, not
        // necessarily the domain of the host's viewer.
        EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();

        AssociateCommentOperation operation = new AssociateCommentOperation(comment, getCommentable(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments_manager());

        return new OperationCommand(editDomain, operation);
    }

    private Command createAssociateRequirementCommand(ObjectListRequest request) {

        // Only the first dropped object is used. It must be a RequirementVersionModel, or the cast
        // throws.
        RequirementVersionModel requirement = (RequirementVersionModel) request.getObjects().get(0);

        EditDomain editDomain = EditorManager.getEditor(EditorType.USER_INTERFACE).getCurrentEditDomain();

        AssociateRequirementOperation operation = new AssociateRequirementOperation(requirement, getCommentable(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager());

        return new OperationCommand(editDomain, operation);
    }

    /**
     * Get the Commentable of this element.
     * <br/>
     * @return ICommentable    IGU.model's interface to access to the commentable models.
     */
    private ICommentable getCommentable() {
        return commentableModel.getCommentable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditPart getTargetEditPart(Request request) {
        // Drops on cells and rows are redirected upward so the enclosing part becomes the target.
        // A row cell goes up two levels, the other cell and row parts go up one.
        if (request.getType() == "com.synezo.evc.igu.main.de") {
            EditPart result = this.getHost();

            if (result instanceof CellEditPart) {
                result = ((CellEditPart) result).getParent();
            } else if (result instanceof TextCellEditPart) {
                result = ((TextCellEditPart) result).getParent();
            } else if (result instanceof RowCellEditPart) {
                result = ((RowCellEditPart) result).getParent().getParent();
            } else if (result instanceof RowEditPart) {
                result = ((RowEditPart) result).getParent();
            }
            return result;
        }
        return super.getTargetEditPart(request);
    }

    /**
     * Shows the drop feedback on the feedback layer unless the host is a canvas or a screen item.
     *
     * @param request the drop request
     */
    @Override
    public void showTargetFeedback(Request request) {

        // Canvas and screen item hosts never get the rectangle feedback.
        if (request.getType() == "com.synezo.evc.igu.main.de" && !(getHost() instanceof CanvasEditPart) && !(getHost() instanceof ScreenItemPart)) {
            getFeedbackLayer().add(getFeedbackFigure());
        }
    }

    /**
     * Removes the feedback shown during hover if necessary.
     *
     * @param request the drop request
     */
    @Override
    public void eraseTargetFeedback(Request request) {

        // The figure is removed only while it is still on the feedback layer. It is then dropped,
        // so the next hover rebuilds it with the host's current bounds.
        if (request.getType() == "com.synezo.evc.igu.main.de" && !(getHost() instanceof CanvasEditPart) && !(getHost() instanceof ScreenItemPart) && feedbackFigure != null && feedbackFigure.getParent().equals(getFeedbackLayer())) {
            getFeedbackLayer().remove(feedbackFigure);
            feedbackFigure = null;
        }
    }

    /**
     * Returns the feedback figure, creating it on first use.
     *
     * @return the feedback figure.
     */
    protected IFigure getFeedbackFigure() {

        // Created lazily and reused until eraseTargetFeedback clears it.
        if (feedbackFigure == null) {
            feedbackFigure = createFeedbackFigure();
        }
        return feedbackFigure;
    }


    /**
     * This method generates a feedback Figure to show when hover over the host.
     *
     * @return the generated feedback.
     */
    protected IFigure createFeedbackFigure() {
        IFigure figure = new ImageRectangleFigure();

        LookAndFeelUtil.applyDefaultStyle((ImageRectangleFigure) figure);
        ((Shape) figure).setLineStyle(Graphics.LINE_DOT);
        ((Shape) figure).setForegroundColor(ColorConstants.black);

        //Set the accurate size of the section
        Rectangle feedbackConstraint = new Rectangle(getHostEditPartFigure().getBounds());

        // The grandparent is checked first, and the parent is used only if the grandparent is
        // absent or not narrower. For example, a 300 wide host inside a 200 wide grandparent gets
        // width 195, a 5 pixel margin.
        if (getHostEditPartFigure().getParent() != null) {
            if (getHostEditPartFigure().getParent().getParent() != null && getHostEditPartFigure().getParent().getParent().getBounds().width < feedbackConstraint.width) {
                feedbackConstraint.width = getHostEditPartFigure().getParent().getParent().getBounds().width - 5;
            } else if (getHostEditPartFigure().getParent().getBounds().width < feedbackConstraint.width) {
                feedbackConstraint.width = getHostEditPartFigure().getParent().getBounds().width - 5;
            }
        }
        ((Shape) figure).setBounds(feedbackConstraint);

        return figure;
    }

    /**
     * Returns the figure of the host edit part.
     *
     * @return Returns the figure of the host edit part.
     */
    protected IFigure getHostEditPartFigure() {
        return ((GraphicalEditPart) getHost()).getFigure();
    }

    /**
     * Returns the Scaled Feedback Layer if it's available.
     * If not, the Feedback Layer is returned.
     *
     * @return figure of the layer in which the feedback must be shown.
     * @see GraphicalEditPolicy#getFeedbackLayer()
     */
    @Override
    protected IFigure getFeedbackLayer() {
        // The scaled feedback layer is preferred when the viewer has one. Otherwise the plain
        // feedback layer is used.
        return getLayer("Scaled Feedback Layer") != null ? getLayer("Scaled Feedback Layer") : getLayer(LayerConstants.FEEDBACK_LAYER);
    }
}
