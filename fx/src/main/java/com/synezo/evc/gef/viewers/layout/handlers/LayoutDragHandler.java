/*
 * Turns mouse drags on a pen handle into path edits through the handle's path policies, and lets a
 * drag point be moved by an offset from outside. startDrag gathers the host's policy, plus those
 * of the other selected handles when the host is a contour handle. It also records the anchor's
 * scene position and builds a snap tracker. drag applies live previews, endDrag commits them as
 * bounds operations and restores the paths if execution fails, and abortDrag restores without
 * committing. The flags, policy list and tracker are set by startDrag and cleared by resetDrag, so
 * the callbacks rely on that order.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.policies.paths.BasePathPolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.ContourHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PathHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Applies mouse drags to the path policies of the host handle part and
 * supports moving the drag point by a given offset through
 * {@link LayoutDragHandler2}.
 */
public class LayoutDragHandler extends AbstractHandler implements LayoutDragHandler2, IOnDragHandler {

  /**
   * Set by startDrag when canStartDrag refuses the event; while it is true, the drag, end, abort
   * and moveBy callbacks return early.
   */
  private boolean ignoreDrag = false;
  /**
   * Becomes true only once a drag passes the 3-pixel threshold on an unlocked owner; abortDrag and
   * endDrag restore or commit only when it is set.
   */
  private boolean dragMoved = false;
  /**
   * True when a single handle on a single-line subpath is dragged; it disables axis constraining
   * and keeps moveBy from touching the tracker.
   */
  private boolean suppressLayout = false;
  /**
   * Viewer zoom read at drag start; mouse deltas are divided by it.
   */
  private double zoomScale;

  /**
   * Scene position of the host's anchor; moveBy overwrites it and snapToGrid snaps around it.
   */
  private Point dragPoint;
  /**
   * Copy of dragPoint taken at drag start, the fixed base that moveBy offsets from.
   */
  private Point startPoint;
  private List<BasePathPolicy> dragParts;
  /**
   * Snap and guide tracker, a LayoutDragState normally and a plain DragSession when suppressLayout
   * is set.
   */
  private DragSession moveTracker;
  private KeyModifierModel keyModifiers;

  @Override
  public void abortDrag() {
    // Nothing was previewed unless the drag moved, so there is nothing to undo.
    if (ignoreDrag || !dragMoved) {
      return;
    }

    if (dragParts != null) {
      // applyPath followed by refreshHost puts each preview back to its stored path and redraws
      // it, the same restore endDrag uses on failure.
      dragParts.forEach(BasePathPolicy::applyPath);
      dragParts.forEach(BasePathPolicy::refreshHost);
    }

    ResizeBehavior ribbon = getHostPart().getOwnerPart().getRoot().getAdapter(ResizeBehavior.class);
    if (ribbon != null) {
      ribbon.resetFeedback();
    }

    resetDrag();
  }

  /**
   * Returns current keymodifier active
   *
   * @return {@link KeyModifierModel}
   */
  protected KeyModifierModel getKeyModifierModel() {
    // The first call caches the model and later calls reuse it; a missing host or viewer raises
    // NullPointerException, which is reported and turned into null, so callers check for null.
    try {
      if (keyModifiers == null) {
        keyModifiers = getHostPart().getViewer()
            .getAdapter(AdapterKey.get(KeyModifierModel.class, "default"));
      }

      return keyModifiers;
    } catch (NullPointerException e) {
      String errorType = getHostPart() != null ?
          "viewer is null for host: " + getHostPart() + "\n" : "host is null at GraphicalItemDragHandler";
      GefContext.getInstance().reportError(e, errorType);
      return null;
    }
  }

  /**
   * Keeps only the larger component and changes the passed object: (5, -8) becomes (0, -8); on a
   * tie such as (4, 4) the width is zeroed.
   */
  private Dimension constrainToAxis(Dimension div) {
    if (Math.abs(div.width) > Math.abs(div.height)) {
      div.height = 0.0D;
    } else {
      div.width = 0.0D;
    }

    return div;
  }

