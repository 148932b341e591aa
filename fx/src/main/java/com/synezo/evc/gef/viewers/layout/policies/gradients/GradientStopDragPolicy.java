/*
 * Edits a gradient in a GradientModel while the user drags one of its stop handles. Setup happens
 * in deactivate, so setModel and setIndex must be called before it. It copies the model's
 * gradient, measures the part's unrotated local bounds less margins, and derives the gradient's
 * two end points in bounds-normalized units, plus a pixel-space point for an inner stop. moveStop
 * then turns each drag delta into a changed copy of that snapshot and writes it to the model.
 * Dragging the first or last stop moves a linear gradient's ends or a radial gradient's center or
 * radius, and dragging an inner stop changes its position. activate clears the model and end
 * points, after which moveStop does nothing and createHandler returns null.
 */
package com.synezo.evc.gef.viewers.layout.policies.gradients;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.utils.PartGeometryUtils;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient.ColorStop;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;
import com.synezo.evc.operations.gui.BackgroundGradient;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Parent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Allows moving gradient stops inside a gradient. Also allows modifying the initial angle of a
 * linear gradient and the size of a radial gradient by moving the extremes (first and last stops)
 * of a gradient.
 */
public class GradientStopDragPolicy extends AbstractPolicy {

  /**
   * Gradient start for a linear gradient or center for a radial one, normalized so that 1 spans
   * the width or height of bounds.
   */
  private Point startPoint;

  /**
   * Linear end, or for a radial gradient the center shifted right by the radius; same normalized
   * units as startPoint.
   */
  private Point endPoint;

  /**
   * Pixel position of the dragged stop at setup; only computed when index is an inner stop.
   */
  private Point middlePoint;

  /**
   * Scales normalized points to pixels and back in moveStop and computeStopOffset.
   */
  private Rectangle bounds;

  /**
   * Index of the dragged stop in stops: 0 and stops.size() - 1 are the ends, every other index is
   * an inner stop.
   */
  private int index;

  private List<ColorStop> stops;

  /**
   * Snapshot taken at setup; each move starts again from a copy of it, so a delta is measured from
   * the drag start and moves do not build on each other.
   */
  private Gradient gradient;

  private boolean zoomDisabled = false;

  private boolean axisLocked = false;

  /**
   * Set when an axis-locked inner drag keeps the stop at its original offset; isDraggableStop then
   * returns false until the next setup.
   */
  private boolean stopMoved = false;

  private GradientModel model;

  @Override
  public BackgroundGradient createHandler() {
    // Returns null when no model is set, as right after activate, or when the model holds no
    // gradient; otherwise the handler gets a copy with its stops sorted.
    if (model != null && model.getGradient() != null) {
      Gradient originalGradient = model.getGradient().copy();
      originalGradient.sortStops();
      return new BackgroundGradient(((LayoutPart<?>) getAdaptable()).getModelElement(), originalGradient);
    }
    return null;
  }

