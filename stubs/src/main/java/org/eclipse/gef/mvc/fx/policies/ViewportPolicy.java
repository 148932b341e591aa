/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.policies.ViewportPolicy, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.policies;

import javafx.geometry.Point2D;
import javafx.scene.Node;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.mvc.fx.operations.ChangeViewportOperation;
import org.eclipse.gef.mvc.fx.operations.ITransactionalOperation;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Zooms and scrolls the viewer's canvas. Between {@link #init()} and {@link #commit()} the changes
 * are applied at once and collected in one viewport operation, which commit hands out for the
 * domain to execute (and so make undoable).
 */
public class ViewportPolicy extends IAdaptable.Bound.Impl<IVisualPart<? extends Node>> {

  private ITransactionalOperation operation;
  private boolean initialized;

  public IVisualPart<? extends Node> getHost() {
    return getAdaptable();
  }

  protected InfiniteCanvas getCanvas() {
    return (InfiniteCanvas) getHost().getRoot().getViewer().getCanvas();
  }

  public void init() {
    operation = createOperation();
    initialized = true;
  }

  protected ITransactionalOperation createOperation() {
    return new ChangeViewportOperation(getCanvas());
  }

  protected ITransactionalOperation getOperation() {
    return operation;
  }

  protected void checkInitialized() {
    if (!initialized) {
      throw new IllegalStateException("Not yet initialized!");
    }
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Ends the interaction: returns the collected operation, or null when it changes nothing.
   */
  public ITransactionalOperation commit() {
    checkInitialized();
    ITransactionalOperation committed = operation;
    operation = null;
    initialized = false;
    return committed == null || committed.isNoOp() ? null : committed;
  }

  /**
   * Ends the interaction and restores the canvas.
   */
  public void rollback() {
    checkInitialized();
    try {
      operation.undo(null, null);
    } catch (ExecutionException e) {
      throw new IllegalStateException(e);
    }
    operation = null;
    initialized = false;
  }

  protected void locallyExecuteOperation() {
    execute(getOperation());
  }

  private static void execute(ITransactionalOperation operation) {
    try {
      operation.execute(null, null);
    } catch (ExecutionException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The operation that zoom and scroll change.
   */
  protected ChangeViewportOperation getChangeViewportOperation() {
    return (ChangeViewportOperation) getOperation();
  }

  /**
   * Scales the content by the factor about the given scene point; relative to the zoom so far in
   * this interaction, or to the zoom at its start.
   */
  public void zoom(boolean relative, boolean discretize, double factor, double sceneX, double sceneY) {
    checkInitialized();
    ChangeViewportOperation op = getChangeViewportOperation();
    Point2D pivot = getCanvas().getContentGroup().sceneToLocal(sceneX, sceneY);
    AffineTransform step = new AffineTransform().translate(pivot.getX(), pivot.getY()).scale(factor, factor)
        .translate(-pivot.getX(), -pivot.getY());
    if (relative) {
      op.concatenateToNewContentTransform(step);
    } else {
      op.setNewContentTransform(op.getInitialContentTransform().getCopy().concatenate(step));
    }
    execute(op);
  }

  /**
   * Sets the scale of the new content transform to the given zoom, keeping its translation.
   */
  public void setZoom(double zoom) {
    checkInitialized();
    ChangeViewportOperation op = getChangeViewportOperation();
    AffineTransform t = op.getNewContentTransform();
    double factor = zoom / t.getScaleX();
    op.setNewContentTransform(new AffineTransform(t.getM00() * factor, t.getM10() * factor, t.getM01() * factor,
        t.getM11() * factor, t.getTranslateX(), t.getTranslateY()));
    execute(op);
  }

  /**
   * Scrolls by the given amounts; relative to the scrolling so far in this interaction, or to the
   * scroll offsets at its start.
   */
  public void scroll(boolean relative, double deltaX, double deltaY) {
    checkInitialized();
    ChangeViewportOperation op = getChangeViewportOperation();
    double baseX = relative ? op.getNewHorizontalScrollOffset() : op.getInitialHorizontalScrollOffset();
    double baseY = relative ? op.getNewVerticalScrollOffset() : op.getInitialVerticalScrollOffset();
    op.setNewHorizontalScrollOffset(baseX + deltaX);
    op.setNewVerticalScrollOffset(baseY + deltaY);
    execute(op);
  }
}
