/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.operations.ChangeViewportOperation, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.operations;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;

/**
 * Changes the content transform, scroll offsets and size of an {@link InfiniteCanvas}; undo
 * restores the values the canvas had when the operation was made.
 */
public class ChangeViewportOperation extends AbstractOperation implements ITransactionalOperation {

  private final InfiniteCanvas canvas;
  private final AffineTransform initialContentTransform;
  private AffineTransform newContentTransform;
  private final double initialHorizontalScrollOffset;
  private final double initialVerticalScrollOffset;
  private double newHorizontalScrollOffset;
  private double newVerticalScrollOffset;
  private final double initialWidth;
  private final double initialHeight;
  private double newWidth;
  private double newHeight;

  public ChangeViewportOperation(InfiniteCanvas canvas) {
    this(canvas, FX2Geometry.toAffineTransform(canvas.getContentTransform()));
  }

  public ChangeViewportOperation(InfiniteCanvas canvas, AffineTransform newContentTransform) {
    super("Change Viewport");
    this.canvas = canvas;
    this.initialContentTransform = FX2Geometry.toAffineTransform(canvas.getContentTransform());
    this.newContentTransform = newContentTransform.getCopy();
    this.initialHorizontalScrollOffset = canvas.getHorizontalScrollOffset();
    this.initialVerticalScrollOffset = canvas.getVerticalScrollOffset();
    this.newHorizontalScrollOffset = initialHorizontalScrollOffset;
    this.newVerticalScrollOffset = initialVerticalScrollOffset;
    this.initialWidth = canvas.getPrefWidth();
    this.initialHeight = canvas.getPrefHeight();
    this.newWidth = initialWidth;
    this.newHeight = initialHeight;
  }

  public InfiniteCanvas getInfiniteCanvas() {
    return canvas;
  }

  public AffineTransform getInitialContentTransform() {
    return initialContentTransform;
  }

  public AffineTransform getNewContentTransform() {
    return newContentTransform;
  }

  public void setNewContentTransform(AffineTransform transform) {
    this.newContentTransform = transform.getCopy();
  }

  /**
   * Appends the transform to the new content transform.
   */
  public void concatenateToNewContentTransform(AffineTransform transform) {
    newContentTransform.concatenate(transform);
  }

  public double getInitialHorizontalScrollOffset() {
    return initialHorizontalScrollOffset;
  }

  public double getInitialVerticalScrollOffset() {
    return initialVerticalScrollOffset;
  }

  public double getNewHorizontalScrollOffset() {
    return newHorizontalScrollOffset;
  }

  public void setNewHorizontalScrollOffset(double offset) {
    this.newHorizontalScrollOffset = offset;
  }

  public double getNewVerticalScrollOffset() {
    return newVerticalScrollOffset;
  }

  public void setNewVerticalScrollOffset(double offset) {
    this.newVerticalScrollOffset = offset;
  }

  public double getNewWidth() {
    return newWidth;
  }

  public double getNewHeight() {
    return newHeight;
  }

  @Override
  public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    apply(newContentTransform, newHorizontalScrollOffset, newVerticalScrollOffset, newWidth, newHeight);
    return Status.OK_STATUS;
  }

  @Override
  public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    return execute(monitor, info);
  }

  @Override
  public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
    apply(initialContentTransform, initialHorizontalScrollOffset, initialVerticalScrollOffset, initialWidth,
        initialHeight);
    return Status.OK_STATUS;
  }

  private void apply(AffineTransform transform, double hOffset, double vOffset, double width, double height) {
    canvas.setPrefWidth(width);
    canvas.setPrefHeight(height);
    canvas.setContentTransform(Geometry2FX.toFXAffine(transform));
    canvas.setHorizontalScrollOffset(hOffset);
    canvas.setVerticalScrollOffset(vOffset);
  }

  @Override
  public boolean isNoOp() {
    return initialContentTransform.equals(newContentTransform)
        && initialHorizontalScrollOffset == newHorizontalScrollOffset
        && initialVerticalScrollOffset == newVerticalScrollOffset && initialWidth == newWidth
        && initialHeight == newHeight;
  }

}
