/*
 * Computes resize snap offsets for a scenario device so that its content area, the new bounds
 * minus the model's insets, keeps its aspect ratio, and so that shrinking stops just above the
 * inset border. The drag delta is scaled by the handle offsets, a ratio-preserving move is chosen
 * per axis, and a border clamp may replace it.
 */
package com.synezo.evc.gef.viewers.scenarios.policies;

import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioDevicePart;
import com.synezo.evc.model.Size;
import com.synezo.util.Pair;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

public class HandleOffsetPolicy extends JPResizePolicy {

  @Override
  protected Point computeSnapDelta(Rectangle newBounds) {
    // Handle offsets scale the inherited delta; only the first point of the pair is used.
    Pair<Point, Point> glassPaneMovement = getHandleOffsets((Dimension) null);
    Size transform = new Size(newBounds.getWidth(), newBounds.getHeight());
    double dx = delta.x * glassPaneMovement.getFirst().x;
    double dy = delta.y * glassPaneMovement.getFirst().y;

    Pair<Size, Size> insets = getAdaptable().getModel().getInsets2(transform);
    transform.width -= insets.getFirst().width + insets.getSecond().width;
    transform.height -= insets.getFirst().height + insets.getSecond().height;

    // Each drag axis proposes a move that keeps the content ratio, and the larger proposal wins
    // per axis: content 200x100 with dx 10 and dy 2 gives (10,5) and (4,2), so the offset is
    // (10,5).
    Point limitMoveVertical = new Point(dx, dx * (transform.height / transform.width));
    Point limitMoveHorizontal = new Point(dy * (transform.width / transform.height), dy);
    Point offsetSnap = new Point();

    if (Math.abs(limitMoveVertical.x) < Math.abs(limitMoveHorizontal.x)) {
      offsetSnap.setX(limitMoveHorizontal.x);
    } else {
      offsetSnap.setX(limitMoveVertical.x);
    }
    if (Math.abs(limitMoveVertical.y) < Math.abs(limitMoveHorizontal.y)) {
      offsetSnap.setY(limitMoveHorizontal.y);
    } else {
      offsetSnap.setY(limitMoveVertical.y);
    }

    Size border = new Size(insets.getFirst().width + insets.getSecond().width,
        insets.getFirst().height + insets.getSecond().height);
    // Once a shrink would bring the width or height within 5 of the inset border, the offset is
    // replaced so the bounds land on the border plus a margin; the margin is 5 on the shorter
    // content side and scaled up on the longer one, so 200x100 gives (10,5).
    if ((dx != 0 && originalBounds.getWidth() + limitMoveVertical.x <= border.width + 5) ||
        dy != 0 && originalBounds.getHeight() + limitMoveHorizontal.y <= border.height + 5) {

      Size borderMargin = new Size(5, 5 * (transform.height / transform.width));
      if (transform.width > transform.height) {
        borderMargin = new Size(5 * (transform.width / transform.height), 5);
      }

      offsetSnap.x = border.width + borderMargin.width - newBounds.getWidth();
      offsetSnap.y = border.height + borderMargin.height - newBounds.getHeight();
    }

    return offsetSnap.getCopy();
  }


  @Override
  public ScenarioDevicePart getAdaptable() {
    return (ScenarioDevicePart) super.getAdaptable();
  }
}
