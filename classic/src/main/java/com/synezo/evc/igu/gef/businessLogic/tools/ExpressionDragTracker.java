/*
 * Tracks drags of expression items and palette entries, and can switch its viewer to the
 * expression builder dialog's viewer once the pointer leaves the viewer where the drag began,
 * mapping coordinates between the two controls. Target requests are NavigationRequestImpl of type
 * CREATE_EXPRESSION carrying the dragged parts, target and mapped location. showTargetFeedback
 * runs a multi-mode ExpressionReplaceCommand as a live preview, keeps it in feedbackCommand and
 * dims the enclosing frame figure. eraseTargetFeedback undoes it, guarded by feedbackActive. A
 * real drop goes to the dialog's command stack only over the dialog's viewer; elsewhere it just
 * undoes the preview.
 */
package com.synezo.evc.igu.gef.businessLogic.tools;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.businessLogic.editParts.ExpressionContainerEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.ExpressionFrameFigure;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteNode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEntry;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.widgets.ExpressionWidgetTool;
import com.synezo.evc.operations.businessLogic.ExpressionReplaceCommand;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Drag tracker for expression items. While dragging, the drop command is
 * executed as a preview and undone again when the target feedback is erased.
 */
public class ExpressionDragTracker extends DragEditPartsTracker {

    /**
     * Snapshot of the dialog viewer's visual part map, taken when a preview runs; its values tell
     * whether a target is a part of the previewed expression.
     */
    private HashMap visualPartMap = null;
    /**
     * Target the current preview was built for; a new preview is built only when the target
     * differs or no preview exists.
     */
    private EditPart lastTargetPart;
    /**
     * Gate for undoing in eraseTargetFeedback; callers set it to true right before erasing to
     * force the preview to be undone.
     */
    private boolean feedbackActive = false;
    /**
     * Frame dimmed during a preview and undimmed on erase; the reference is kept afterwards.
     */
    private ExpressionFrameFigure feedbackFigure;

    /**
     * Non-null only while a previewed ExpressionReplaceCommand has been executed and not yet
     * undone.
     */
    private Command feedbackCommand;

    /**
     * @param sourceEditPart the source EditPart
     */
    public ExpressionDragTracker(EditPart sourceEditPart) {
       super(sourceEditPart);
    }

    /**
     * The viewer where the drag began, without the redirection done in getCurrentViewer.
     */
    protected EditPartViewer getBaseViewer(){
        return super.getCurrentViewer();
    }

    /**
     * @see org.eclipse.gef.tools.AbstractTool#getCurrentViewer()
     */
    @Override
    protected EditPartViewer getCurrentViewer() {
        Point currentMouseLocation = super.getLocation();
        // Because && binds tighter than ||, this is true when the pointer is below the base
        // viewer's control, or whenever its y is negative, that is, above the control's top edge.
        if ((getBaseViewer() != null && // base viewer exists

                (getBaseViewer().getControl() != null && // base viewer is initialized and
                currentMouseLocation.y > getBaseViewer().getControl().getSize().y) || // current mouse y location is outside base viewer AND...

                currentMouseLocation.y < 0)) { // current mouse y location is ABOVE the main EVC window
            EditPartViewer mainControlViewer;
            // +15 +20 al currentMouseLocation cuando el mouse se sale por los borde inferiores
            Control externalControl = ExpressionBuilderDialog.expressionComposite;
            // The point is shifted 15 right, mapped into the dialog's parent coordinates, then
            // moved 20 down; e.g. (100, 400) becomes (115, 400) before mapping, then y gains 20.
            org.eclipse.swt.graphics.Point offset = new org.eclipse.swt.graphics.Point(currentMouseLocation.x + 15, currentMouseLocation.y);
            offset = Display.getDefault().map(getBaseViewer().getControl(), externalControl.getParent(), offset);
            offset.y += 20;
            if (externalControl.getBounds().contains(offset)) {
                mainControlViewer = ExpressionBuilderDialog.expressionComposite.getViewer();
                // The dialog's viewer is returned only if it differs from the base viewer; if the
                // drag began there, the pointer has left it and exit handling runs.
                if (getBaseViewer() != mainControlViewer) {
                    return mainControlViewer;
                } else {
                    handleViewerExited();
                }
            }
        }
        return getBaseViewer();
    }

