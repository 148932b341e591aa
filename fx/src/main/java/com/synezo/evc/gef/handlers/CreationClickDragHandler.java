/*
 * Turns a press, drag and release on a layout container into a new element, described by the
 * viewer's CreationModel. startDrag stores the rounded press point as the model's start point.
 * Once the pointer has moved more than 3 units, drag puts the model into click-drag status and
 * keeps its end point current; with Shift held, ordinary items scale as a square and paths or
 * arrow lines rotate instead. endDrag passes the result to createItem, which computes bounds and
 * runs the operation built by the host's LayoutCreationPolicy. The press, Shift and quadrant
 * fields are shared across these calls, so startDrag must run first, and aborted silences drag
 * updates until the next press.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.interfaces.Activatable;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.KeyModifierModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.behavior.CreationModelFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.handlers.LayoutDragHandler2;
import com.synezo.evc.gef.viewers.layout.handlers.CoordinateConverter;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TextPart2;
import com.synezo.evc.gef.viewers.layout.policies.LayoutCreationPolicy;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.create.CreateWidgetOperation;
import com.synezo.evc.operations.widgets.create.WidgetCreateOperation;
import com.synezo.evc.operations.widgets.DataMasterWidgetOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Dimension2D;
import javafx.geometry.HorizontalDirection;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class CreationClickDragHandler extends AbstractHandler
  implements LayoutDragHandler2, IOnDragHandler, Activatable
{
  /**
   * True from the first event with Shift held until an event arrives without it, so releasing and
   * pressing Shift again captures fresh reference points.
   */
  private boolean shiftActive = false;
  /**
   * Spans from the press point to where Shift took effect (1x1 when Shift is held at the press);
   * its larger side sets the square used for Shift scaling.
   */
  protected Rectangle dragRectangle;
  /**
   * Press location snapped in root-local coordinates and mapped back to the scene; it stays null
   * when no resizable creation started, which makes moveBy do nothing.
   */
  private Point pressPoint;
  private Point shiftPressPoint;
  /**
   * Starts as a copy of shiftPressPoint and is moved by moveBy offsets; it is the reference corner
   * for Shift scaling.
   */
  private Point shiftBasePoint;
  /**
   * Zone (1 to 4, from Quadrants) of the Shift point relative to the creation start point; later
   * zones are compared with it to decide mirroring.
   */
  private int quadrant;
  /**
   * Becomes true once the movement threshold is crossed and stays true for the rest of the
   * gesture; createItem uses it to tell a drag from a click.
   */
  protected boolean dragging;
  protected boolean aborted;

  @Override
  public void abortDrag()
  {
    // Set before anything else so drag events still arriving return at once.
    this.aborted = true;
    resetDragState();
    getHostPart().getViewer().getAdapter(CreationModel.class).reset();
  }

	// Records where Shift was first pressed during the drag; returns whether Shift is held.
	private boolean updateShiftState(MouseEvent event, Dimension delta) {
	    if (!event.isShiftDown()) {
	      shiftActive = false;
	      return false;
	    }
	    if (!shiftActive) {
	      shiftActive = true;
	      // Rebuilt at the moment Shift takes effect, so the square size follows the extent
	      // dragged so far.
	      dragRectangle = new Rectangle(pressPoint, new Point(event.getSceneX(), event.getSceneY()));
	      shiftPressPoint = new Point(event.getSceneX(), event.getSceneY());
	      shiftBasePoint = shiftPressPoint.getCopy();
	      quadrant = Quadrants.getZone(shiftPressPoint,
	        getHostPart().getViewer().getAdapter(CreationModel.class).getStartPoint());
	    }

	    return true;
	  }

  private Point computeMirroredPoint(int currentZone) {
    Point basePoint = shiftBasePoint.getCopy();
    // Odd zones are left and even zones are right, so differing parity means the pointer crossed
    // the vertical line through the start point; zones 1-2 versus 3-4 compare the upper and lower
    // halves.
    boolean invertX = (quadrant % 2 != currentZone % 2);
    boolean invertY = (((quadrant > 2) && (currentZone <= 2)) || ((quadrant <= 2) && (currentZone > 2)));

    Point anchor = getHostPart().getViewer().getAdapter(CreationModel.class).getStartPoint();

    // Both branches of each axis reflect the base point through the start point (2*anchor - base).
    // Example: start (100,100), base (130,80) in zone 2, pointer now in zone 1: x becomes 70 and y
    // stays 80, giving (70,80).
    if (invertX)
    {
      if (quadrant % 2 == 0)
        basePoint.setX(anchor.x - (shiftBasePoint.x - anchor.x));
      else {
        basePoint.setX(anchor.x + (anchor.x - shiftBasePoint.x));
      }
    }
    if (invertY)
    {
      if (quadrant <= 2)
        basePoint.setY(anchor.y + (anchor.y - shiftBasePoint.y));
      else {
        basePoint.setY(anchor.y - (shiftBasePoint.y - anchor.y));
      }
    }
    return basePoint;
  }

  private Size getSquareSize()
  {
    // The larger side wins; a 40x25 drag rectangle gives a 40x40 square.
    return (dragRectangle.getWidth() > dragRectangle.getHeight()) ? 
      new Size(dragRectangle.getWidth(), dragRectangle.getWidth()) : 
      new Size(dragRectangle.getHeight(), dragRectangle.getHeight());
  }

  protected Rectangle computeResizedBounds(Rectangle bounds, Point translated, Point direction)
  {
    // Uses the shift base point as reference while the pointer stays in the Shift quadrant, and
    // its mirror image once it moves into another one.
    int currentZone = Quadrants.getZone(translated,
      getHostPart().getViewer().getAdapter(CreationModel.class).getStartPoint());

    Point anchor = shiftBasePoint.getCopy();
    if (currentZone != quadrant) {
      anchor = computeMirroredPoint(currentZone);
    }
    Point diff = anchor.getDifference(translated);
    Size size = getSquareSize();

    Point factor = new Point(diff.x * direction.x, diff.x * direction.x * (size.height / size.width));

    Rectangle resized = new Rectangle(0, 0, 
      size.width, 
      size.height);
    // Only the horizontal offset, times the direction's x sign, drives the scale. With a 40 square
    // and a product of 20 the factor is 60/40 = 1.5, giving 60x60. The rectangle sits at the
    // origin, and callers use only its size.
    resized.scale((size.width + factor.x) / 
      size.width);
    return resized;
  }

  @Override
  public void drag(MouseEvent e, Dimension delta)
  {
    if ((this.aborted) || (getHostPart() == null) || (getHostPart().getViewer() == null)) return;

    CreationModel model = getHostPart().getViewer().getAdapter(CreationModel.class);
    if (model == null) {
      return;
    }

    // Once dragging is set, the threshold is skipped, so small later moves still update the end
    // point.
    if ((this.dragging) || (Math.abs(delta.width) > 3.0D) || (Math.abs(delta.height) > 3.0D)) {
      // Non-resizable types never enter CLICK_DRAG; dragging stays false and createItem treats the
      // gesture as a click.
      if ((model.getType() == null) || (!model.getType().isResizable())) {
        return;
      }
      this.dragging = true;
      model.setStatus(CreationModel.CreationStatus.CLICK_DRAG);
      // Modifier flags are copied from every event, so pressing or releasing Alt, Shift or Control
      // mid-drag takes effect at once.
      model.setLocked(e.isAltDown());
      model.setArmed(e.isShiftDown());
      model.setConstrained(e.isControlDown());

      // Without Shift the raw pointer is the end point. With Shift, paths and arrow lines snap by
      // rotation and every other type scales as a square.
      if (!updateShiftState(e, delta)) {
        model.setEndPoint(new Point(e.getSceneX(), e.getSceneY()));
      } else if (((model.getSourceModel() instanceof PathModel)) || 
        ((model.getSourceModel() instanceof ArrowLine)))
        model.setEndPoint(computeRotationEnd(new Point(e.getSceneX(), e.getSceneY())));
      else
        model.setEndPoint(computeDragEndPoint(new Point(e.getSceneX(), e.getSceneY())));
    }
  }

  protected Point computeRotationEnd(Point point)
  {
    CreationModel model = getHostPart().getViewer().getAdapter(CreationModel.class);

    Point center = new Point();
    Point axis = new Point();
    Rectangle rectangle = new Rectangle();
    // Fills axis with the start-to-pointer vector, using the 25.0 parameter and the boolean flags
    // of computeConnectionLength.
    double distance = GeometryUtils.computeConnectionLength(model.getStartPoint(), point, new Point(0.0D, 0.0D), center, axis, true, true, 25.0D);

    Point originZero = new Point(1.0D, 0.0D);
    // Multiplying by pi/180 here and by 180/pi below cancels out, so degrees equals the value
    // getSignedAngle returned.
    double angle = GeometryUtils.getSignedAngle(originZero, axis) * 0.017453292519943295D;

    rectangle.setWidth(Math.abs(axis.x));
    rectangle.setHeight(Math.abs(axis.y));
    double degrees = angle * 57.29577951308232D;
    AffineTransform tx = new AffineTransform();

    tx.rotate(angle, distance / 2.0D, dragRectangle.getWidth() / 2.0D);

    // Stored as 0 to 360 in the model's scale: -30 becomes 330, and an angle of exactly 0 is
    // stored as 360.
    model.setScale(degrees > 0.0D ? degrees : 360.0D + degrees);

    Point newEndPoint = new Point();
    // The end point is the start point plus the snapped axis vector.
    newEndPoint.setX(model.getStartPoint().x + axis.x);
    newEndPoint.setY(model.getStartPoint().y + axis.y);
    return newEndPoint;
  }

  private Point computeDragEndPoint(Point point)
  {
    Point anchor = getHostPart().getViewer().getAdapter(CreationModel.class).getStartPoint();

    Point delta = anchor.getDifference(point);

    // The sign of each axis decides which way the square grows from the start point.
    Point dir = new Point(delta.x < 0.0D ? -1 : 1, delta.y < 0.0D ? -1 : 1);

    Rectangle resized = computeResizedBounds(dragRectangle, point, dir);

    Point endPoint = anchor.getCopy();

    // Example: start (100,100), resized 60x60, signs (-1,1): the end point is (40,160).
    endPoint.x += (delta.x < 0.0D ? -1 : 1) * resized.getWidth();
    endPoint.y += (delta.y < 0.0D ? -1 : 1) * resized.getHeight();
    return endPoint;
  }

  @Override
  public void endDrag(MouseEvent e, Dimension delta)
  {
    if (!this.aborted && (getAdaptable() != null) && (((IVisualPart)getAdaptable()).getViewer() != null))
    {
      IViewer viewer = ((IVisualPart)getHostPart()).getRoot().getViewer();
      CreationModel model = viewer.getAdapter(CreationModel.class);

      // Set even for a plain click; createItem decides between click and drag from the dragging
      // field, not from this status.
      model.setStatus(CreationModel.CreationStatus.CLICK_DRAG);
      // Read before createItem and reset run, so it reflects the origin of this gesture.
      boolean wasOneShot = (model.getType() != null) && ((model.getOrigin().equals(CreationModel.CreationOrigin.WIDGETS_PALETTE)) || 
        (model.getOrigin().equals(CreationModel.CreationOrigin.TOOLBAR)));

      createItem(model, e);
      model.reset();
      // Marks the gesture finished so any drag event after the release is ignored.
      this.aborted = true;
      resetDragState();

      ToolStateModel toolStateModel = viewer.getAdapter(ToolStateModel.class);
      if (toolStateModel != null) {
        boolean handled = false;
        ElementSelectionModel selectionModel = viewer.getAdapter(ElementSelectionModel.class);
        // When the only selected element is a path whose subpaths are all closed, the tool
        // switches to selection and the path stays selected; the return skips both resetToDefault
        // and restoreIfAllowed.
        if ((selectionModel != null) && (selectionModel.getSelectedElements().size() == 1) &&  
          (selectionModel.getSelectedElements().get(0) instanceof PathModel) && 
          (!((PathModel)selectionModel.getSelectedElements().get(0)).getSubPaths().isEmpty()) &&
          (((PathModel)selectionModel.getSelectedElements().get(0)).getSubPaths().stream().allMatch(PathUtils::isClosed)))
        {
          PathModel selectedPath = (PathModel)selectionModel.getSelectedElements().get(0);
          toolStateModel.getEffectiveTool();
          toolStateModel.setRequestedTool(ToolType.SELECTION_TOOL);
          handled = true;
          selectionModel.setSelected(selectedPath);
          return;
        }
        if (!handled)
        {
          toolStateModel.resetToDefault();
        }
      }
      // A tool picked from the widgets palette or toolbar is a one-shot tool; restoreIfAllowed is
      // asked to restore the previous tool after resetToDefault.
      if (wasOneShot && (toolStateModel != null)) {
        toolStateModel.restoreIfAllowed();
      }
    } else {
      // An aborted gesture creates nothing; clearing the flag readies the handler for the next
      // press.
      resetDragState();
      this.aborted = false;
    }
  }

  private Rectangle computeCreationBounds(CanvasComponentModel elt, CreationModel creationModel, Point2D defaultLocation, Dimension2D defaultDimensions, double defaultAngle)
  {
    // The default box comes from the location and drag size; with no drag size (a click) it is
    // 0x0.
    Rectangle bounds = new Rectangle(defaultLocation.getX(), defaultLocation.getY(), defaultDimensions != null ? 
      defaultDimensions.getWidth() : 0.0D, defaultDimensions != null ? 
      defaultDimensions.getHeight() : 0.0D);

    // Arrow lines that are not user widgets are laid out along the start-to-end connection:
    // centered on its midpoint, as long as the connection and as tall as the thickness. The
    // model's scale is set to the line's angle.
    if (((elt instanceof ArrowLine)) && 
      (!creationModel.getType().equals(CreationModel.CreationModelType.USER_WIDGET)))
    {
      Point center = new Point();
      Point axis = new Point();
      double length = GeometryUtils.computeConnectionLengthDefault(creationModel.getStartPoint().clone(), creationModel.getEndPoint().clone(), new Point(0.0D, 0.0D), center, axis, !creationModel.isLocked(), true);

      double thickness = elt.getLookAndFeel().getBorderStyle().getWidth();

      // Markers are measured only when at least one end has one; the thickness becomes the largest
      // of the border width and the two marker sizes.
      if ((!((ArrowLine)elt).getStartMarker().equals(LineMarkerType.NONE)) || (!((ArrowLine)elt).getEndMarker().equals(LineMarkerType.NONE))) {
        double size = LineMarkerPart.measureMarker(HorizontalDirection.RIGHT, thickness, ((ArrowLine)elt).getEndMarker());
        thickness = Math.max(thickness, 
          Math.max(LineMarkerPart.measureMarker(HorizontalDirection.LEFT, thickness, ((ArrowLine)elt).getStartMarker()), size));
      }

      bounds.setX(center.x - length / 2.0D);
      bounds.setY(center.y - thickness / 2.0D);
      bounds.setSize(length, thickness);
      creationModel.setScale(GeometryUtils.getSignedAngle(new Point(1.0D, 0.0D), axis));
    } else if (defaultAngle != 0.0D)
    {
      // For a rotated element the width becomes the diagonal of the default box, centered over it.
      // Example: location (10,10), size 30x40 gives length 50 and x = 10 + (30-50)/2 = 0.
      double length = distanceBetween(new Point(defaultLocation.getX(), defaultLocation.getY()), new Point(defaultLocation.getX() + defaultDimensions.getWidth(), 
        defaultLocation.getY() + defaultDimensions.getHeight()));

      bounds.setX(bounds.getX() + (bounds.getWidth() - length) / 2.0D);
      double thickness = bounds.getHeight();
      // Arrow lines use the larger of their own height and border width as thickness; other types
      // keep the box height. The box is then centered vertically on that thickness.
      if ((elt instanceof ArrowLine)) {
        BorderStyle bs = elt.getLookAndFeel().getBorderStyle();
        thickness = Math.max( elt.getSize().height, bs.getWidth());
      }
      bounds.setY(bounds.getY() + (bounds.getHeight() / 2.0D - thickness / 2.0D));
      bounds.setSize(length, thickness);
    }
    return bounds;
  }

  /**
   * Euclidean distance: (0,0) to (3,4) gives 5.
   */
  private double distanceBetween(Point pointA, Point pointB)
  {
    Point absPointB = new Point();
    Point halfPoint = new Point();
    absPointB.setLocation(pointB.getTranslated(-pointA.x, -pointA.y));

    halfPoint.setLocation(pointA.x + absPointB.x / 2.0D, 
      pointA.y + absPointB.y / 2.0D);

    double x2 = absPointB.x * absPointB.x;

    double y2 = absPointB.y * absPointB.y;

    return Math.sqrt(x2 + y2);
  }

  protected void resetDragState()
  {
    this.dragging = false;
  }

  @Override
  public void startDrag(MouseEvent e)
  {
    // Clears the state of the previous gesture, so a press always starts unaborted and without a
    // press point.
    this.dragging = false;
    this.aborted = false;
    this.pressPoint = null;

    DualPartModel dualpartModel = getHostPart().getViewer().getAdapter(DualPartModel.class);
    if (dualpartModel != null) {
      dualpartModel.setSecondaryPart(null);
    }
    // A secondary-button press cancels the creation and returns the tool to its default.
    if (e.getButton().equals(MouseButton.SECONDARY))
    {
      this.aborted = true;
      ToolStateModel toolStateModel = getHostPart().getViewer().getAdapter(ToolStateModel.class);
      if (toolStateModel != null) {
        toolStateModel.resetToDefault();
      }
    } else {
      CreationModel model = getHostPart().getViewer().getAdapter(CreationModel.class);

      // Non-resizable types leave pressPoint null, so moveBy and Shift handling stay idle for this
      // gesture.
      if ((model.getType() == null) || (!model.getType().isResizable())) {
        return;
      }

      Point scenePoint = new Point(e.getSceneX(), e.getSceneY());

      Node root = ((IVisualPart)getAdaptable()).getRoot().getVisual();

      // Snaps the start point to rounded local coordinates of the root visual, then expresses it
      // in scene coordinates like the other points.
      this.pressPoint = GeometryUtils.roundPoint(scenePoint.getTransformed(NodeUtils.getSceneToLocalTx(root))).getTransformed(NodeUtils.getLocalToSceneTx(root));

      model.setStartPoint(this.pressPoint);
      // An arrow line starts with zero length, so its feedback exists before the pointer moves.
      if ((model.getSourceModel() instanceof ArrowLine)) {
        model.setEndPoint(this.pressPoint);
      }
      if (e.isShiftDown()) {
        // Shift held at the press starts Shift mode at once; the 1x1 rectangle keeps the square
        // size non-zero before the first drag update.
        this.dragRectangle = new Rectangle(this.pressPoint, new Dimension(1.0D, 1.0D));

        this.shiftActive = true;

        this.shiftPressPoint = new Point(e.getSceneX(), e.getSceneY());

        this.shiftBasePoint = this.shiftPressPoint.getCopy();
        this.dragRectangle.getCopy();
      }
    }
  }

  protected List<IContentPart<? extends Node>> getContentParts()
  {
    List parts = new ArrayList();
    parts.add(getHostPart());
    return parts;
  }

  public boolean isDragging() {
    return this.dragging;
  }

  @Override
  public void hideIndicationCursor()
  {
  }

  @Override
  public boolean showIndicationCursor(KeyEvent event)
  {
    return false;
  }

  @Override
  public boolean showIndicationCursor(MouseEvent event)
  {
    // A secondary button held during the gesture aborts it.
    if (event.isSecondaryButtonDown()) {
      abortDrag();
    }
    return false;
  }

  public ContainerPart<?> getHostPart()
  {
    // A container host is used directly, a layout root is searched for its nested container, and
    // any other host yields null.
    IVisualPart host = super.getHost();
    if ((host instanceof ContainerPart))
      return (ContainerPart)host;
    if ((host instanceof LayoutRoot)) {
      return LayoutPartUtils.findNestedContainer(host);
    }
    return null;
  }

  @Override
  public void moveBy(int dx, int dy)
  {
    // Offsets are applied to the original press and Shift points rather than added up, so each
    // call replaces the previous shift.
    if (this.pressPoint != null) {
      if (this.shiftActive) {
        this.shiftBasePoint.setX(this.shiftPressPoint.x + dx);
        this.shiftBasePoint.setY(this.shiftPressPoint.y + dy);
      }

      CreationModel model = getHostPart().getViewer().getAdapter(CreationModel.class);

      if (model.getType().isResizable()) {
        model.setStartPoint(new Point(this.pressPoint.x + dx, this.pressPoint.y + dy));

        CreationModelFeedbackBehavior behavior = getHostPart().getViewer().getRootPart().getAdapter(CreationModelFeedbackBehavior.class);

        // Refreshes the creation feedback only when that behavior is present and active.
        if ((behavior != null) && (behavior.isActive()))
          behavior.updateFeedbackBounds();
      }
    }
  }

  @Override
  public boolean isActive2()
  {
    // Without a host container or viewer the handler is inactive.
    if ((getHostPart() != null) && (getHostPart().getViewer() != null)) {
      KeyModifierModel modifierModel = getHostPart().getViewer().getAdapter(KeyModifierModel.class);

      if (modifierModel != null) {
        // With a modifier model, the handler is active on canvas and root parts, or in INSERT mode
        // when the host's element is a container; without one, it is always active.
        return ((modifierModel.getModifier().equals(KeyModifierModel.KeyModifierType.INSERT)) && (((LayoutPart)getHostPart()).getTargetTransform() instanceof ActionComponent && ((ActionComponent) ((LayoutPart)getHostPart()).getTargetTransform()).isContainer())) || 
          (getHostPart() instanceof CanvasPart) || (getHostPart() instanceof IRootPart);
      }

      return true;
    }

    return false;
  }

  protected Operation createItem(CreationModel creation, MouseEvent e)
  {
    Operation operation = null;
    int index = 0;
    Dimension2D dragSize = null;
    if (creation.getType() != null) {
      ContainerPart host = getHostPart();
      Point endDragPoint = null;
      Point startPoint;
      Point2D location;
      // A missing start point falls back to the event's scene location.
      if ((startPoint = creation.getStartPoint()) == null) {
        location = new Point2D(e.getSceneX(), e.getSceneY());
      }
      else
      {
        location = new Point2D(creation.getStartPoint().x, creation.getStartPoint().y);

        if (this.dragging)
        {
          endDragPoint = creation.getAnchorPoint();
          if (endDragPoint == null) {
            endDragPoint = creation.getEndPoint();
          } else {
            // When an anchor point is set it replaces the end point, and the index comes from
            // comparing it with the end point; otherwise the end point is used and the index stays
            // 0.
            index = CoordinateConverter.changedAxes(creation.getEndPoint().x, creation.getEndPoint().y, endDragPoint.x, endDragPoint.y);
          }

          Point endDragDeltaPoint = new Point(endDragPoint.x - startPoint.x, endDragPoint.y - startPoint.y);

          // The box is normalized to a top-left location and positive size. Example: start
          // (100,100), end (60,130) gives size 40x30 at location (60,100).
          dragSize = new Dimension2D(Math.abs(endDragDeltaPoint.x), Math.abs(endDragDeltaPoint.y));
          if (endDragDeltaPoint.x < 0.0D) {
            location = location.add(endDragDeltaPoint.x, 0.0D);
          }
          if (endDragDeltaPoint.y < 0.0D) {
            location = location.add(0.0D, endDragDeltaPoint.y);
          }
        }
        else {
          // For a click the index is the model's click count.
          index = creation.getClickCount();
        }
      }

      // A path drawn by the user has its scale zeroed, so the bounds skip the rotation branch.
      if ((creation.getPath() != null) && (!creation.getPath().getElements().isEmpty())) {
        creation.setScale(0.0D);
      }
      Rectangle bounds = computeCreationBounds(creation.getSourceModel(), creation, location, dragSize, creation.getScale());

      Double theta = creation.getScale();

      LayoutCreationPolicy creationPolicy = host.getAdapter(LayoutCreationPolicy.class);

      if (creationPolicy != null) {
        // The policy is deactivated, then given index, item and placement before createOperation
        // builds the operation from it.
        creationPolicy.deactivate();

        creationPolicy.setIndex(index);

        // The target model replaces the source model only for a drag that has one.
        ActionComponent modelElt = (this.dragging) && (creation.getTargetModel() != null) ? 
          (ActionComponent)creation.getTargetModel() : 
          (ActionComponent)creation.getSourceModel();

        // A user widget is created right away by its own operation. On success the created widget
        // becomes the item; on failure the source model is used.
        if (creation.getType().equals(CreationModel.CreationModelType.USER_WIDGET)) {
           CreateWidgetOperation createWidgetOperation = new CreateWidgetOperation(creationPolicy.resolveTargetModel());

          createWidgetOperation.getParameters().put(ParameterKeyType.CREATE_FROM.name(), modelElt);

          if (GefContext.getOperations().execute(createWidgetOperation).isOK()) {
            modelElt = (ActionComponent)createWidgetOperation.getCreatedWidget();
          }
        }
        // A drawn path becomes the only subpath of the new path element, with rotation and theta
        // reset to 0.
        if (((modelElt instanceof PathModel)) && (creation.getPath() != null) && (!creation.getPath().getElements().isEmpty()))
        {
          List paths = new ArrayList();
          paths.add(creation.getPath());
          ((PathModel)modelElt).setSubPaths(paths);
          ((PathModel)modelElt).setRotation(0.0D);
          theta = Double.valueOf(0.0D);
        }
        creationPolicy.setItem(modelElt);

        Dimension dim = null;
        // The dimension is passed only when both sides are positive, so a click places the item
        // without one.
        if ((bounds.getWidth() > 0.0D) && (bounds.getHeight() > 0.0D)) {
          dim = new Dimension(bounds.getWidth(), 
            bounds.getHeight());
        }
        creationPolicy.setPlacement(new Point(bounds.getX(), bounds.getY()), dim, theta);
        if (creation.getType().equals(CreationModel.CreationModelType.USER_WIDGET)) {
          creationPolicy.setRelative(false);
        }
        operation = createOperation(creationPolicy);
      }
      if (operation != null)
      {
        // A DataMasterWidgetOperation also marks the gesture aborted, so endDrag's later steps run
        // on an aborted handler.
        if (operation instanceof DataMasterWidgetOperation)
        {
          // A DataMasterWidgetOperation also marks the gesture aborted.
          this.aborted = true;
        }

        GefContext.getOperations().executeAll(new ArrayList(Arrays.asList(new Operation[] { operation })));

        // Runs only when the handler's part is still active in a viewer. The properties property
        // is cleared, and the data masters property too for data master widgets.
        if ((((IVisualPart)getAdaptable()).isActive()) && (((IVisualPart)getAdaptable()).getViewer() != null)) {
          GefContext.getInstance().setProperty("show_properties_property", null);
          if (operation instanceof DataMasterWidgetOperation) {
            GefContext.getInstance().setProperty("show_data_masters_property", null);
          }
          CanvasComponentModel created = operation instanceof WidgetCreateOperation ? ((WidgetCreateOperation<?>) operation).getCreatedElement() : null;
          IContentPart part = (IContentPart)((IVisualPart)getAdaptable()).getViewer().getContentPartMap().get(created);
          // A newly created text part goes straight into inline editing when the edit session
          // allows it.
          if (((part instanceof TextPart2)) && 
            (creation.getType() != null) && (TextEditSession.getInstance().canStartEdit(created, creation.getType().equals(CreationModel.CreationModelType.USER_WIDGET))))
          {
            TextEditSession.getInstance().startEdit((TextStylePart)part, new Point2D(0.0D, 0.0D), true);
          }
        }
      }
    }
    return operation;
  }

  protected Operation createOperation(LayoutCreationPolicy creationPolicy)
  {
    // Subclasses can override this to build a different operation from the configured policy.
    return creationPolicy.createHandler();
  }

  @Override
  public IVisualPart getHost()
  {
    return getHostPart();
  }

  /**
   * Screen zones around a center point, with y growing downward: odd indices are left and even are
   * right, 1-2 are upper and 3-4 are lower.
   */
  private static enum Quadrants
  {
    UPPERLEFT(1), UPPERRIGHT(2), LOWERLEFT(3), LOWERRIGHT(4);

    int index;

    private Quadrants(int index) { this.index = index; }


    // Points lying exactly on an axis through the center fall into LOWERLEFT.
    private static int getZone(Point point, Point center)
    {
      if ((point.x < center.x) && (point.y < center.y))
        return UPPERLEFT.index;
      if ((point.x > center.x) && (point.y < center.y))
        return UPPERRIGHT.index;
      if ((point.x > center.x) && (point.y > center.y))
        return LOWERRIGHT.index;
      return LOWERLEFT.index;
    }
  }
}