  /**
   * Move the position of a gradient stop from point to another (during a drag handle mouse drag
   * operation).
   *
   * @param pt transform
   */
  public void moveStop(Point pt) {
    if (startPoint != null && stops != null && endPoint != null && bounds != null &&
        gradient != null) {
      // pt is used as an offset from the drag start, added to pixel-space points, so dividing by
      // zoom brings it back to bounds units.
      Point transform = unscalePoint(pt);
      if (gradient instanceof LinearGradient) {
        LinearGradient linearGradient = (LinearGradient) gradient.copy();
        // Moving the first stop moves the start: scale it to pixels, add the delta, snap against
        // the fixed end, then divide back. Example: bounds 200x100 and start (0.1,0.5) give pixel
        // (20,50); delta (10,0) gives (30,50), stored as (0.15,0.5).
        if (index == 0) {
          Point p1 = startPoint.getScaled(bounds.getWidth(), bounds.getHeight())
              .getTranslated(transform.x, transform.y);
          Point p2 = endPoint.getScaled(bounds.getWidth(), bounds.getHeight());
          Point s = snapToAxis(p1, p2);
          linearGradient.setStart(new com.synezo.evc.model.Point(s.x / bounds.getWidth(),
              s.y / bounds.getHeight()));
          // The end comes from the snapshot, so only the start changes.
          linearGradient.setEnd(GeometryUtils.toModelPoint(endPoint.getCopy()));

        } else if (index == stops.size() - 1) {
          Point p1 = endPoint.getScaled(bounds.getWidth(), bounds.getHeight())
              .getTranslated(transform.x, transform.y);
          Point p2 = startPoint.getScaled(bounds.getWidth(), bounds.getHeight());
          Point s = snapToAxis(p1, p2);
          linearGradient
              .setStart(GeometryUtils.toModelPoint(startPoint.getCopy()));
          linearGradient.setEnd(new com.synezo.evc.model.Point(s.x / bounds.getWidth(),
              s.y / bounds.getHeight()));
        } else {
          // With no middlePoint the copied gradient is written back unchanged.
          if (middlePoint != null) {
            double newOffset = computeStopOffset(transform);

            List<ColorStop> nonModifiableStops =
                stops.stream().map(ColorStop::copy)
                    .collect(Collectors.toList());

            newOffset = resolveOverlap(newOffset, nonModifiableStops);

            nonModifiableStops.get(index).setPosition(newOffset);
            linearGradient.setStops(nonModifiableStops);
          }
        }
        // Each move replaces the model's gradient with a new object built from the snapshot.
        model.setGradient(linearGradient);
      } else if (gradient instanceof RadialGradient) {
        RadialGradient radialGradient = (RadialGradient) gradient.copy();
        if (index == 0) {
          Point p = startPoint.getScaled(bounds.getWidth(), bounds.getHeight())
              .getTranslated(transform.x, transform.y);
          // Moving the first radial stop moves only the center; the radius is left as it was.
          radialGradient.setCenter(new com.synezo.evc.model.Point(p.x / bounds.getWidth(),
              p.y / bounds.getHeight()));
        } else if (index == stops.size() - 1) {
          Point radialStartPoi = startPoint.getScaled(bounds.getWidth(), bounds.getHeight());
          // Only the x part of the delta is used: endPoint lies on the center's horizontal line,
          // so the radius is the horizontal distance. Example: bounds 200x100, center pixel
          // (100,50), end (150,50); delta x 20 gives distance 70 and radius 70 / 100 = 0.7.
          Point p = endPoint.getScaled(bounds.getWidth(), bounds.getHeight())
              .getTranslated(transform.x, 0);
          double useMinSize = Math.min(bounds.getWidth(), bounds.getHeight());
          // Dragging the end left of the center sets the radius to 0.01 instead of using the
          // distance.
          if (p.x - radialStartPoi.x < 0) {
            radialGradient.setRadius(0.01);
          } else {
            radialGradient.setRadius(Math.max(0, radialStartPoi.getDistance(p) / useMinSize));
          }
        } else {
          double newOffset = computeStopOffset(transform);

          List<ColorStop> nonModifiableStops =
              stops.stream().map(ColorStop::copy).collect(Collectors.toList());

          newOffset = resolveOverlap(newOffset, nonModifiableStops);

          nonModifiableStops.get(index).setPosition(newOffset);
          radialGradient.setStops(nonModifiableStops);
        }
        model.setGradient(radialGradient);
      }
    }
  }

  /**
   * Compute the offset of the current gradient stop.
   */
  protected double resolveOverlap(double offset, List<ColorStop> stops) {
    boolean anyOverlap = true;
    double amount = 0.0001;
    // The loop rescans after each nudge until no other stop has exactly the same position, using
    // exact double equality. A stop before the dragged one pushes offset up by 0.0001, or at 0.99
    // is itself moved down. A stop after it pushes offset down, or at 0 is itself moved up.
    // Example: index 2 dragged to 0.5 onto stop 1 at 0.5 returns 0.5001.
    while (anyOverlap) {
      anyOverlap = false;
      for (int i = 0; i < stops.size(); i++) {
        if (i != index) {
          ColorStop gs = stops.get(i);
          if (gs.getPosition() == offset) {
            anyOverlap = true;
            if (index > i) {
              if (offset == 0.99) {
                // Neighbours are changed in the passed list, which moveStop stores in the model,
                // so a drag can also shift another stop.
                gs.setPosition(gs.getPosition() - amount);
              } else {
                offset = offset += amount;
              }
            } else {
              if (offset == 0) {
                gs.setPosition(gs.getPosition() + amount);
              } else {
                offset = offset -= amount;
              }
            }
            break;
          }
        }
      }
    }

    return offset;
  }

