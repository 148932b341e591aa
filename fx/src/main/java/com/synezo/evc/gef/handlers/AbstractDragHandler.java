/*
 * Follows a mouse drag from press to abort and passes its size or origin to the feedback behavior
 * adapted on the host's root part. startDrag records the scene start point, decides whether the
 * drag is ignored, and points the behavior at the root with its origin at the press. drag waits
 * for the threshold, may fold the delta onto a diagonal, then applyDrag sets the behavior size and
 * refreshes feedback. moveBy shifts the origin relative to the start point, and abortDrag resets
 * feedback. The dragIgnored flag set in startDrag gates every later call, so startDrag must run
 * first.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.behavior.AnchoredFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.DefaultFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;

import java.util.Arrays;

import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;

/**
 * Base drag handler that drives the feedback behavior registered on the root part.
 */
public abstract class AbstractDragHandler extends AbstractHandler implements LayoutDragHandler2, IOnDragHandler {

    // true once the drag has moved beyond the start threshold
    protected boolean dragActive;
    // true when the current drag was not accepted and is ignored
    protected boolean dragIgnored;
    /**
     * Scene coordinates of the press; moveBy offsets from this fixed point, not from lastPoint.
     */
    protected Point startPoint;
    protected Point lastPoint;

    abstract protected boolean acceptsDrag(MouseEvent e);

    @Override
    public void startDrag(MouseEvent event) {
        dragActive = false;
        startPoint = new Point(event.getSceneX(), event.getSceneY());
        lastPoint = startPoint.getCopy();
        // Because of short-circuiting, acceptsDrag is consulted only when the primary button is
        // down; the result holds until the next press.
        dragIgnored = !event.isPrimaryButtonDown() || !acceptsDrag(event);
        if (dragIgnored)
            return;
        AnchoredFeedbackBehavior behavior = getDragBehavior();
        if (behavior != null) {
            behavior.setTargets(Arrays.asList(getHost().getRoot()));
            behavior.setOrigin(lastPoint);
        }
    }

    /**
     * Shrinks the larger component to the smaller one's magnitude while keeping each sign, giving
     * a 45-degree diagonal: (10, -4) becomes (4, -4) and (-3, 8) becomes (-3, 3). A zero component
     * zeroes both, so (0, 5) becomes (0, 0).
     */
    protected Dimension constrainToAxis(Dimension delta) {
        double width = delta.width;
        double height = delta.height;
        if (Math.abs(delta.height) < Math.abs(delta.width)) {
            width = delta.height;
            if ((delta.width < 0 && delta.height > 0) || (delta.width > 0 && delta.height < 0))
                width *= -1;
        } else {
            height = delta.width;
            if ((delta.height < 0 && delta.width > 0) || (delta.height > 0 && delta.width < 0))
                height *= -1;

        }
        delta = new Dimension(width, height);
        return delta;
    }

    @Override
    public void drag(MouseEvent event, Dimension delta) {
        if (dragIgnored)
            return;

        // the drag only starts once it has moved more than 3 pixels
        if (!dragActive) {
            // GEF passes the offset since the press; a drag becomes active only past 3 pixels on
            // either axis and stays active until the next startDrag.
            if (Math.abs(delta.width) > 3 || Math.abs(delta.height) > 3)
                dragActive = true;
            else
                return;
        }

        if (isAxisConstrained(event)) {
            delta = constrainToAxis(delta);
        }

        if (getHost().getRoot() != null)
            applyDrag(delta);
        else
            return;
    }

    protected void applyDrag(Dimension delta) {
        AnchoredFeedbackBehavior behavior = getDragBehavior();
        if (behavior != null) {
            behavior.setSize(delta);
            behavior.updateFeedback();
        }
    }

    @SuppressWarnings("rawtypes")
    protected AnchoredFeedbackBehavior getDragBehavior() {
        // The adapter is looked up under the DefaultFeedbackBehavior key and cast; null means no
        // behavior is registered, which every caller checks.
        return (AnchoredFeedbackBehavior) (getHost().getRoot()).getAdapter(DefaultFeedbackBehavior.class);
    }

    @Override
    public void moveBy(final int dx, final int dy) {

        if (dragIgnored || startPoint == null)
            return;
        // The origin is absolute, not cumulative: a start of (100, 50) and moveBy(5, -2) give
        // (105, 48).
        Point p = new Point(0.0, 0.0);
        p.setX(startPoint.x + dx);
        p.setY(startPoint.y + dy);

        if (getHost().getRoot() == null) {
            GefContext.getInstance().reportError(new NullPointerException(),
                    "ROOT PART IS NULL for :" + getHost());
            return;
        }

        lastPoint = p.getCopy();

        AnchoredFeedbackBehavior behavior = getDragBehavior();
        if (behavior != null) {
            behavior.setOrigin(p);
        }
    }

    @Override
    public void hideIndicationCursor() {
        // no-op.
    }

    @Override
    public boolean showIndicationCursor(KeyEvent e) {
        return false;
    }

    @Override
    public boolean showIndicationCursor(MouseEvent e) {
        return false;
    }

    protected boolean isAxisConstrained(MouseEvent event) {
        return false;
    }

    @Override
    public void abortDrag() {
        // An ignored drag never set up the behavior, so there is no feedback to reset.
        if (dragIgnored)
            return;
        cancelBehavior();
    }

    protected void cancelBehavior() {
        AnchoredFeedbackBehavior behavior = getDragBehavior();
        if (behavior != null) {
            behavior.resetFeedback();
        }
    }

}
