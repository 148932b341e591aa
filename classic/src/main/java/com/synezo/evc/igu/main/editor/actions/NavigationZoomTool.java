/*
 * Zoom tool that also lets rotation handles be dragged. While no drag is under way, handleMove
 * looks for a RotatableSquareHandle under the pointer and installs its drag tracker. After that,
 * mouse, drag and button events go to that tracker instead of the zoom behaviour. setDragTracker
 * keeps the tracker's lifecycle in step: it deactivates the old tracker and activates the new one
 * with this tool's domain and viewer.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotatableSquareHandle;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotateDragTracker;

import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.diagram.ui.internal.tools.ZoomTool;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * Zoom-in/out tool with its own default cursor. Drags over a rotation handle are
 * forwarded to the handle's drag tracker.
 */
public class NavigationZoomTool extends ZoomTool {

    public NavigationZoomTool(final boolean zoomIn) {
        super(zoomIn);
    }

    private DragTracker dragTracker;

    protected DragTracker getDragTracker() {
        return dragTracker;
    }

    /**
     * Set the drag tracker to perform a drag (when dragging over a handle)
     * 
     * @param dragTracker
     *            The drag tracker to set.
     */
    public void setDragTracker(final DragTracker dragTracker) {
        // Setting the same tracker again does nothing, so it is never activated twice.
        if (dragTracker == this.dragTracker)
            return;
        if (this.dragTracker != null)
            this.dragTracker.deactivate();
        this.dragTracker = dragTracker;
        if (dragTracker != null) {
            dragTracker.setEditDomain(getDomain());
            dragTracker.activate();
            dragTracker.setViewer(getCurrentViewer());
        }
        refreshCursor();
    }

    public void deactivate() {
        // Clearing the tracker first deactivates it before the tool itself stops.
        setDragTracker(null);
        super.deactivate();
    }

    public void mouseDrag(final MouseEvent me, final EditPartViewer viewer) {
        if (getDragTracker() != null)
            getDragTracker().mouseDrag(me, viewer);
        // The zoom tool still sees the drag after the tracker does.
        super.mouseDrag(me, viewer);
    }

    public boolean handleNativeDragFinished(final DragSourceEvent event) {
        if (getDragTracker() != null)
            getDragTracker().nativeDragFinished(event, this.getCurrentViewer());
        // A finished native drag ends the tracker's use.
        setDragTracker(null);
        return true;
    }

    public boolean handleNativeDragStarted(final DragSourceEvent event) {
        if (getDragTracker() != null)
            getDragTracker().nativeDragStarted(event, getCurrentViewer());
        setState(STATE_INITIAL);
        return true;
    }

    protected boolean handleDragInProgress() {
        if (getDragTracker() == null)
            return super.handleDragInProgress();
        else {
            // Only a RotateDragTracker is told of drag progress, but any installed tracker makes
            // the call count as handled.
            if (getDragTracker() instanceof RotateDragTracker)
                ((RotateDragTracker) getDragTracker()).dragInProgress();
            return true;
        }
    }

    protected boolean handleButtonUp(final int button) {
        // With a tracker installed, the button release is consumed here; the tracker gets it
        // through mouseUp.
        if (getDragTracker() == null)
            return super.handleButtonUp(button);
        return true;
    }

    public void mouseUp(final MouseEvent me, final EditPartViewer viewer) {
        // The tracker receives the event in place of the zoom handling, and the state goes back to
        // STATE_INITIAL.
        if (getDragTracker() != null) {
            getDragTracker().mouseUp(me, viewer);
            setState(STATE_INITIAL);
        } else
            super.mouseUp(me, viewer);
    }

    public void mouseDown(final MouseEvent me, final EditPartViewer viewer) {
        if (getDragTracker() != null) {
            getDragTracker().mouseDown(me, viewer);
            setState(STATE_INITIAL);
        } else
            super.mouseDown(me, viewer);
    }

    protected boolean stateTransition(final int s1, final int s2) {
        // Any transition is accepted: the tool moves to s2 whatever s1 is.
        setState(s2);
        return true;
    }

    @SuppressWarnings("restriction")
    protected boolean handleMove() {
        // isInState takes a bit mask, so this holds when neither drag state is current.
        if (!isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
            // try to find a tracker
            if (getDragTracker() != null)
                getDragTracker().deactivate();
            if (getCurrentViewer() instanceof GraphicalViewer) {
                final Handle h = ((GraphicalViewer) getCurrentViewer())
                    .findHandleAt(getLocation());
                // A handle under the pointer that is not rotatable, or no handle at all, clears
                // the tracker and falls through to the normal move handling.
                if (h != null && h instanceof RotatableSquareHandle) {
                    setDragTracker(h.getDragTracker());
                    return true;
                } else {
                    setDragTracker(null);
                    getDefaultCursor();
                }
            }
        }
        return super.handleMove();
    }

    /**
     * @see org.eclipse.gef.tools.AbstractTool#getDefaultCursor()
     */
    protected Cursor getDefaultCursor() {
        // The zoom cursor is shown only over graphical viewers; elsewhere the NO cursor is used.
        if (getCurrentViewer() instanceof GraphicalViewer)
            return GefUtilities.zoomCursor;
        return Cursors.NO;
    }
}