  /*
   * Moves all drag parts by the delta provided once the drag exceeds a small
   * threshold and the owner element is not locked.
   */
  @Override
  public void drag(MouseEvent e, Dimension div) {
    if (ignoreDrag || dragParts == null || dragParts.isEmpty() || getHostPart() == null) {
      return;
    }

    // The axis constraint applies with the one-axis modifier, except for path handles and
    // single-line drags.
    if (getKeyModifierModel() != null && getKeyModifierModel().getModifier().equals(KeyModifierModel.KeyModifierType.MOVE_ONE_AXIS)
        && !(getHostPart() instanceof PathHandlePart) && !suppressLayout) {

      div = constrainToAxis(div);
    }

    // Until the drag has moved, deltas within 3 pixels on both axes are dropped: (2, 3) is
    // ignored, (4, 1) starts the drag. The lock check runs only at that moment, not again once
    // dragMoved is set.
    if (!dragMoved && Math.abs(div.width) <= 3 && Math.abs(div.height) <= 3) {
      return; // Ignore small moves
    } else {
      ModelElement element = getHostPart().getOwnerPart().getModel();

      LockType lockType = element instanceof ActionComponent ? ((ActionComponent) element).getLockType() : null;
      if (LockType.ALL.equals(lockType)
          || LockType.POSITION.equals(lockType)
          || element.isLocked()) {
        return;
      }

      dragMoved = true;
    }

    for (BasePathPolicy part : dragParts) {
      // Every policy gets the same screen delta, converted through its own owner's rotation and
      // the zoom; true marks the call as a live preview.
      Point point = computeDragPoint(part, e, new Point(div.width, div.height));
      // Alt turns on grid use and Shift locks the angle, read again on every event.
      part.setUseGrid(e.isAltDown());
      part.setAngleLocked(e.isShiftDown());
      part.applyDrag(point, true);
    }

    // Adapters are refreshed once all policies have moved, then the tracker's four guide bounds
    // are pushed to the resize feedback.
    PathUtils.refreshPartAdapters(getHostPart().getOwnerPart().getRoot());
    ResizeBehavior resizeBehavior = getHostPart().getOwnerPart().getRoot().getAdapter(ResizeBehavior.class);

    if (resizeBehavior != null) {
      DragSession.DragBounds[] bounds = moveTracker.getGuides();
      resizeBehavior.updateHorizontalBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
    }
  }

  /**
   * Rotates the screen delta by the owner visual's scene rotation and divides by zoom: with
   * rotation 0 and zoom 2, (10, 0) becomes (5, 0).
   */
  private Point computePartOffset(BasePathPolicy part, Point offset) {
    ConnectionPart host = part.getAdaptable().getOwnerPart();
    double ra = getPartRotation(host);
    offset = GeometryUtils.rotatePoint(new Point(offset.x, offset.y), ra);
    return offset.scale(1 / zoomScale);
  }

  private Point snapToGrid(Point location, Point offset) {
    // Snaps a zero-size rectangle at the current drag point and returns the offset the tracker
    // adjusts; location is not read.
    return moveTracker.snapRectangle(offset, new Rectangle(dragPoint.x, dragPoint.y, 0, 0));
  }

  private Point computeDragPoint(BasePathPolicy part, MouseEvent e, Point offset) {
    // Works on a copy because Point.translate changes the point in place, and the anchor must stay
    // the drag origin.
    Point point = part.getAnchor().getCopy();
    Point cOff = computePartOffset(part, offset);
    Point point1 = point.translate(cOff);
    // Tracker snapping follows the snap modifier on each event.
    moveTracker.setEnabled(DragSession.isSnapAllowed(e));

    // Recompute the point from the snapped offset when the snap modifier is pressed
    if (DragSession.isSnapAllowed(e)) {
      Point grid = snapToGrid(point1, offset);
      point1 = part.getAnchor().getCopy().translate(computePartOffset(part, grid));
    }

    return point1;
  }