  /**
   * Calculate if the gradient initial angle should snap to the axis based on the given points.
   *
   * @param point1 The point to translate.
   * @param point2 The point to compare.
   * @return The location of the final point.
   */
  public Point snapToAxis(Point point1, Point point2) {
    if (!axisLocked) {
      // Angle of the vector between the two points against the x axis; the thresholds below treat
      // it as degrees.
      double angle = GeometryUtils.getAngle(
          new Point(1, 0),
          point2.getDifference(point1));
      // Within 3 degrees of horizontal the moved point takes the fixed point's y, within 3 of
      // vertical it takes its x; this only applies while axisLocked is false.
      if (Math.abs(angle) < 3 || Math.abs(angle) > 177) {
        return new Point(point1.x, point2.y);
      } else if (Math.abs(90 - Math.abs(angle)) < 3) {
        return new Point(point2.x, point1.y);
      }
    }
    return point1;
  }

  /**
   * Gets the changed stop index that overlaps the existing ones.
   *
   * @return the index of the changed stop.
   */
  public int findChangedStopIndex() {
    // Walks the snapshot and the model's current stops in pairs and returns the first index whose
    // stop differs and whose color matches the dragged stop's color, or 0 if none; the current
    // list must be at least as long as the snapshot.
    ColorStop changedStop = gradient.getStops().get(index);
    List<ColorStop> currentGradientStops = model.getGradient().getStops();
    for (int i = 0; i < gradient.getStops().size(); i++) {
      ColorStop stop1 = gradient.getStops().get(i);
      ColorStop stop2 = currentGradientStops.get(i);
      if (!stop1.equals(stop2) && stop2.getColor().isSameValueAs(changedStop.getColor())) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Checks if the stop is an inner stop that has not been moved yet.
   */
  public boolean isDraggableStop() {
    return !stopMoved && (index != 0 && index != stops.size() - 1);
  }

  /**
   * Computes the offset over the gradient line by translating the middle point to the point
   * where the mouse drag is produced.
   */
  private double computeStopOffset(Point transform) {
    // Works in pixels: dragPoint is where the stop would be after the delta.
    Point dragPoint = middlePoint.getTranslated(transform.x, transform.y);
    Point p1 = startPoint.getScaled(bounds.getWidth(), bounds.getHeight());
    Point p2 = endPoint.getScaled(bounds.getWidth(), bounds.getHeight());

    Point dif = p1.getDifference(p2);
    double useLength = GeometryUtils.getLength(dif);

    Point nearestPointOnLine = GeometryUtils.getLineIntersection(dif, p1, dragPoint);

    // A point farther from p2 than the line is long lies beyond p1, so the offset is pinned to
    // 0.01. Example: p1 (0,0), p2 (100,0): (-10,0) is 110 from p2, giving 0.01, while (30,0) gives
    // 30 / 100 = 0.3.
    if (GeometryUtils.getLength(p2.getDifference(nearestPointOnLine)) > useLength) {
      return 0.01;
    }

    if (axisLocked) {
      // Get nearest point to original point
      Point pp1 = GeometryUtils
          .normalize2(middlePoint.getDifference(nearestPointOnLine));
      double distanceToMove = GeometryUtils.getLength(transform);

      // Say the drag is 50 px and the gap between the original point and nearestPointOnLine is 10
      // px: 10 / 50 = 0.2 is under 0.4, so the stop keeps its original offset and stopMoved is
      // set.
      if (GeometryUtils.getLength(middlePoint.getDifference(nearestPointOnLine)) /
          distanceToMove < 0.4) {
        stopMoved = true;
        return Math.min(0.99,
            Math.max(0, GeometryUtils.getLength(p1.getDifference(middlePoint))
                / useLength));
      }

      // Otherwise the result is middlePoint moved by the full drag length along the direction
      // normalize2 returns for that gap.
      nearestPointOnLine =
          middlePoint.getTranslated(pp1.x * distanceToMove,
              pp1.y * distanceToMove);
    }

    // Distance from p1 divided by the line length, clamped to the range 0 to 0.99.
    return Math.min(0.99, Math.max(0, GeometryUtils.getLength(p1.getDifference(nearestPointOnLine))
        / useLength));
  }

  /**
   * Returns the part this policy is adapted to.
   */
  @SuppressWarnings("unchecked")
  @Override
  public StyledVisualPart<? extends Parent> getAdaptable() {
    return (StyledVisualPart<? extends Parent>) super.getAdaptable();
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setZoomDisabled(boolean zoomDisabled) {
    this.zoomDisabled = zoomDisabled;
  }

  public void setAxisLocked(boolean axisLocked) {
    this.axisLocked = axisLocked;
  }

  public boolean isMoved() {
    return stopMoved;
  }

  @Override
  public void deactivate() {
    super.deactivate();
    // The flags are cleared here, so each drag starts unlocked, zoom-aware and not yet marked as
    // moved.
    zoomDisabled = false;
    axisLocked = false;
    stopMoved = false;
    Gradient originalGradient = model.getGradient();
    gradient = originalGradient.copy();
    Provider<? extends IGeometry> geometryProvider =
        getAdaptable().getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
        }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
    // Maps the item geometry into the root visual's coordinates, then undoes the element's
    // rotation (degrees) about its center so that bounds line up with the unrotated gradient.
    IGeometry scene = NodeUtils.localToScene(getAdaptable().getVisual(), geometryProvider.get());
    IGeometry local = NodeUtils.sceneToLocal(getAdaptable().getRoot().getVisual(), scene);
    double rotation = ((LayoutPart<?>) getAdaptable()).getModelElement().getRotation();
    if (rotation != 0) {
      local = local.getTransformed(
          new AffineTransform().rotate(-rotation * Math.PI / 180, local.getBounds().getCenter().x,
              local.getBounds().getCenter().y));
    }
    if (getAdaptable() instanceof CanvasPart
        && ((LayoutPart<?>) getAdaptable()).getModelElement() instanceof AbstractCanvas) {
      // Canvas parts whose element is an AbstractCanvas use the geometry from PartGeometryUtils
      // instead.
      local = PartGeometryUtils.getGeometryProvider((IContentPart) getAdaptable()).get();
    }
    bounds = local.getBounds();
    stops = originalGradient.getStops();
    if (((LayoutPart<?>) getAdaptable()).getModelElement().getStyle().getMarginStyle() != null) {
      MarginStyle margin = ((LayoutPart<?>) getAdaptable()).getModelElement().getStyle().getMarginStyle();
      // Normalized gradient points are relative to the area inside the margins.
      bounds.shrink(margin.getLeft(), margin.getTop(), margin.getRight(),
          margin.getBottom());
    }

    if (originalGradient instanceof LinearGradient) {
      LinearGradient linearGradient = (LinearGradient) originalGradient;
      startPoint = GeometryUtils.toPoint(linearGradient.getStart());
      endPoint = GeometryUtils.toPoint(linearGradient.getEnd());
    } else if (originalGradient instanceof RadialGradient) {
      RadialGradient radialGradient = (RadialGradient) originalGradient;
      // The radius is relative to the smaller side of bounds; dividing by width turns it into a
      // normalized x offset. Example: bounds 200x100 and radius 0.5 give 0.5 * 100 / 200 = 0.25
      // right of the center.
      double useRadius = Math.min(bounds.getWidth(), bounds.getHeight());
      startPoint = GeometryUtils.toPoint(radialGradient.getCenter());
      endPoint = GeometryUtils.toPoint(radialGradient.getCenter())
          .translate(radialGradient.getRadius() * useRadius / bounds.getWidth(), 0);
    }

    if (index == 0 || index == stops.size() - 1) {
      // not necessary
    } else {
      // The stop's pixel position is the start plus the vector between the two ends scaled by the
      // stop position.
      Point dif = startPoint.getDifference(endPoint);
      Point offset = dif.getScaled(stops.get(index).getPosition());
      middlePoint = startPoint.getTranslated(offset)
          .getScaled(bounds.getWidth(), bounds.getHeight());
    }
  }

  /**
   * Unscale the point back to its original position.
   */
  public Point unscalePoint(Point pt) {
    double zoom = 1.0;
    // Zoom is applied only under a LayoutViewer and while not disabled. Example: zoom 2 turns
    // (40,10) into (20,5).
    if (!zoomDisabled && getAdaptable().getRoot().getViewer() instanceof LayoutViewer) {
      zoom =
          ((LayoutViewer) getAdaptable().getRoot().getViewer())
              .getZoom();
    }
    if (((LayoutPart<?>) getAdaptable()).getModelElement().getRotation() != 0) {
      AffineTransform transform =
          NodeUtils.getLocalToSceneTx(((Parent) getAdaptable().getVisual()).getParent());
      // For a rotated element the offset is first rotated by the parent's local-to-scene rotation,
      // then divided by zoom.
      Point result = pt.getTransformed(new AffineTransform().rotate(transform.getRotation().rad()));
      return new Point(result.x / zoom, result.y / zoom);
    } else {
      return new Point(pt.x / zoom, pt.y / zoom);
    }
  }

  @Override
  public void activate() {
    super.activate();
    model = null;
    startPoint = null;
    endPoint = null;
  }

  /**
   * Sets the gradient model being edited.
   */
  public void setModel(GradientModel model) {
    this.model = model;
  }
}
