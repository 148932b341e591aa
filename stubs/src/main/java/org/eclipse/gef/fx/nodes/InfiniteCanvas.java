/*
 * Stand-in for the GEF 5 type org.eclipse.gef.fx.nodes.InfiniteCanvas, with the members this project calls.
 */
package org.eclipse.gef.fx.nodes;

import javafx.beans.InvalidationListener;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.Region;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Affine;

/**
 * A scrollable, zoomable canvas. The content group is transformed by the content transform and
 * then translated by the scroll offsets; the scrolled underlay and overlay groups follow the scroll
 * offsets only, the overlay group stays fixed. The scroll bars span the content bounds together
 * with the viewport; a set preferred width limits the horizontal one, and other nodes in the scroll
 * bar group get their preferred size.
 */
public class InfiniteCanvas extends Region {

  private final Affine contentTransform = new Affine();
  private final Group contentGroup = new Group();
  private final Group scrolledUnderlayGroup = new Group();
  private final Group scrolledOverlayGroup = new Group();
  private final Group scrolledPane = new Group(scrolledUnderlayGroup, contentGroup, scrolledOverlayGroup);
  private final Group overlayGroup = new Group();
  private final ScrollBar horizontalScrollBar = new ScrollBar();
  private final ScrollBar verticalScrollBar = new ScrollBar();
  private final Group scrollBarGroup = new Group(horizontalScrollBar, verticalScrollBar);
  private final DoubleProperty horizontalScrollOffset = new SimpleDoubleProperty(0);
  private final DoubleProperty verticalScrollOffset = new SimpleDoubleProperty(0);
  private final InvalidationListener updateScrollBarsListener = o -> updateScrollBars();
  private boolean updatingScrollBars;

  public InfiniteCanvas() {
    contentGroup.getTransforms().add(contentTransform);
    scrolledPane.translateXProperty().bind(horizontalScrollOffset);
    scrolledPane.translateYProperty().bind(verticalScrollOffset);
    scrolledPane.setAutoSizeChildren(false);
    verticalScrollBar.setOrientation(Orientation.VERTICAL);
    scrollBarGroup.setAutoSizeChildren(false);
    getChildren().addAll(scrolledPane, overlayGroup, scrollBarGroup);
    Rectangle clip = new Rectangle();
    clip.widthProperty().bind(widthProperty());
    clip.heightProperty().bind(heightProperty());
    setClip(clip);
    horizontalScrollBar.valueProperty().addListener((o, oldValue, newValue) -> {
      if (!updatingScrollBars) {
        setHorizontalScrollOffset(computeTx(newValue.doubleValue()));
      }
    });
    verticalScrollBar.valueProperty().addListener((o, oldValue, newValue) -> {
      if (!updatingScrollBars) {
        setVerticalScrollOffset(computeTy(newValue.doubleValue()));
      }
    });
    horizontalScrollOffset.addListener(updateScrollBarsListener);
    verticalScrollOffset.addListener(updateScrollBarsListener);
    widthProperty().addListener(updateScrollBarsListener);
    heightProperty().addListener(updateScrollBarsListener);
    registerUpdateScrollBarsOnBoundsChanges();
  }

  public Group getContentGroup() {
    return contentGroup;
  }

  public Affine getContentTransform() {
    return contentTransform;
  }

  public void setContentTransform(Affine transform) {
    contentTransform.setToTransform(transform);
    updateScrollBars();
  }

  public Group getScrolledOverlayGroup() {
    return scrolledOverlayGroup;
  }

  public Group getOverlayGroup() {
    return overlayGroup;
  }

  /**
   * The group over the content that holds the scroll bars; they are laid out in this canvas's
   * coordinates.
   */
  public Group getScrollBarGroup() {
    return scrollBarGroup;
  }

  public ScrollBar getHorizontalScrollBar() {
    return horizontalScrollBar;
  }

  public ScrollBar getVerticalScrollBar() {
    return verticalScrollBar;
  }

  /**
   * The canvas shows each scroll bar when the content extends beyond the viewport.
   */
  public ScrollBarPolicy getHorizontalScrollBarPolicy() {
    return ScrollBarPolicy.AS_NEEDED;
  }

  public ScrollBarPolicy getVerticalScrollBarPolicy() {
    return ScrollBarPolicy.AS_NEEDED;
  }

  public double getHorizontalScrollOffset() {
    return horizontalScrollOffset.get();
  }

  public void setHorizontalScrollOffset(double offset) {
    horizontalScrollOffset.set(offset);
  }

  public DoubleProperty horizontalScrollOffsetProperty() {
    return horizontalScrollOffset;
  }