  /*
   * If a move occurred, sets the parts locations to their drag location.
   * Creates bounds operations for each changed owner part and executes them.
   */
  @Override
  public void endDrag(MouseEvent e, Dimension div) {
    if (ignoreDrag || dragParts == null || dragParts.isEmpty() || getHostPart() == null) {
      return;
    }

    if (!dragMoved) {
      resetDrag();
      return;
    }

    dragMoved = false;

    // The final delta gets the same axis constraint as the previews, so the committed point
    // matches the last preview.
    if (getKeyModifierModel() != null && getKeyModifierModel().getModifier().equals(KeyModifierModel.KeyModifierType.MOVE_ONE_AXIS)
        && !(getHostPart() instanceof PathHandlePart) && !suppressLayout) {

      div = constrainToAxis(div);
    }

    // Set all part locations to their drag locations.
    List<Operation> ops = new ArrayList<>();
    Map<ConnectionPart, BasePathPolicy> opsParts = new HashMap<>();

    for (BasePathPolicy part : dragParts) {
      Point point = computeDragPoint(part, e, new Point(div.width, div.height));
      part.setUseGrid(e.isAltDown());
      part.setAngleLocked(e.isShiftDown());
      // false marks this as the final drag rather than a preview.
      part.applyDrag(point, false);

      // keep the first policy of each owner part
      ConnectionPart ownerPart = part.getAdaptable().getOwnerPart();

      // Handles of one owner share its path, so one bounds operation per owner is built from its
      // first policy; HashMap iteration means operations do not follow drag order.
      if (!opsParts.containsKey(ownerPart)) {
        opsParts.put(ownerPart, part);
      }
    }

    for (Map.Entry<ConnectionPart, BasePathPolicy> entry : opsParts.entrySet()) {
      PathBoundsOperation op = entry.getValue().createBoundsOperation(entry.getKey().getPathActions());

      // A policy may return null, and then that owner adds no operation.
      if (op != null) {
        ops.add(op);
      }

    }

    // Execute operations.
    TaskStatus status = TaskStatus.CANCEL;

    if (!ops.isEmpty()) {
      // All operations run in one execute call, whose status decides whether the edit stands.
      status = GefContext.getOperations().execute(ops);
    }

    // CANCEL, which is left when no operation was created, is also treated as unsuccessful and
    // restores the paths.
    if (!status.isOK()) {
      dragParts.forEach(BasePathPolicy::applyPath);
      dragParts.forEach(BasePathPolicy::refreshHost);
    }

    if (getHostPart() != null) {
      ResizeBehavior ribbon = getHostPart().getOwnerPart().getRoot().getAdapter(ResizeBehavior.class);
      if (ribbon != null) {
        ribbon.resetFeedback();
      }
    }

    resetDrag();
  }

  @Override
  public void hideIndicationCursor() {
    // nothing
  }

  @Override
  public boolean showIndicationCursor(KeyEvent e) {
    return false;
  }

  @Override
  public boolean showIndicationCursor(MouseEvent e) {
    return false;
  }

