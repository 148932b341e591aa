/*
 * Selection tool that sends navigation requests to the edit part under the pointer. It moves the
 * target to the parent edit part when the pointer is near a shared edge, and it starts direct
 * editing on a left press over an editable part. Each press and move refreshes one
 * NavigationRequest2 target request with the enabled flag, the edit part, the figure found at the
 * location and the location, before a command is fetched. navigating is true from a left press
 * until release or focus loss, and is copied into the request. Commands run only if
 * Application.commandStack accepts them.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.igu.main.Application;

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
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.swt.graphics.Cursor;

/**
 * Selection tool for navigation interaction.
 * It propagates requests to the hovered EditParts.
 *
 */
public class NavigationTool extends SelectionTool implements LocationProvider {
    EditPart lastEditPart = null;

    //The distance to snap to the parent's edges
    public int snapDistance = 4;
    // Request type keys
    public static final String REQUEST_NAVIGATE = "REQ-NAVIGATE";
    public static final String REQUEST_MODIFY = "REQ-MODIFY";
    public static final String REQUEST_CREATE = "REQ-CREATE";
    public static final String REQUEST_PASTE = "REQ-PASTE";
    public static final String NAV_REQUEST_MOVE = "NAV-REQ-MOVE";
    public static final String REQUEST_MARQUEE = "REQ-MARQUEE";

    /**
     * Copied into the request's enabled flag, so targets can tell a press or drag from plain
     * hovering.
     */
    protected boolean navigating = false;

    protected String getCommandName() {
        return REQUEST_NAVIGATE;
    }

    /**
     * Both the null class here and the -1 style below are copied into each new request as its
     * target class and index.
     */
    protected Class getRequestClass() {
        return null;
    }

    protected int getRequestStyle() {
        return -1;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.AbstractTool#createTargetRequest()
     */
    protected Request createTargetRequest() {
        // Assumes the current viewer is a NavigationViewer, which is used to find the figure at
        // the pointer.
        NavigationRequestImpl request = new NavigationRequestImpl();
        request.setEnabled(navigating);
        request.setEditPart(getTargetEditPart());
        request.setType(getCommandName());
        request.setFigure(((NavigationViewer) getCurrentViewer()).findFigure(getLocation()));
        request.setTargetClass(getRequestClass());
        request.setIndex(getRequestStyle());
        request.setLocation(getLocation());
        return request;
    }

    /**
     * Keeps the request's edit part in step with the tool's target.
     */
    protected void setTargetEditPart(EditPart editpart) {
        ((NavigationRequest2) getTargetRequest()).setEditPart(editpart);
        super.setTargetEditPart(editpart);
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.AbstractTool#handleButtonDown(int)
     */
    protected boolean handleButtonDown(int button) {
        // Not concerned about right button down
        if (button != 1) {
            // Any button other than the left one puts the tool into the invalid state and consumes
            // the event.
            setState(STATE_INVALID);
            handleInvalidInput();
            return true;
        }

        if (stateTransition(STATE_INITIAL, STATE_DRAG_IN_PROGRESS)) {
            navigating = true;
            // The request is marked enabled before the target is looked up. It is then refreshed
            // again so that it names the new target edit part before getCommand is called.
            updateTargetRequest();
            updateTargetUnderMouse();
            updateTargetRequest();
            setCurrentCommand(getCommand());
        }

        // Compares by reference, so it holds only when getCommandName returns the REQUEST_NAVIGATE
        // constant itself.
        if (getCommandName() == REQUEST_NAVIGATE &&
                getTargetEditPart() instanceof DirectEditablePart) {

            IFigure prev = ((NavigationRequest2) getTargetRequest()).getFigure();
            // Direct editing needs both the part's own answer for the figure under the pointer and
            // an enabled figure on the request's parent edit part.
            if (((DirectEditablePart) getTargetEditPart()).isDirectEditable(prev) &&
                    ((AbstractModelEditPart) ((NavigationRequest2) getTargetRequest()).getEditPart()
                            .getParent()).getFigure().isEnabled()) {

                // Moving to the terminal state here means the later button-up cannot make its
                // transition, so no command is run after a direct edit. The null request makes
                // Compo open the editor without committing a value.
                if (stateTransition(STATE_DRAG_IN_PROGRESS,
                        STATE_TERMINAL)) {
                    ((DirectEditablePart) getTargetEditPart()).performDirectEdit((DirectEditRequest) null);
                    eraseTargetFeedback();
                }

            }
        }
        return true;
    }

    /**
     * @see org.eclipse.gef.tools.AbstractTool#handleButtonUp(int)
     */
    protected boolean handleButtonUp(int button) {

        // A command is run only if the press or drag is still in progress. The tool then always
        // finishes and clears navigating.
        if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL)) {
            eraseTargetFeedback();
            commitCommand(button);
        }
        setState(STATE_TERMINAL);
        handleFinished();
        navigating = false;
        return true;
    }

    private void commitCommand(int button) {
        executeCurrentCommand();
    }

    protected boolean handleDragStarted() {
        return stateTransition(STATE_DRAG, STATE_DRAG_IN_PROGRESS);
    }

    protected boolean handleFocusLost() {
        // Focus loss matters only during a drag. Otherwise false is returned and the event is not
        // consumed.
        if (isInState(STATE_DRAG | STATE_DRAG_IN_PROGRESS)) {
            eraseTargetFeedback();
            setState(STATE_INVALID);
            handleFinished();
            navigating = false;
            return true;
        }
        return false;
    }