    /**
     * Overridden to return a NavigationRequestImpl.
     *
     * @see org.eclipse.gef.tools.TargetingTool#createTargetRequest()
     */
    @Override
    protected Request createTargetRequest() {
        // The type is set again on each updateTargetRequest.
        NavigationRequestImpl request = new NavigationRequestImpl();
        request.setType("CREATE_EXPRESSION");
        return request;
    }

    /**
     * Overridden to insert the dragged parts, the target and the location in the viewer,
     * and to install the autoexpose helper while dragging inside the expression viewer.
     *
     * @see org.eclipse.gef.tools.TargetingTool#updateTargetRequest()
     */
    @Override
    protected void updateTargetRequest() {
        NavigationRequestImpl request = (NavigationRequestImpl) getTargetRequest();
        request.setItems(getOperationSet());
        // The target part travels in the request so that target edit parts can read it when
        // building commands.
        request.setEditPart(getTargetEditPart());
        request.setLocation(getLocationInViewer());
        request.setType("CREATE_EXPRESSION");
        // Installed only once, and only when the drag both began in and is still inside the
        // dialog's viewer.
        if ((getCurrentViewer() != null) && (getAutoexposeHelper() == null) && (getCurrentViewer().equals(ExpressionBuilderDialog.expressionComposite.getViewer()) && (getCurrentViewer().equals(getBaseViewer())))) {
            setAutoexposeHelper(new TrackerAutoexposeHelper(this, (GraphicalEditPart) getCurrentViewer().getRootEditPart()));
        }
    }

    /**
     * Gives the mouse location in the coordinates of the current viewer: unchanged in the base
     * viewer, otherwise mapped from the base control's parent to the dialog control's parent.
     */
    protected Point getLocationInViewer() {
        if (getBaseViewer() == getCurrentViewer()) {
            return super.getLocation();
        }
        Point point = super.getLocation();
        Control expressionBuilderDialog = getCurrentViewer().getControl().getParent();
        Composite diagramBrowser = getBaseViewer().getControl().getParent();
        org.eclipse.swt.graphics.Point location = new org.eclipse.swt.graphics.Point(point.x, point.y);

        org.eclipse.swt.graphics.Point newlocation = expressionBuilderDialog.getDisplay().map(diagramBrowser, expressionBuilderDialog, location);
        return new Point(newlocation.x, newlocation.y);
    }

    /**
     * @see org.eclipse.gef.tools.TargetingTool#setTargetEditPart(org.eclipse.gef.EditPart)
     */
    @Override
    protected void setTargetEditPart(EditPart editpart) {
        ((NavigationRequest2) getTargetRequest()).setEditPart(editpart);
        // The request is updated before the superclass records the target, so both hold the same
        // part.
        super.setTargetEditPart(editpart);
    }

    /**
     * @see org.eclipse.gef.tools.TargetingTool#updateTargetUnderMouse()
     */
    protected boolean updateTargetUnderMouse() {
        if (!isTargetLocked()) {
            // The mapped location is used so that hits are found in a redirected viewer as well.
            EditPart editpart = getCurrentViewer().findObjectAt(getLocationInViewer());
            boolean changed = (getTargetEditPart() != editpart);
            setTargetEditPart(editpart);
            return changed;
        } else {
            return false;
        }
    }

    /**
     * Updates the target request and the target under the mouse while the drag is in progress.
     */
    @Override
    protected boolean handleDragInProgress() {
        // The request is refreshed before the target lookup, and again if the target changed, so
        // it always carries the current part.
        if (isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
            updateTargetRequest();
            if (updateTargetUnderMouse()) {
                updateTargetRequest();
            }
            showSourceFeedback();
        }
        return true;
    }

    @Override
    protected boolean handleExitingEditPart() {
        // While a preview is applied, leaving for a part outside the preview's visual map is
        // swallowed, so the preview is not erased.
        if ((this.feedbackCommand != null) && (this.visualPartMap != null) && (!this.visualPartMap.containsValue(getTargetEditPart()))) {
            return true;
        }
        // Leaving an expression container is also ignored; only other exits reach the default
        // handling.
        if (!(getTargetEditPart() instanceof ExpressionContainerEditPart)) {
            return super.handleExitingEditPart();
        }
        return true;
    }