  /*
   * Tracks whether to ignore future drag events based on whether the drag is
   * allowed to start. Initializes the drag parts with the host selected and starts
   * the drag.
   */
  @Override
  public void startDrag(MouseEvent e) {
    ignoreDrag = !canStartDrag(e);
    // Cleared before the check so a previous single-line drag does not carry over.
    suppressLayout = false;

    if (ignoreDrag) {
      return;
    }

    BasePathPolicy policy = getHostPart().getAdapter(BasePathPolicy.class);
    // The list exists before the policy check, so a host without a policy leaves it empty and drag
    // and endDrag return early.
    dragParts = new ArrayList<>();
    zoomScale = ((LayoutViewer) getHostPart().getViewer()).getZoom();

    if (policy == null) {
      return;
    }

    // Init drag parts.
    dragParts.add(policy);
    policy.initDrag();

    // Dragging a contour handle moves every other selected handle with it, each policy initialised
    // the same way.
    if (getHostPart() instanceof ContourHandlePart) {
      for (PenHandlePart part : getPartsModel().getSelectedParts()) {
        if (!part.equals(getHostPart())) {
          BasePathPolicy dragPart = part.getAdapter(BasePathPolicy.class);

          if (dragPart != null) {
            dragParts.add(dragPart);
            dragPart.initDrag();
          }
        }
      }
    }

    // Init drag.
    Point target = policy.getAnchor();
    // The anchor is converted from the owner's inner pane to scene coordinates, the space the
    // mouse deltas are in.
    dragPoint = NodeUtils.localToScene(getHostPart().getOwnerPart().getVisual().getInnerPane(), target);
    startPoint = dragPoint.getCopy();
    // Path handles pass -1 instead of a handle index.
    moveTracker = new LayoutDragState(getHostPart().getOwnerPart(), (getHostPart() instanceof PathHandlePart) ? -1 : getHostPart().getIndex());
    // Geometry snapping is on only for a lone non-path handle.
    moveTracker.updateGeometrySnap(dragParts.size() == 1 && (!(getHostPart() instanceof PathHandlePart)));

    // Register the owner part with the resize behavior.
    ResizeBehavior parentBounds = getHostPart().getOwnerPart().getRoot().getAdapter(ResizeBehavior.class);

    if (parentBounds != null) {
      parentBounds.setTargets(Arrays.asList(getHostPart().getOwnerPart()));
    }

    // A single part whose path action can be applied is dragged without layout updates.
    if (dragParts.size() == 1) {
      BasePathPolicy dragPart = dragParts.get(0);
      // Finds the subpath holding the policy's start element; only if it is a single line does the
      // drag switch to direct dragging with a tracker over the owner's bounds.
      int index = com.synezo.evc.model.actions.path.PathUtils.subpathIndexOfElement(dragPart.getSegments(), dragPart.getStartIndex());
      Subpath action = dragPart.getSegments().get(index);

      if (com.synezo.evc.model.actions.path.PathUtils.isSingleLine(Arrays.asList(action))) {
        dragPart.setDragging(true);
        suppressLayout = true;
        moveTracker = new DragSession(() -> GeometryUtils.getUnionBounds(Arrays.asList(getHostPart().getOwnerPart())),
            Arrays.asList(new AbstractVisualPart[] {getHostPart().getOwnerPart()}));
      }

    }
  }

  /**
   * Gets the displayed rotation angle of the given visual.
   *
   * @param part the part whose visual is inspected
   * @return the rotation of the local-to-scene transform in degrees
   */
  protected double getPartRotation(ConnectionPart part) {
    return NodeUtils.getLocalToSceneTx(part.getVisual()).getRotation().deg();
  }

  /**
   * Returns true if event can trigger drag.
   */
  protected boolean canStartDrag(MouseEvent e) {
    if (getHostPart() == null) {
      return false;
    }

    // A drag starts only with the primary button down on a handle that has an owner part.
    return !(!e.isPrimaryButtonDown() ||
        (getHostPart().getOwnerPart() == null));

  }

  public PenHandlePart getHostPart() {
    return (PenHandlePart) super.getHost();
  }

  private void resetDrag() {
    if (dragParts != null) {
      dragParts.forEach(BasePathPolicy::reset);
    }

    dragParts.clear();
    dragMoved = false;
    ignoreDrag = false;
    dragPoint = null;
    moveTracker = null;
    suppressLayout = false;
  }

  /**
   * Returns the current parts selection model.
   *
   * @return {@link PartSelectionModel}
   */
  protected PartSelectionModel getPartsModel() {
    if (getHostPart() == null || getHostPart().getViewer() == null) {
      return null;
    }

    return getHostPart().getViewer().getAdapter(PartSelectionModel.class);
  }

  @Override
  public void moveBy(int x, int y) {
    if (ignoreDrag || dragParts == null || dragParts.isEmpty()) {
      return;
    }

    // Offsets are absolute from startPoint, not cumulative: startPoint (100, 50) with moveBy(5,
    // -2) gives (105, 48).
    dragPoint.setX(startPoint.x + x);
    dragPoint.setY(startPoint.y + y);

    // In suppressed mode moveTracker is a plain DragSession, so returning here keeps the cast
    // below valid.
    if (suppressLayout) {
      return;
    }

    // Update the drag state for the owner part.
    LayoutDragState tracker = (LayoutDragState) moveTracker;
    ConnectionPart part = getHostPart().getOwnerPart();
    // The layout tracker re-reads the owner's geometry with the same handle index used at drag
    // start.
    tracker.initFromPart(part, (getHostPart() instanceof PathHandlePart) ? -1 : getHostPart().getIndex(), false);
  }

  @Override
  public IVisualPart getHost() {
    return getHostPart();
  }
}
