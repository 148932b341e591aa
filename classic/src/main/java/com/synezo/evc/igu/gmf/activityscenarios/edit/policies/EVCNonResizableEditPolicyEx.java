/*
 * Gives non-resizable diagram nodes their selection handles and drag feedback. When isDragAllowed
 * is false, the handles carry the select tracker and an arrow cursor instead of the drag tracker,
 * so the node can be selected but not dragged. While a node is moved, a translucent figure follows
 * the request's move and size deltas. Its size is clamped to the host figure's minimum and maximum
 * sizes in device units, and it is scaled down when the view is zoomed out.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.HandleFactory;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.NonResizableEditPolicyEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * A {@link NonResizableEditPolicyEx} with customizations.
 */
public class EVCNonResizableEditPolicyEx extends NonResizableEditPolicyEx {

	/**
	 * Creates a drag source feedback
	 *
	 * @return a {@link TranslucentFigure}
	 */
    @Override
	protected IFigure createDragSourceFeedbackFigure() {
		final TranslucentFigure figure = new TranslucentFigure();
		FigureStyleUtil.applyDefaultCanvasStyle(figure);
		figure.setForegroundColor(ThemeResources.colorHex21C0C0);
		// The feedback starts at the host's initial feedback bounds and is validated before it is
		// added.
		figure.setBounds(getInitialFeedbackBounds());
		figure.setLineStyle(4);
		figure.validate();
		addFeedback(figure);
		return figure;
	}

    /**
     * Customized to check the drag allowed state
     *
     * @param handles
     *            the list the handle is added to
     * @param direction
     *            the direction of the handle
     */
    @Override
    protected void createDragHandle(List handles, int direction) {
        if (isDragAllowed()) {
            HandleFactory.addFlaggedResizeHandle(
                    (GraphicalEditPart) getHost(), handles, direction, getDragTracker(),
                    SharedCursors.SIZEALL, false);
        } else {
            // With dragging off, pressing the handle goes to the select tracker, so the host is
            // selected but not moved.
            HandleFactory.addFlaggedResizeHandle(
                    (GraphicalEditPart) getHost(), handles, direction, getSelectTracker(),
                    SharedCursors.ARROW, false);
        }
    }

    /**
     * Customized to check the drag allowed state
     *
     * @param handles
     *            the list the handle is added to
     */
    @Override
    protected void createMoveHandle(List handles) {
        if (isDragAllowed()) {
            HandleFactory.addDragHandle((GraphicalEditPart) getHost(), handles,
                    getDragTracker(), Cursors.SIZEALL);
        } else {
            HandleFactory.addDragHandle((GraphicalEditPart) getHost(), handles,
                    getSelectTracker(), SharedCursors.ARROW);
        }
    }

    /**
     * Show feedback. Consider minimum and maximum sizes of the host figure.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void showChangeBoundsFeedback(ChangeBoundsRequest request) {
        IFigure feedback = getDragSourceFeedbackFigure();
        // Works on a copy, so the initial bounds are left untouched. The copy is made absolute
        // because the request deltas are absolute. For example, bounds 10,10 100x50 with a move
        // delta of 5,0 become 15,10 100x50.
        PrecisionRectangle rect = new PrecisionRectangle(getInitialFeedbackBounds().getCopy());
        getHostFigure().translateToAbsolute(rect);
        rect.translate(request.getMoveDelta());
        rect.resize(request.getSizeDelta());
        IFigure f = getHostFigure();
        Dimension minimumSize = f.getMinimumSize().getCopy();
        Dimension maximumSize = f.getMaximumSize().getCopy();
        // Map mode stuff
        IMapMode mm = MapModeUtil.getMapMode(f);
        // The figure's limits are in map-mode logical units and are converted to device units so
        // they can be compared with the absolute rectangle.
        minimumSize.height = mm.LPtoDP(minimumSize.height);
        minimumSize.width = mm.LPtoDP(minimumSize.width);
        maximumSize.height = mm.LPtoDP(maximumSize.height);
        maximumSize.width = mm.LPtoDP(maximumSize.width);
        // For example, a minimum width of 40 raises a requested width of 30 to 40, and a maximum
        // of 200 lowers 250 to 200. Because of the else-if, the minimum wins when it exceeds the
        // maximum.
        if (minimumSize.width > rect.width) {
            rect.width = minimumSize.width;
        } else if (maximumSize.width < rect.width) {
            rect.width = maximumSize.width;
        }
        if (minimumSize.height > rect.height) {
            rect.height = minimumSize.height;
        } else if (maximumSize.height < rect.height) {
            rect.height = maximumSize.height;
        }
        // The rectangle is converted back into feedback-layer coordinates before the zoom
        // adjustment.
        feedback.translateToRelative(rect);
        // Any exception, such as the root edit part not being a DiagramRootEditPart, is swallowed,
        // and the unscaled rectangle is used.
        try {
			DiagramRootEditPart root = (DiagramRootEditPart) this.getHost()
					.getViewer().getRootEditPart();
			double zoom = root.getZoomManager().getZoom();
			// Only a zoom below 1 scales the width and height; the position is left as is. At 0.5,
			// a 100x50 rectangle becomes 50x25, and at 1 or above the size is unchanged.
			if (zoom < 1) {
				rect.width *= zoom;
				rect.height *= zoom;
			}
		} catch (Exception e) {
		}
        feedback.setBounds(rect);
    }
}
