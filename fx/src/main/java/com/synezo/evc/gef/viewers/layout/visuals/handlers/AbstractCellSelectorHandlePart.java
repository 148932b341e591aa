package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.sun.javafx.util.Utils;

import javafx.scene.Cursor;
import javafx.scene.ImageCursor;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Shape;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * This class defines the area of a cell that serves to select columns
 * or rows in tables.
 * The area is clipped to a strip of HANDLE_LENGTH along one side of the
 * cell bounds, which are inflated by the margin.
 *
 */
public abstract class AbstractCellSelectorHandlePart extends AnchoredHandlePart<Region> implements
    ViewerAdaptable, CursorProvider {

  public enum CellSelectorHandleType {
    ROWS, COLUMNS
  }

  /**
   * Columns or rows.
   */
  protected CellSelectorHandleType handleType;

  /**
   * Let the handle be 10px long.
   */
  private static final int HANDLE_LENGTH = 10;
  /**
   * The margin is 5px.
   */
  private static final int HANDLE_MARGIN = 5;

  private static Cursor[] cursors;

  protected Provider<? extends IGeometry> geometryProvider;

  private IContentPart<? extends Node> contentPart;

  /**
   * Cached transform used for converting scene geometries to the local
   * coordinate system of the visual's parent.
   */
  private AffineTransform sceneToLocalTransform;

  @Override
  protected Region doCreateVisual() {
    final Region region = new Region();
    installFocusHandler(region);
    return region;
  }

  @Override
  public Cursor getCursor(ToolType tool) {
    // Only the selection tools show the row or column cursor; other tools keep their own.
    if (tool.equals(ToolType.SELECTION_TOOL)
        || tool.equals(ToolType.ONLY_SELECTION_TOOL) || tool.equals(ToolType.DIRECT_SELECTION_TOOL)) {
      return cursorForType(handleType);
    } else {
      return tool.getCursor();
    }
  }

  private static void initCursors() {
    // Index i holds the image rotated by i*45 degrees. The array is built once on first use and
    // shared by all instances.
    cursors = new ImageCursor[8];
    Image rowHandleImage;
    if (Utils.isMac()) {
      rowHandleImage =
          GefContext.getInstance().getImageByKey("cursors/Cur_table_select_col@2x.png");
    } else {
      rowHandleImage =
          GefContext.getInstance().getImageByKey("cursors/Cur_table_select_col_win@2x.png");
    }
    ImageView handleView = new ImageView(rowHandleImage);
    SnapshotParameters params = new SnapshotParameters();
    params.setFill(Color.TRANSPARENT);
    // The image corresponds to each 45 degrees (360 / 8)
    int angle = 0;
    for (int i = 0; i < 8; i += 1) {
      handleView.setRotate(angle);
      Image rotHandleImage = handleView.snapshot(params, null);
      // The hotspot is the centre of each rotated snapshot. Diagonal rotations make the snapshot
      // larger, so the centre is computed per image.
      cursors[i] = new ImageCursor(rotHandleImage, rotHandleImage.getWidth() / 2,
          rotHandleImage.getHeight() / 2);
      angle += 45;
    }
  }

  /**
   * Picks the first step i with angle <= i*45. For example, 0 gives 0, 30 gives 1, 45 gives 1, and
   * 200 gives 5. Angles above 315, such as 350, match no step and keep index 0. Expects angles in
   * [0, 360).
   */
  public static Cursor cursorForAngle(double angle, CellSelectorHandleType handleType) {
    if (cursors == null) {
      initCursors();
    }
    Cursor cursor = cursors[0];
    int index = 0;
    double error = 0;
    for (int i = 0; i < 8; i += 1) {
      if (angle <= error) {
        index = i;
        cursor = cursors[i];
        break;
      }
      error += 45.0;
    }
    if (handleType.equals(CellSelectorHandleType.ROWS)) {
      // ROWS shifts back two steps (90 degrees), wrapping around. Index 0 becomes 6, and index 1
      // becomes 7.
      int correction = index - 2;
      // Java's % keeps the sign of the dividend, so a negative remainder needs +8.
      correction %= 8;
      if (correction < 0) {
        correction += 8;
      }
      cursor = cursors[correction];
    }
    return cursor;
  }

  /**
   * Cached on first call and never reset, so it keeps the parent transform from that moment. The
   * visual must have a parent.
   */
  public AffineTransform getSceneToLocalTransform() {
    if (sceneToLocalTransform == null) {
      sceneToLocalTransform = NodeUtils.getSceneToLocalTx(getVisual().getParent());
    }
    return sceneToLocalTransform;
  }

  protected Cursor cursorForType(CellSelectorHandleType handleType) {
    // The cursor follows the table's rotation. Without a provider or geometry, the 0-degree cursor
    // is used.
    if (geometryProvider != null && geometryProvider.get() != null) {
      // rotation angle (with respect to the table as it's in the world)
      double angle = GeometryUtils.getRotationAngle(NodeUtils.sceneToLocal(getVisual().getParent(), geometryProvider.get()));
      // Maps negative angles into the range cursorForAngle expects; for example, -90 becomes 270.
      if (angle < 0) {
        angle = angle + 360.0;
      }
      return cursorForAngle(angle, handleType);
    } else {
      // handle rotated to zero
      return cursorForAngle(0.0, handleType);
    }
  }

  @Override
  protected void doRefreshVisual(Region visual) {
    if (geometryProvider == null) {
      return;
    }
    IGeometry localGeometry = NodeUtils.sceneToLocal(getVisual().getParent(), geometryProvider.get());
    double currAngle = GeometryUtils.getRotationAngle(localGeometry);
    double angleInRad = currAngle * Math.PI / 180d;
    Point center = localGeometry.getBounds().getCenter();
    AffineTransform transform = new AffineTransform();
    // Undo the cell's rotation around its centre so the bounds are axis-aligned. The rotation is
    // applied again to the visual at the end.
    transform = transform.rotate(-angleInRad, center.x, center.y);
    IGeometry childRectangle = localGeometry.getTransformed(transform);
    Rectangle bounds = childRectangle.getBounds();
    // Adds 15 on every side. For example, a 100x40 cell gives 130x70 bounds.
    bounds = bounds.expand(HANDLE_MARGIN * 3, HANDLE_MARGIN * 3);
    javafx.scene.shape.Rectangle r1 = new javafx.scene.shape.Rectangle(0, 0, bounds.getWidth(), bounds.getHeight());
    // handle strip
    javafx.scene.shape.Rectangle r2 = new javafx.scene.shape.Rectangle(0, 0, bounds.getWidth(), bounds.getHeight());
    // restrict the strip to the side given by the handle type
    if (handleType.equals(CellSelectorHandleType.COLUMNS)) {
      // The top strip is 10 high, starting at x=15, with width W-30. For W=130 it spans 15..115,
      // exactly the unexpanded cell width.
      r2.setHeight(HANDLE_LENGTH);
      r2.setWidth(r2.getWidth() - HANDLE_MARGIN * 4 - HANDLE_LENGTH);
      r2.setX(HANDLE_MARGIN * 3);
    } else if (handleType.equals(CellSelectorHandleType.ROWS)) {
      // The left strip is 10 wide, starting at y=15, with height H-30, matching the unexpanded
      // cell height.
      r2.setWidth(HANDLE_LENGTH);
      r2.setHeight(r2.getHeight() - HANDLE_MARGIN * 4 - HANDLE_LENGTH);
      r2.setY(HANDLE_MARGIN * 3);
    }
    // place the visual such that the bounds of its
    // contents match the group offset in the local
    // coordinate system of the anchorage.
    visual.relocate(bounds.getX(), bounds.getY());
    // the width of the visual is set to the width
    // of the bounds of the anchorage
    visual.setPrefSize(bounds.getWidth(), bounds.getHeight());
    // Clips the region to the strip. handleType must be set before a refresh or equals throws.
    Shape r3 = Shape.intersect(r1, r2);
    visual.setClip(r3);
    // rotation
    visual.setRotate(angleInRad * 180d / Math.PI);
  }

  public CellSelectorHandleType getHandleType() {
    return handleType;
  }

  public void setHandleType(CellSelectorHandleType handleType) {
    this.handleType = handleType;
  }

  public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
    this.geometryProvider = geometryProvider;
  }

  public void setContentPart(IContentPart<? extends Node> contentPart) {
    this.contentPart = contentPart;
  }

  public IContentPart<? extends Node> getContentPart() {
    return contentPart;
  }
}
