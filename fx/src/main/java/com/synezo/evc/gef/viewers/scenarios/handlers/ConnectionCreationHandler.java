/*
 * Lets the user draw a connection by pressing on one ConnectionOwner part of the scenario canvas
 * and releasing on another. Hover events only update the source highlight. startDrag picks the
 * source part, its ConnectionCreatePolicy and a start point on its path. drag updates the feedback
 * models and the root's ConnectionDragBehavior. endDrag hands the target, points and path type to
 * the policy, and the operation it returns is executed. Source, start point, cached candidates and
 * root part are shared across these calls, so startDrag must run first, and a listener on the
 * source's parent cancels the gesture if the part is removed mid-drag.
 */
package com.synezo.evc.gef.viewers.scenarios.handlers;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.SelectionClickHandler;
import com.synezo.evc.gef.handlers.MouseEventHandler;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.PaneHolder;
import com.synezo.evc.gef.viewers.scenarios.behaviors.ConnectionDragBehavior;
import com.synezo.evc.gef.viewers.scenarios.models.ConnectionModel;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioCanvasPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;
import com.synezo.evc.gef.viewers.scenarios.policies.ConnectionCreatePolicy;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.operations.Operation;
import com.synezo.util.Pair;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.PartUtils;

/**
 * Creates a connection by dragging from one ConnectionOwner part to another on the scenario
 * canvas. A gesture runs startDrag, then drag, then endDrag. endDrag and abortDrag both end in
 * resetDrag, so no source, start point or feedback carries into the next gesture.
 */