    /**
     * Every move recomputes the request, the target and the command, and shows feedback, whether
     * or not a button is down.
     */
    protected boolean handleMove() {
        updateTargetRequest();
        updateTargetUnderMouse();
        setCurrentCommand(getCommand());
        showTargetFeedback();
        return true;
    }

    protected void updateTargetRequest() {
        NavigationRequest2 req = (NavigationRequest2) getTargetRequest();
        req.setEnabled(navigating);
        req.setEditPart(getTargetEditPart());
        req.setFigure(((NavigationViewer)
                getCurrentViewer()).findFigure(getLocation()));
        req.setLocation(getLocation());
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.tools.AbstractTool#updateTargetUnderMouse()
     */
    protected boolean updateTargetUnderMouse() {
        // While the target is locked, the target stays the same and false is returned.
        if (!isTargetLocked()) {
            EditPart editpart;
            IFigure child;
            Rectangle parentFigure;
            Vector<?> toLookUp = new Vector<Object>(getExclusionSet());
            editpart = getCurrentViewer().findObjectAtExcluding(getLocation(), toLookUp, getTargetingConditional());

            if (editpart != null)
                editpart = editpart.getTargetEditPart(getTargetRequest());

            if (editpart != null) {

                child = ((GraphicalEditPart) editpart).getFigure();
                // The bounds are copied and turned into absolute coordinates through the parent
                // figure, so they can be compared with the pointer location.
                Rectangle bounds = new Rectangle(child.getBounds());
                ((Figure) child.getParent()).translateToAbsolute(bounds);

                // A side is flagged when the pointer is closer to it than the snap distance.
                // Example: with snap 4 and bounds x=100, width=50, the pointer at x=102 flags left
                // (2 < 4) and x=147 flags right (150 - 147 = 3).
                boolean toLeft = false, toRight = false, toTop = false, toBottom = false;
                //Check whether the location is near any edge of the target

                if (getLocation().x - bounds.x < getSnapDistance())
                    toLeft = true;

                if (getLocation().y - bounds.y < getSnapDistance())
                    toTop = true;

                if (bounds.x + bounds.width - getLocation().x < getSnapDistance())
                    toRight = true;

                if (bounds.y + bounds.height - getLocation().y < getSnapDistance())
                    toBottom = true;

                if (toTop || toLeft || toRight || toBottom) {

                    EditPart parentEditPart;
                    parentEditPart = editpart.getParent().getTargetEditPart(
                            getTargetRequest()
                    );

                    if (parentEditPart != null) {
                        parentFigure = new Rectangle(((GraphicalEditPart) parentEditPart).getFigure()
                                .getBounds());

                        // get absolute coordinates for the parent bounds
                        ((Figure) ((GraphicalEditPart) parentEditPart).getFigure().getParent())
                                .translateToAbsolute(parentFigure);

                        int distance = 0;
                        // For each flagged side, distance is the largest gap between the child's
                        // edge and the parent's matching edge. Example: child x=102 and parent
                        // x=100 gives 2, which is under 4, so the parent becomes the target. A
                        // child set 20 pixels in stays the target.
                        if (parentFigure.contains(getLocation())) {

                            if (toLeft)
                                distance = bounds.x - parentFigure.x;
                            if (toTop)
                                distance = Math.max(distance, bounds.y - parentFigure.y);
                            if (toRight)
                                distance = Math.max(distance, (parentFigure.x + parentFigure.width) - (bounds.x + bounds.width));
                            if (toBottom)
                                distance = Math.max(distance, (parentFigure.y + parentFigure.height) - (bounds.y + bounds.height));
                            if (distance < getSnapDistance())
                                editpart = parentEditPart;
                        }
                    }
                }
            }

            // Returns whether the target changed; setTargetEditPart also updates the request's
            // edit part.
            boolean changed = getTargetEditPart() != editpart;
            this.setTargetEditPart(editpart);
            return changed;
        }
        return false;
    }

    /**
     * @return the snapDistance
     */
    public int getSnapDistance() {
        return snapDistance;
    }

    /**
     * @param snapDistance the snapDistance to set
     */
    public void setSnapDistance(int snapDistance) {
        this.snapDistance = snapDistance;
    }

    public Point getLocation() {
        return super.getLocation();
    }

    /**
     * Under a ZoomableRootEditPart this is the viewport's current scroll offset, taken from the
     * horizontal and vertical range models; otherwise it is the drag start location.
     */
    public Point getReferencePoint() {
        if (getCurrentViewer() != null && getCurrentViewer().getRootEditPart() instanceof ZoomableRootEditPart)
            return new Point(((Viewport) ((ZoomableRootEditPart) getCurrentViewer().getRootEditPart())
                    .getFigure()).getHorizontalRangeModel().getValue(), ((Viewport) ((ZoomableRootEditPart) getCurrentViewer().
                    getRootEditPart()).getFigure()).getVerticalRangeModel().getValue());
        else
            return getStartLocation();
    }

    protected Cursor calculateCursor() {
        Command command = getCurrentCommand();

        // The arrow cursor is shown only over an executable command; otherwise null is returned.
        if (command != null && command.canExecute())
            return SharedCursors.ARROW;

        return null;
    }

    protected void executeCommand(Command command) {
        // The command is passed to the inherited execution only when
        // Application.commandStack.canExecute(command, true) accepts it.
        if (Application.commandStack.canExecute(command, true))
            super.executeCommand(command);
    }
}
