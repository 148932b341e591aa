/*
 * GEF selection tool that turns mouse activity into NavigationRequest objects and acts on the edit
 * part under the cursor. On each move it refreshes the target request, picks a target, and
 * computes a command. Near the edge of a part, the target snaps to the parent part. A first-button
 * press starts a drag and computes the command, or starts direct editing on a DirectEditable
 * target. Release executes the command. The navigating flag and the target request are shared by
 * these handlers. The current viewer must be a FigureLocatingViewer, and the target request must
 * be an InteractionState, or the casts fail.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import java.util.Vector;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.graphics.Cursor;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;

/**
 * This is Navigation area cursor selection tool, using the cursor behavior of parent SelectionTool
 */
public class NavigationSelectionTool extends SelectionTool implements LocationProvider {

    EditPart cachedTargetPart = null;
    /**
     * Distance in absolute coordinates within which the cursor counts as being on a part's edge;
     * the test is strictly less than, so the default of 4 covers offsets 0 to 3.
     */
    public int snapMargin = 4;
    /**
     * Only REQUEST_NAVIGATE is used by this class, as the value returned by getCommandName.
     */
    public static final String REQUEST_NAVIGATE = "REQ-NAVIGATE";
    public static final String REQUEST_MODIFY = "REQ-MODIFY";
    public static final String REQUEST_CREATE = "REQ-CREATE";
    public static final String REQUEST_PASTE = "REQ-PASTE";
    public static final String REQUEST_NAV_MOVE = "NAV-REQ-MOVE";
    public static final String REQUEST_MARQUEE = "REQ-MARQUEE";
    /**
     * True from a first-button press until the button is released, and copied into the request's
     * active flag so that edit parts can tell hover from press.
     */
    protected boolean navigating = false;



    /**
     * handleButtonDown compares this value with REQUEST_NAVIGATE by reference, so an override must
     * return that same constant to keep direct editing.
     */
    protected String getCommandName() {
        return REQUEST_NAVIGATE;
    }

    protected Class getTargetClass() {
        return null;
    }

    protected int getRequestFlags() {
        // Stored as the request's index by createTargetRequest.
        return -1;
    }

    /**
     * Builds the request with the same fields updateTargetRequest refreshes, plus type, target
     * class and index, which are set only here.
     */
    protected Request createTargetRequest() {
        NavigationRequest req = new NavigationRequest();
        req.setActive(this.navigating);
        req.setTargetEditPart(getTargetEditPart());
        req.setType(getCommandName());
        req.setTargetFigure(((FigureLocatingViewer) getCurrentViewer()).getFigureAt(getLocation()));
        req.setTargetClass(getTargetClass());
        req.setIndex(getRequestFlags());
        req.setLocation(getLocation());
        return req;
    }

    @Override
    protected void setTargetEditPart(EditPart part) {
        ((InteractionState) getTargetRequest()).setTargetEditPart(part);
        super.setTargetEditPart(part);
    }

    @Override
    protected boolean handleButtonDown(int button) {
        // only the first mouse button is handled
        if (button != 1) {
            setState(STATE_INVALID);
            handleInvalidInput();
            return true;
        }
        if (stateTransition(STATE_INITIAL, STATE_DRAG_IN_PROGRESS)) {
            this.navigating = true;
            // this is used for figure cursor
            updateTargetRequest();
            updateTargetUnderMouse();
            updateTargetRequest();
            setCurrentCommand(getCommand());
        }
        // Reference comparison; it holds only when getCommandName returns the REQUEST_NAVIGATE
        // constant itself.
        if (getCommandName() == REQUEST_NAVIGATE) {
            // if we are direct editing text then allow it
            if (getTargetEditPart() instanceof DirectEditable &&
                (((DirectEditable) getTargetEditPart())
                    .canDirectEdit(((InteractionState)getTargetRequest()).getTargetFigure()))) {

                // check target parent is enabled
                if (((AbstractModelEditPart) ((InteractionState)getTargetRequest())
                    .getTargetEditPart().getParent()).getFigure().isEnabled()) {

                    // Moving to the terminal state here means the later button-up no longer
                    // matches its drag states, so the computed command is not executed after a
                    // direct edit.
                    if (stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
                        ((DirectEditable) getTargetEditPart()).performDirectEdit();
                        eraseTargetFeedback();
                    }
                }
            }
        }
        return true;
    }

