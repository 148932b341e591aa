/*
 * Draws one snap-guide feedback line of a SnapGuideFeedbackPolicy after a 200 ms delay on the SWT
 * display timer. It works with three arrays of the owner, all indexed by the same slot:
 * guideFeedbacks holds the pending update, guidePositions holds the last value drawn, and
 * feedbackFigures holds the line figure. Building an instance cancels and replaces the pending
 * update in its slot, so only the newest value for a slot is drawn. Even slots give a vertical
 * line one pixel wide and odd slots a horizontal line one pixel high.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Updates Snap to guide feedback figures after a certain delay.
 */
public class DelayedFigureUpdate implements Runnable {
  /**
   * Guide position in the host's content-pane coordinates; null clears the slot's recorded
   * position.
   */
  Integer value;
  Color color;
  int index;
  /**
   * Set by cancel() and checked when the timer fires, so a replaced update draws nothing.
   */
  boolean cancelled;
  final SnapGuideFeedbackPolicy owner;

  /**
   * Construct a new DelayedFigureUpdate for the SnapGuideFeedbackPolicy
   * with the value and color. Any pending update for the same index is
   * cancelled. The update will occur after 200 milliseconds.
   */
  public DelayedFigureUpdate(SnapGuideFeedbackPolicy snapGuideFeedbackPolicy, Integer value, Color color, int index) {
    this.owner = snapGuideFeedbackPolicy;
    cancelled = false;

    this.value = value;
    this.color = color;
    this.index = index;

    // Cancelling the older update also hides its figure at once, so the line stays hidden until
    // this update runs.
    if (snapGuideFeedbackPolicy.guideFeedbacks[index] != null) {
      snapGuideFeedbackPolicy.guideFeedbacks[index].cancel();
    }
    snapGuideFeedbackPolicy.guideFeedbacks[index] = this;
    // timerExec must be called on the display's UI thread, so instances must be built there.
    Display.getDefault().timerExec(200, this);
  }

  /**
   * Cancels the update. The figure is also immediately hidden
   */
  public void cancel() {
    cancelled = true;
    if (owner.feedbackFigures[index] != null) {
      owner.feedbackFigures[index].setVisible(false);
    }
  }

  /**
   * @see Runnable#run()
   */
  public void run() {
    if (!cancelled) {
      // A null value only clears the recorded position; the figure is left as it is.
      if (value == null) {
        owner.guidePositions[index] = value;
        return;
      }
      int lineVal = value.intValue();
      // The one value goes into both coordinates so that a single translation serves either axis;
      // later only x or only y is read.
      PrecisionPoint p = new PrecisionPoint(lineVal, lineVal);
      IFigure figure = ((GraphicalEditPart) owner.getHost())
          .getContentPane();
      // Converts from content-pane coordinates up to absolute coordinates before the point is
      // brought into the feedback figure's space.
      figure.translateToParent(p);
      figure.translateToAbsolute(p);

      // Same position as last time: the existing figure is kept and only stretched across the
      // feedback layer.
      if (owner.guidePositions[index] != null
          && owner.guidePositions[index].equals(value)) {
        IFigure primary = owner.feedbackFigures[index];
        Rectangle r = primary.getBounds().getCopy();
        Rectangle clientArea = SnapGuideFeedbackPolicy.getFeedbackLayerOf(owner)
            .getBounds();
        if (index % 2 == 1) {
          r.x = clientArea.x;
          r.width = clientArea.width;
        } else {
          r.y = clientArea.y;
          r.height = clientArea.height;
        }
        primary.setBounds(r);
        primary.setVisible(true);
      } else {
        owner.guidePositions[index] = value;
        if (!cancelled) {
          IFigure f = owner.feedbackFigures[index];
          // The figure is created and added to the feedback layer only once per slot; later runs
          // reuse it.
          if (owner.feedbackFigures[index] == null) {
            // If the figure has never been created
            f = new BackgroundFigure(color);
            owner.feedbackFigures[index] = f;
            SnapGuideFeedbackPolicy.addFeedbackTo(owner, f);
          }
          f.setVisible(true);
          f.translateToRelative(p);
          // Rounded, not truncated: a precise x of 120.6 gives 121.
          int primaryBounds = index % 2 == 0 ? (int) Math
              .round(p.preciseX) : (int) Math.round(p.preciseY);
          // Copied so that changing the bounds does not alter the layer. With layer bounds
          // (0,0,800,600), an even slot at 121 gives (121,0,1,600).
          Rectangle bounds = SnapGuideFeedbackPolicy.getFeedbackLayerOf(owner)
              .getBounds().getCopy();
          if (index % 2 == 1) {
            bounds.height = 1;
            bounds.y = primaryBounds;
          } else {
            bounds.x = primaryBounds;
            bounds.width = 1;
          }
          f.setBounds(bounds);
        }
      }
    }
  }
}