    @Override
    protected boolean handleEnteredEditPart() {

        // Moving between parts of the applied preview does nothing.
        if ((this.feedbackCommand != null) && (this.visualPartMap != null) && (this.visualPartMap.containsValue(getTargetEditPart()))) {

            return true;
        }

        else if (!getCurrentViewer().equals(ExpressionBuilderDialog.expressionComposite.getViewer())) {
            // Entering a part in any viewer other than the dialog's forces the preview to be
            // undone.
            this.feedbackActive = true;
            eraseTargetFeedback();
        }

        return super.handleEnteredEditPart();
    }


    /**
     * @see org.eclipse.gef.tools.AbstractTool#createOperationSet()
     */
    @Override
    protected List createOperationSet() {
        // Palette drags use the palette selection as is; elsewhere nested selections are resolved
        // first.
        if (this.getBaseViewer() instanceof EvcPaletteViewer) {
            return new ArrayList(((EvcPaletteViewer) getBaseViewer()).getSelectedEditParts());
        } else if (getCurrentViewer() != null) {
            return EditPartGroupUtils.resolveNestedSelection(getCurrentViewer().getSelectedEditParts());
        }
        // No viewer gives an empty operation set.
        return new ArrayList();
    }

    /**
     * Returns the current stored default cursor.
     *
     * @return Cursor type
     * @see org.eclipse.gef.tools.AbstractTool#calculateCursor()
     */
    @Override
    protected Cursor getDefaultCursor() {
        // The grabbed cursor is the default for every allowed drag.
        return GefUtilities.grabbedCursor;
    }

    /**
     * Determines which cursor should be drawn.
     *
     * @return The cursor to set.
     * @see org.eclipse.gef.tools.AbstractTool#calculateCursor()
     */
    @Override
    protected Cursor calculateCursor() {
        // The cursor depends on the source part: property holders with properties, expression
        // items whose target yields a command, and palette-type models get the grabbed cursor;
        // everything else, including a null model, gets NO.
        if (getSourceEditPart() != null) {
            // we don't care about showing the current command feedback
            // we need to override this, for the correct cursor to be determined
            Object sourceModel = getSourceEditPart().getModel();
            if (sourceModel != null) {
                if (getSourceEditPart() instanceof TabbedBoxEditPart) {
                    sourceModel = ((TabbedBoxEditPart) getSourceEditPart()).getSelectedTab();
                }
                if ((sourceModel instanceof PropertyHolder) && !(((PropertyHolder) sourceModel).getProperties().isEmpty()))
                    return getDefaultCursor();
                else if (sourceModel instanceof AbstractExpressionItem && getCommand() != null)
                    return getDefaultCursor();
            }
            if (sourceModel instanceof ExpressionWidgetTool || sourceModel instanceof VariableEntry || sourceModel instanceof BusinessObjectPaletteNode || sourceModel instanceof ObjectAttribute) {
                return getDefaultCursor();
            }
        }
        return SharedCursors.NO;
    }