  public double getVerticalScrollOffset() {
    return verticalScrollOffset.get();
  }

  public void setVerticalScrollOffset(double offset) {
    verticalScrollOffset.set(offset);
  }

  public DoubleProperty verticalScrollOffsetProperty() {
    return verticalScrollOffset;
  }

  /**
   * Hides the background grid; this canvas draws none, so there is nothing to hide.
   */
  public void hideGrid() {
  }

  /**
   * The bounds of the content group in the coordinates of this canvas.
   */
  public Bounds getContentBounds() {
    return scrolledPane.localToParent(contentGroup.getBoundsInParent());
  }

  /**
   * The content bounds as min x, min y, max x, max y in this canvas's coordinates.
   */
  protected double[] computeContentBoundsInLocal() {
    Bounds b = getContentBounds();
    if (b.isEmpty()) {
      return new double[] { 0, 0, 0, 0 };
    }
    return new double[] { b.getMinX(), b.getMinY(), b.getMaxX(), b.getMaxY() };
  }

  /**
   * The content bounds together with the viewport, as min x, min y, max x, max y.
   */
  protected double[] computeScrollableBoundsInLocal() {
    double[] c = computeContentBoundsInLocal();
    return new double[] { Math.min(0, c[0]), Math.min(0, c[1]), Math.max(getWidth(), c[2]),
        Math.max(getHeight(), c[3]) };
  }

  /**
   * The horizontal scroll offset for a horizontal scroll bar value: the bar value is the distance
   * scrolled to the right.
   */
  public double computeTx(double scrollXOffset) {
    return -scrollXOffset;
  }

  public double computeTy(double scrollYOffset) {
    return -scrollYOffset;
  }

  protected void updateScrollBars() {
    if (updatingScrollBars) {
      return;
    }
    updatingScrollBars = true;
    try {
      double[] s = computeScrollableBoundsInLocal();
      // in unscrolled coordinates
      double minX = s[0] - getHorizontalScrollOffset();
      double maxX = s[2] - getHorizontalScrollOffset() - getWidth();
      double minY = s[1] - getVerticalScrollOffset();
      double maxY = s[3] - getVerticalScrollOffset() - getHeight();
      configure(horizontalScrollBar, minX, maxX, getWidth(), -getHorizontalScrollOffset(), getHorizontalScrollBarPolicy());
      configure(verticalScrollBar, minY, maxY, getHeight(), -getVerticalScrollOffset(), getVerticalScrollBarPolicy());
    } finally {
      updatingScrollBars = false;
    }
  }

  private static void configure(ScrollBar bar, double min, double max, double visible, double value, ScrollBarPolicy policy) {
    bar.setMin(min);
    bar.setMax(Math.max(min, max));
    bar.setVisibleAmount(visible);
    bar.setValue(Math.max(bar.getMin(), Math.min(bar.getMax(), value)));
    bar.setVisible(policy == ScrollBarPolicy.ALWAYS || policy == ScrollBarPolicy.AS_NEEDED && max - min > 0.5);
  }

  protected void registerUpdateScrollBarsOnBoundsChanges() {
    contentGroup.boundsInParentProperty().addListener(updateScrollBarsListener);
    contentTransform.setOnTransformChanged(e -> updateScrollBars());
  }

  protected void unregisterUpdateScrollBarsOnBoundsChanges() {
    contentGroup.boundsInParentProperty().removeListener(updateScrollBarsListener);
    contentTransform.setOnTransformChanged(null);
  }

  @Override
  protected void layoutChildren() {
    double w = getWidth();
    double h = getHeight();
    double barH = horizontalScrollBar.prefHeight(-1);
    double barW = verticalScrollBar.prefWidth(-1);
    double hBarWidth = w - (verticalScrollBar.isVisible() ? barW : 0);
    if (horizontalScrollBar.getPrefWidth() != USE_COMPUTED_SIZE) {
      hBarWidth = Math.min(hBarWidth, horizontalScrollBar.getPrefWidth());
    }
    horizontalScrollBar.resizeRelocate(0, h - barH, hBarWidth, barH);
    verticalScrollBar.resizeRelocate(w - barW, 0, barW, h - (horizontalScrollBar.isVisible() ? barH : 0));
    for (Node child : scrollBarGroup.getChildren()) {
      if (child != horizontalScrollBar && child != verticalScrollBar) {
        child.autosize();
      }
    }
  }

  @Override
  protected double computePrefWidth(double height) {
    return 0;
  }

  @Override
  protected double computePrefHeight(double width) {
    return 0;
  }
}