    /**
     * If the state is STATE_DRAG or STATE_DRAG_IN_PROGRESS, then executes the current command and
     * erases the target feedback from the screen.
     *
     * @param button - the number of the mouse button used to click
     * @return true always
     */
    protected boolean handleButtonUp(int button) {

        // The command runs only if the tool is still dragging; after an invalid press or a direct
        // edit, it is only finished and reset.
        if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
            eraseTargetFeedback();
            executeOnRelease(button);
        }
        setState(STATE_TERMINAL);
        handleFinished();
        this.navigating = false;
        return true;
    }

    private void executeOnRelease(int button) {
        // The button number is not used; every release that reaches here executes the current
        // command.
        executeCurrentCommand();
    }

    /** Transition method: STATE_DRAG -> STATE_DRAG_IN_PROGRESS. */

    protected boolean handleDragStarted() {
        // handleButtonDown moves straight from the initial state to STATE_DRAG_IN_PROGRESS, so
        // this transition applies only when the tool is in STATE_DRAG.
        return stateTransition(STATE_DRAG, STATE_DRAG_IN_PROGRESS);
    }


    /**
     * Handle focus lost.
     *
     * @see Tool#handleFocusLost()
     * @return <code>true</code> when a drag was cancelled
     */
    protected boolean handleFocusLost() {

        // Losing focus mid-drag erases feedback and invalidates the tool without executing the
        // command.
        if (isInState(STATE_DRAG | STATE_DRAG_IN_PROGRESS)) {
            eraseTargetFeedback();
            setState(STATE_INVALID);
            handleFinished();
            return true;
        }

        return false;
    }


    protected boolean handleMove() {
        // update needs to happen first so that the commands can be calculated in the actions.
        updateTargetRequest();
        updateTargetUnderMouse();
        setCurrentCommand(getCommand());
        showTargetFeedback();
        return true;
    }

    protected void updateTargetRequest() {
        InteractionState req = (InteractionState) getTargetRequest();
        req.setActive(this.navigating);
        req.setTargetEditPart(getTargetEditPart());
        req.setTargetFigure(((FigureLocatingViewer) getCurrentViewer())
            .getFigureAt(getLocation()));
        req.setLocation(getLocation());
    }

    @Override
    protected boolean updateTargetUnderMouse() {
        // A locked target is never changed and is reported as unchanged.
        if (!isTargetLocked()) {
            Vector exclusion = new Vector(getExclusionSet());
            org.eclipse.draw2d.geometry.Point p = getLocation();
            EditPart newTarget =
                getCurrentViewer().findObjectAtExcluding(p , exclusion,
                    getTargetingConditional());
            if (newTarget != null) {
                // The found part may redirect to another part for this request, or return null,
                // which leaves no target.
                newTarget = newTarget.getTargetEditPart(getTargetRequest());
                if (newTarget != null) {
	                IFigure figure = ((GraphicalEditPart) newTarget).getFigure();
	                // Copies the bounds before translating them so the figure's own rectangle is
	                // not changed; the absolute rectangle can then be compared with the mouse
	                // location.
	                Rectangle bounds = new Rectangle(figure.getBounds());
	                ((Figure)figure.getParent()).translateToAbsolute(bounds);
	                boolean insideLeftMargin = false;
	                boolean insideTopMargin = false;
	                boolean insideRightMargin = false;
	                boolean insideBottomMargin = false;
	
	                // Each side counts if the cursor is less than snapMargin from it; points
	                // outside the bounds give negative gaps and count too. With x=100, width=50,
	                // margin=4: mouse x=102 sets left, x=147 sets right (150-147=3), and x=120
	                // sets neither.
	                if (getLocation().x - bounds.x < getSnapMargin()) {
	                    insideLeftMargin = true;
	                }
	                if (getLocation().y - bounds.y < getSnapMargin()) {
	                    insideTopMargin = true;
	                }
	                if (bounds.x + bounds.width - getLocation().x < getSnapMargin()) {
	                    insideRightMargin = true;
	                }
	                if (bounds.y + bounds.height - getLocation().y < getSnapMargin()) {
	                    insideBottomMargin = true;
	                }
	                if (insideLeftMargin | insideTopMargin | insideRightMargin | insideBottomMargin) {
	                    // The parent is asked for its own target for the same request; a null
	                    // answer keeps the child as the target.
	                    EditPart parent = newTarget.getParent().getTargetEditPart(getTargetRequest());
	                    if (parent != null) {
		                    Rectangle parentBounds =
		                        new Rectangle(((GraphicalEditPart) parent).getFigure().getBounds());
		                    ((Figure) ((GraphicalEditPart) parent).getFigure().getParent())
		                        .translateToAbsolute(parentBounds);
	
		                    // Snapping happens only when the cursor also lies inside the parent's
		                    // absolute bounds.
		                    if (parentBounds.contains(getLocation())) {
		                        // Despite its name, this ends as the largest gap between the
		                        // child's and the parent's edges on the sides touched. Example:
		                        // the child's left edge is 2 from the parent's, and its top edge
		                        // is 70 from the parent's; if only the left margin is touched the
		                        // value is 2 and the target snaps, but if both are touched it is
		                        // 70 and the target does not.
		                        int minimumDifference = 0;
		                        if (insideLeftMargin) {
		                            minimumDifference = bounds.x - parentBounds.x;
		                        }
		                        if (insideTopMargin) {
		                            minimumDifference =
		                                Math.max(minimumDifference, bounds.y - parentBounds.y);
		                        }
		                        if (insideRightMargin) {
		                            minimumDifference =
		                                Math.max(minimumDifference, (parentBounds.x + parentBounds.width)
		                                    - (bounds.x + bounds.width));
		                        }
		                        if (insideBottomMargin) {
		                            minimumDifference =
		                                Math
		                                    .max(minimumDifference, (parentBounds.y + parentBounds.height)
		                                        - (bounds.y + bounds.height));
		                        }
		                        if (minimumDifference < getSnapMargin()) {
		                        	// snap to the parent target
		                            newTarget = parent;
		                        }
		                    }
	                    }
	                }
                }
            }
            // Measured before the new target is set, by reference, so the caller learns whether
            // the target actually changed.
            boolean changed = getTargetEditPart() != newTarget;
            setTargetEditPart(newTarget);     
            return changed;
        }
        return false;
    }

    /**
     * Gets the snapMargin used to snap the mouse cursor to figures not exactly under it
     * 
     * @return the snapMargin.
     */
    public int getSnapMargin() {
        return snapMargin;
    }

    /**
     * Sets the snapMargin, used to 'snap' to items that are nearly under the mouse cursor
     * 
     * @param snapMargin the snapMargin to set
     */
    public void setSnapMargin(int snapMargin) {
        this.snapMargin = snapMargin;
    }

    /*
     * (non-Javadoc)
     * 
     * @see LocationProvider#getLocation()
     */
    @Override
    public Point getLocation() {
        // Made public to satisfy LocationProvider.
        return super.getLocation();
    }

    /**
     * @return the scroll position of the viewer's viewport, or the start location if the viewer
     *         has no scalable root
     */
    public Point getReferencePoint() {

        // Returns the viewport's horizontal and vertical range-model values when the root is a
        // ScalableRootEditPart; otherwise falls back to the start location.
        if (getCurrentViewer() != null
            && getCurrentViewer().getRootEditPart() instanceof ScalableRootEditPart) {

            return new Point(((Viewport)((ScalableRootEditPart) getCurrentViewer().getRootEditPart())
                .getFigure()).getHorizontalRangeModel().getValue(), ((Viewport)((ScalableRootEditPart) getCurrentViewer()
                .getRootEditPart()).getFigure()).getVerticalRangeModel().getValue());

        }

        return getStartLocation();
    }



    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gef.tools.SelectionTool#calculateCursor()
     */
    @Override
    protected Cursor calculateCursor() {
        // If SelectionTool is in the state of dragging items
        // Then display a cursor to indicate status
        Command cmd = getCurrentCommand();
        // An executable command shows the arrow; a missing or non-executable command makes this
        // tool return null instead of a cursor.
        if (cmd != null && cmd.canExecute()) {
            return SharedCursors.ARROW;
        }
        return null;
    }
}