public class ConnectionCreationHandler extends AbstractHandler
      implements MouseEventHandler, IOnDragHandler, SelectionClickHandler {
   /**
    * Minimum distance in scene units between the start point and the end point on release; drag
    * instead uses this value minus 2 (that is, 3) on each axis before it begins showing feedback.
    */
   public static final double DRAG_THRESHOLD = 5.0;

   private LayoutPart<?> sourcePart;
   /**
    * Set when startDrag finds no source, no policy or a disallowed press, or when the source part
    * is removed; drag then returns at once and endDrag only clears state.
    */
   private boolean dragCancelled = false;
   /**
    * Stays false until the pointer moves past the per-axis threshold; if it is still false,
    * endDrag creates nothing.
    */
   private boolean dragStarted;

   private ConnectionCreatePolicy policy;

   private Point startPoint;
   private ConnectionModel pathStyle;
   private DualPartModel feedbackModel;
   /**
    * Captured in startDrag; getRootLayer casts it, so the root-layer lookups in startDrag and
    * resetDrag depend on it being set.
    */
   private IRootPart<?> rootPart;
   private HashMap<LayoutPart<?>, Rectangle> boundsCache = new HashMap<>();
   /**
    * Snapshot taken in startDrag, so each drag step tests the same parts without walking the
    * host's children again.
    */
   private List<LayoutPart<?>> candidateParts = new ArrayList<>();
   /**
    * Registered on the source part's parent property for the length of the gesture and removed
    * again in resetDrag.
    */
   private ChangeListener<IVisualPart<?>> parentListener = (value, oldPart, newPart) ->
         onParentChanged(value, (IVisualPart) oldPart, (IVisualPart) newPart);

   @Override
   public void handleMouseEvent(MouseEvent e) {
      // Hover feedback: candidates are recomputed on every event, and the part under the pointer
      // becomes both the path source and the primary feedback part, or both are cleared when
      // nothing is hit.
      this.boundsCache.clear();
      Point sceneCoords = new Point(e.getSceneX(), e.getSceneY());
      List<LayoutPart<?>> candidates = findCandidateParts();
      Pair<LayoutPart<?>, Point> result = findTargetPart(candidates, sceneCoords);

      if (result != null) {
         this.getPathStyleModel().setSource(result.first, result.second);
         this.getFeedbackModel().setPrimaryPart((IVisualPart) result.first);
      } else {
         this.getPathStyleModel().setSource(null, null);
         this.getFeedbackModel().setPrimaryPart(null);
      }
   }

   /**
    * Collects the child parts whose content is a ConnectionOwner, in reverse child order.
    */
   private List<LayoutPart<?>> findCandidateParts() {
      List<IVisualPart<? extends Node>> children = this.getHostPart().getChildrenUnmodifiable();
      List<LayoutPart<?>> candidates = new ArrayList<>();

      for (IVisualPart<?> part : children) {
         if (part instanceof IContentPart
               && ((IContentPart<?>) part).getContent() instanceof ConnectionOwner) {
            candidates.add((LayoutPart<?>) part);
         }
      }
      // Reversing the list means later children are tested first, so where bounds overlap, the
      // last-added owner wins.
      Collections.reverse(candidates);
      return candidates;
   }

   /**
    * Returns the first candidate whose bounds contain the point, together with the point
    * projected onto that candidate's path, in scene coordinates.
    */
   private Pair<LayoutPart<?>, Point> findTargetPart(List<LayoutPart<?>> candidates, Point sceneCoords) {
      LayoutPart<?> target = null;
      Point scenePerimeter = null;
      boolean found = false;
      // Bounds are compared in the local space of the canvas content pane, so the scene point is
      // converted once before the loop.
      Point pt = NodeUtils.sceneToLocal(((PaneHolder) this.getHostPart().getCanvasVisual()).getContent(), sceneCoords);
      for (int i = 0; i < candidates.size() && !found; i++) {
         LayoutPart<?> candidate = candidates.get(i);
         // Parts that cannot supply path elements are skipped, even when their content is a
         // connection owner.
         if (!(candidate instanceof ConnectionRefreshable)) {
            continue;
         }
         Rectangle bounds = GeometryUtils.getLocalBounds(candidate);
         if (bounds.contains(pt)) {
            // The returned point lies on the candidate's path, not at the pointer, and is
            // converted back to scene coordinates for the models.
            Point localPerimeter = ConnectionPathUtils.projectOntoPath(
                  ((ConnectionRefreshable) candidate).getPathElements(null, null), pt);
            scenePerimeter = (NodeUtils.localToScene(((PaneHolder) this.getHostPart().getCanvasVisual()).getContent(), localPerimeter));
            target = candidate;
            found = true;
         }
      }

      return found ? new Pair<>(target,  scenePerimeter) : null;
   }


   public ScenarioCanvasPart getHostPart() {
      return (ScenarioCanvasPart)super.getHost();
   }

   @Override
    public void abortDrag() {
       // Return the tool to its default state.
       ToolStateModel toolStateModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(ToolStateModel.class);
       if (toolStateModel != null) {
          toolStateModel.resetToDefault();
       }
       this.resetDrag();
    }

    @Override
   public void drag(MouseEvent e, Dimension delta) {
      if (this.dragCancelled) {
         return;
      }
      // The gesture only counts as a drag once the pointer has moved past a small threshold
      if (this.dragStarted || Math.abs(delta.width) > DRAG_THRESHOLD - 2 || Math.abs(delta.height) > DRAG_THRESHOLD - 2) {
         // With DRAG_THRESHOLD at 5 the per-axis limit is 3: a delta of (4, 0) starts the drag,
         // while (3, 3) does not; once started, every later event updates feedback whatever the
         // delta.
         this.dragStarted = true;
         Point sceneCoords = new Point(e.getSceneX(), e.getSceneY());
         // Uses the candidates cached in startDrag; the source part itself can be hit, and
         // computePathType turns that case into SELF.
         Pair<LayoutPart<?>, Point> result = findTargetPart(this.candidateParts, sceneCoords);
         LayoutPart<?> target = result != null ? result.first : null;
         // A target whose transform is not a ConnectionOwner gets no highlight, and the raw
         // pointer position is used instead.
         if (target != null && !(target.getTargetTransform() instanceof ConnectionOwner)) {
            target = null;
         }
         // The path type comes from the filtered target, so a hit on a non-owner falls through to
         // the style and modifier checks.
         Connection.PATH_TYPE pathType = this.computePathType(target, e);
         Point targetPoint = sceneCoords.getCopy();
         if (target != null) {
            targetPoint = result.second;
         }
         ConnectionDragBehavior consumer = this.getHostPart().getRoot()
                .getAdapter(ConnectionDragBehavior.class);
         if (consumer != null) {
            consumer.updateFeedback(target, targetPoint, pathType);
         }
         this.getFeedbackModel().setPrimaryPart(target);
         this.getPathStyleModel().setSource(this.sourcePart, this.startPoint);
         // A non-self hit becomes the path target; a self hit clears the source instead of setting
         // a target; a miss clears the target.
         if (result != null && !pathType.equals(Connection.PATH_TYPE.SELF)) {
            this.getPathStyleModel().setTarget(result.first, result.second);
         } else if (pathType.equals(Connection.PATH_TYPE.SELF)) {
            this.getPathStyleModel().setSource(null, null);
         } else {
            this.getPathStyleModel().setTarget(null, null);
         }
      }
   }

   @Override
   public void endDrag(MouseEvent e, Dimension delta) {
      // Nothing is created unless startDrag found a source with a policy and drag passed the
      // threshold; every exit still resets the tool state and the drag state.
      if (this.dragCancelled || !this.dragStarted || this.policy == null) {
         clearDragFeedback();
         this.resetDrag();
         return;
      }
      // The release point is hit-tested against the scene itself, not against the candidate list
      // used during drag.
      LayoutPart<? extends Node> target = this.pickPart(e);
      if (target != null && target.getTargetTransform() instanceof ConnectionOwner) {
         Point endPoint = new Point(e.getSceneX(), e.getSceneY());
         Connection.PATH_TYPE pathType = this.computePathType(target,e);
         // CURVED keeps the raw pointer position, FREE uses the orthogonally snapped point, and
         // FIXED_STRAIGHT and SELF are snapped too but then checked against the route.
         if (pathType != Connection.PATH_TYPE.CURVED) {
            endPoint = this.snapToPart(new Point(e.getSceneX(), e.getSceneY()), target);
            if(pathType != Connection.PATH_TYPE.FREE) {
               // Both paths are transformed into scene coordinates with the target's parent
               // transform, and their bounds go to the router together with the start point and
               // the snapped end point.
               List sourceGLScenePoints = PathUtils.transformElements(((ConnectionRefreshable) this.sourcePart).getPathElements(null, null), Geometry2FX.toFXAffine(NodeUtils.getLocalToSceneTx(target.getVisual().getParent())));
               Rectangle sourcePathBounds = GeometryUtils.toRectangle(com.synezo.evc.model.actions.path.PathUtils.getElementBounds(sourceGLScenePoints));

               List targetGLScenePoints = PathUtils.transformElements(((ConnectionRefreshable) target).getPathElements(null, null), Geometry2FX.toFXAffine(NodeUtils.getLocalToSceneTx(target.getVisual().getParent())));
               Rectangle targetPathBounds = GeometryUtils.toRectangle(com.synezo.evc.model.actions.path.PathUtils.getElementBounds(targetGLScenePoints));
                // If the scaled route comes back with five or more points, the snapped end is
                // dropped and the raw pointer position is used instead.
                if(ConnectionPathUtils.computeRouteScaled(sourcePathBounds,
                      targetPathBounds, sourceGLScenePoints, targetGLScenePoints, startPoint, endPoint, false,
                      ((LayoutViewer)((IVisualPart)getAdaptable()).getViewer()).getScale()).size() >= 5) {
                  endPoint =  new Point(e.getSceneX(), e.getSceneY());
                }
            }
         }
         // Example: a start of (100, 100) and an end of (103, 104) give a length of 5, which is
         // not below the threshold, so the connection is applied; an end of (102, 102) gives about
         // 2.83 and is discarded.
         Point dragDelta = new Point(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
         double length = GeometryUtils.getLength(dragDelta);
         if (length < DRAG_THRESHOLD) {
            this.clearDragFeedback();
            this.resetDrag();
            return;
         }
         // Reached only when a ConnectionOwner target was picked. A release anywhere else just
         // clears state.
         this.applyConnection(target, startPoint, endPoint, e);
      }
      this.clearDragFeedback();
      this.resetDrag();
   }

   /**
    * Resets the tool state model to its default.
    */
   private void clearDragFeedback() {
      ToolStateModel toolStateModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(ToolStateModel.class);
      if (toolStateModel != null) {
         toolStateModel.resetToDefault();
      }
   }

   /**
    * The policy receives the target, both points and the path type, then builds an operation; a
    * null operation changes nothing, otherwise it runs through GefContext's operations.
    */
   private void applyConnection(LayoutPart<? extends Node> target, Point startPoint, Point endPoint, MouseEvent event) {
      this.policy.setTargetPart(target);
      this.policy.setTargetPoint(endPoint);
      this.policy.setStartPoint(startPoint);
      this.policy.setPathType(this.computePathType(target, event));
      Operation handler = this.policy.createHandler();
      if (handler != null) {
         GefContext.getOperations().execute(handler);
      }
   }

   /**
    * Checked in this order: a target equal to the node the drag started on gives SELF. Then "curvedConnection"
    * gives CURVED. Then "straightConnection", Ctrl (not on macOS) or Alt (on macOS) gives
    * FIXED_STRAIGHT. Anything else is FREE.
    */
   private Connection.PATH_TYPE computePathType(LayoutPart<? extends Node> target, MouseEvent event) {
      Connection.PATH_TYPE pathType = Connection.PATH_TYPE.FREE;
      // sourcePart must be non-null here, and startDrag sets it before any caller reaches this
      // method; a null target is never SELF.
      if (this.sourcePart.equals(target)) {
         pathType = Connection.PATH_TYPE.SELF;
      } else if (this.getPathStyleModel().getConnectionTypeProperty().get().equals("curvedConnection")) {
         pathType = Connection.PATH_TYPE.CURVED;
      } else if (this.getPathStyleModel().getConnectionTypeProperty().get().equals("straightConnection")
            || event.isControlDown() && !Utils.isMac()
            || event.isAltDown() && Utils.isMac()) {
         pathType = Connection.PATH_TYPE.FIXED_STRAIGHT;
      }
      return pathType;
   }

   /**
    * Returns the point unchanged when there is no target; otherwise snapping is relative to
    * startPoint, so startPoint must be set.
    */
   private Point snapToPart(Point point, LayoutPart<? extends Node> target) {
      if (target != null) {
         Rectangle targetBounds = GeometryUtils.getSceneBounds(target);
         return ConnectionPathUtils.snapOrthogonal(point, this.startPoint, targetBounds);
      }
      return point;
   }

   private LayoutPart<? extends Node> pickPart(MouseEvent e) {
      Group handleLayer = this.getRootLayer().getHandleLayer();
      Node pickedNode = GeometryUtils.pickNodeAt(e.getSceneX(), e.getSceneY(),
            this.getHostPart().getVisual().getScene(), this.getHostPart().getVisual().getScene().getRoot(),
            handleLayer);
      // Maps the picked node to its visual part; any result that is not a LayoutPart yields null.
      IVisualPart<?> pickedVisualPart = PartUtils.retrieveVisualPart(this.getHostPart().getViewer(), pickedNode);
      return pickedVisualPart instanceof LayoutPart ? (LayoutPart<?>) pickedVisualPart : null;
   }

   @Override
   public void hideIndicationCursor() {
   }

   /**
    * This handler never shows an indication cursor; both overloads report false.
    */
   @Override
   public boolean showIndicationCursor(KeyEvent event) {
      return false;
   }

   @Override
   public boolean showIndicationCursor(MouseEvent event) {
      return false;
   }

   @Override
   public void startDrag(MouseEvent e) {

      this.dragStarted = false;
      this.rootPart = this.getHostPart().getRoot();

      Point sceneCoords = new Point(e.getSceneX(), e.getSceneY());
      this.candidateParts = this.findCandidateParts();
      Pair<LayoutPart<?>, Point> result = findTargetPart(this.candidateParts, sceneCoords);

      // A press that misses every candidate, uses a non-primary button or happens during text
      // editing cancels the whole gesture.
      this.dragCancelled = (result == null) || !this.isDragAllowed(e);

      if (this.dragCancelled) {
         return;
      }
      this.sourcePart = result.first;
      // From here on the listener is attached to the source, so resetDrag must run to detach it.
      this.sourcePart.parentProperty().addListener(this.parentListener);
      this.policy = this.sourcePart.getAdapter(ConnectionCreatePolicy.class);

      if (this.policy != null) {
         // The policy is deactivated before use, and startPoint is set only when a policy exists;
         // without one the gesture is cancelled.
         policy.deactivate();
         this.startPoint = result.second;
         ConnectionDragBehavior consumer = this.getRootLayer().getAdapter(ConnectionDragBehavior.class);
         if (consumer != null) {
            // The behavior receives a copy, so its feedback does not share the handler's
            // startPoint instance.
            consumer.setSourceAndStart(this.sourcePart, this.startPoint.getCopy());
         }
      } else {
         this.dragCancelled = true;
      }
   }

   protected boolean isDragAllowed(MouseEvent e) {
      return e.isPrimaryButtonDown() && !TextEditSession.getInstance().isEditing();
   }

   private void resetDrag() {
      // The listener is removed before sourcePart is nulled; otherwise it would stay attached to
      // the old part.
      if (this.sourcePart != null) {
         this.sourcePart.parentProperty().removeListener(this.parentListener);
      }
      this.dragStarted = false;
      this.startPoint = null;
      this.sourcePart = null;
      this.boundsCache.clear();
      this.candidateParts.clear();
      ConnectionDragBehavior consumer = this.getRootLayer().getAdapter(ConnectionDragBehavior.class);
      if (consumer != null) {
         consumer.clearFeedback();
      }
      // The source in the path style model is left as it is; only the target and the primary
      // feedback part are cleared.
      this.getFeedbackModel().setPrimaryPart(null);
      this.getPathStyleModel().setTarget(null, null);
   }

   private LayoutRoot getRootLayer() {
      return (LayoutRoot)this.rootPart;
   }

   protected ConnectionModel getPathStyleModel() {
      // Looked up lazily from the viewer on first use and then cached for the handler's lifetime.
      if (this.pathStyle == null) {
         this.pathStyle = ((IVisualPart)getAdaptable()).getViewer().getAdapter(ConnectionModel.class);
      }
      return this.pathStyle;
   }

   protected DualPartModel getFeedbackModel() {
      // Same lazy lookup and caching as the path style model.
      if (this.feedbackModel == null) {
         this.feedbackModel = ((IVisualPart)getAdaptable()).getViewer().getAdapter(DualPartModel.class);
      }
      return this.feedbackModel;
   }

   @Override
   public IVisualPart getHost() {
      return this.getHostPart();
   }

   /**
    * Fires when the source part's parent changes, and only removal (a null parent) matters: the
    * selection is cleared and the gesture is cancelled, so later drag calls return at once and
    * endDrag only clears state.
    */
   private void onParentChanged(ObservableValue obsValue, IVisualPart oldValue, IVisualPart newValue) {
      if (newValue == null) {
         GefContext.getInstance().clearSelection();
         this.dragCancelled = true;
         this.resetDrag();
      }
   }
}