    /**
     * @see org.eclipse.gef.tools.TargetingTool#showTargetFeedback()
     */
    @Override
    protected void showTargetFeedback() {
        // A preview is rebuilt only for a new target, or when none is applied.
        if (getTargetEditPart() != null && (this.lastTargetPart != getTargetEditPart() || this.feedbackCommand == null)) {
            // A target outside the last preview's map clears feedbackActive and shows no feedback.
            if (visualPartMap != null && !visualPartMap.containsValue(getTargetEditPart())) {
                this.feedbackActive = false;
                return;
            }
            Command cmd = getCommand();
            //Mando hacer por el comando ejecutar el command ANTES de comprobar si el comando nulo.
            // para que el expression quede sin feedback...
            setCurrentCommand(cmd);
            // Only multi-mode replace commands are executed as previews; any other command, or
            // none, goes to the else branch.
            if ((cmd != null) && (cmd instanceof ExpressionReplaceCommand) && !(((ExpressionReplaceCommand) cmd).isSingleMode())) {
                // The map is captured before execution and later used to recognise parts of this
                // preview.
                visualPartMap = (HashMap) ExpressionBuilderDialog.expressionComposite.getViewer().getVisualPartMap();
                cmd.execute();

                this.feedbackCommand = cmd;
                this.feedbackActive = true;
                lastTargetPart = getTargetEditPart();
                super.showTargetFeedback();
                ((GraphicalEditPart) ((NavigationViewer) getCurrentViewer()).getRootEditPart()).getFigure().validate();
                // The figure tree was validated just above, so this lookup sees the layout
                // produced by the preview.
                GraphicalEditPart objectAt = (GraphicalEditPart) ((NavigationViewer) getCurrentViewer()).findObjectAt(getLocationInViewer());
                // The frame is found in one of three ways: the hit's parent figure is the frame,
                // the hit's parent is a container whose first child figure is the frame, or the
                // hit is itself such a container.
                if ((objectAt != null) && (objectAt.getParent() != null) && (((GraphicalEditPart) objectAt.getParent()).getFigure() instanceof ExpressionFrameFigure)) {
                    feedbackFigure = (ExpressionFrameFigure) ((GraphicalEditPart) objectAt.getParent()).getFigure();
                    this.feedbackFigure.setDimmed(true);
                } else if ((objectAt != null) && (objectAt.getParent() != null) && (((GraphicalEditPart) objectAt.getParent()) instanceof ExpressionContainerEditPart)) {
                    feedbackFigure = (ExpressionFrameFigure) ((GraphicalEditPart) objectAt.getParent()).getFigure().getChildren().get(0);
                    this.feedbackFigure.setDimmed(true);
                } else if ((objectAt != null) && (objectAt instanceof ExpressionContainerEditPart)) {
                    feedbackFigure = (ExpressionFrameFigure) objectAt.getFigure().getChildren().get(0);
                    this.feedbackFigure.setDimmed(true);
                }
            } else {
                // No preview is applied for this target.
                feedbackCommand = null;
                this.feedbackActive = false;
                super.showTargetFeedback();
            }
        }
    }

    /**
     * @see org.eclipse.gef.tools.TargetingTool#eraseTargetFeedback()
     */
    @Override
    protected void eraseTargetFeedback() {
        // Undo happens only when a preview exists and the flag is set; it is then disposed and
        // both values are reset, so it is undone at most once.
        if (feedbackCommand != null && this.feedbackActive) {
            feedbackCommand.undo();
            feedbackCommand.dispose();
            feedbackCommand = null;
            this.feedbackActive = false;
        }
        // The frame is undimmed even when no undo took place.
        if (feedbackFigure != null) {
            this.feedbackFigure.setDimmed(false);
        }
        super.eraseTargetFeedback();
    }

    protected Command getCommand() {
        // Without a target there is no command.
        if(getTargetEditPart()==null){
            return null;
        }
        return getTargetEditPart().getCommand(getTargetRequest());
    }

    @Override
    protected void executeCommand(Command command) {
        // Drops over the dialog's viewer go to its command stack; elsewhere the flag is forced so
        // the preview is undone and nothing is added.
        if (getCurrentViewer().equals(ExpressionBuilderDialog.expressionComposite.getViewer())) {
            ExpressionBuilderDialog.commandStack.execute(command);
        } else {
            this.feedbackActive = true;
            eraseTargetFeedback();
        }
    }

    @Override
    protected Collection getExclusionSet() {
        // With no preview, or a single-mode one, nothing is excluded from targeting; the cast
        // holds because feedbackCommand is only set from an ExpressionReplaceCommand.
        if ((feedbackCommand == null) || (((ExpressionReplaceCommand) this.feedbackCommand).isSingleMode())) {
            return new ArrayList();
        }
        return super.getExclusionSet();
    }

    @Override
    protected boolean handleViewerExited() {
        // On Mac the exit is not handled and false is returned.
        if (GefUtilities.macPlatform) {
            return false;
        }
        return super.handleViewerExited();
    }

}
