/*
 * Extends GEF's infinite canvas so that overlays can cover the working area while it scrolls and
 * zooms. A margin lowers the minimum of both the content bounds and the scrollable bounds. Two
 * overlay groups each hold a region whose layout position follows the scroll bar values, and an
 * optional covering region is held here and sized by its own listeners. updateScrollBars picks bar
 * visibility from the content bounds and the bar policies, then sets ranges and increments;
 * meanwhile setLayersSuspended detaches the linked regions and halts the covering region.
 * setContentTransform and fitToView change zoom and translation, then rebuild the bars once.
 */
package com.synezo.evc.gef.viewers.layout;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Region;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;

import org.eclipse.gef.fx.nodes.InfiniteCanvas;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;

/**
 * This class is a canvas type of the pan-zoom based ones provided by GEF.
 * This type has the feature of completely overlaying and covering the working area.
 * <p>
 * Based on:
 * {@link org.eclipse.gef.fx.nodes.InfiniteCanvas}
 */
public class CoveringScrollCanvas extends InfiniteCanvas {

    public static final String COVERING_KEY = "covering";
    public static final String COVERING_OFFSET_KEY = "covering_region_position_offset";
    public static final double DEFAULT_MARGIN = 35;
    private double tolerance = 0.0002;
    /**
     * Subtracted from the minimum x and y of the content and scrollable bounds, which widens the
     * scroll range by this amount at the left and top; it stays 0 until setMargin is called.
     */
    protected double margin;
    private Group firstGroup;
    private Group secondGroup;
    private BooleanProperty pausedBacking = new SimpleBooleanProperty();
    private ScrollLinkedRegion firstLayer;
    private ScrollLinkedRegion secondLayer;
    private CoveringRegion coveringRegion;
    /**
     * Guards setCoveringVisible against being re-entered from listeners fired by the visibility
     * change.
     */
    private boolean coveringBusy = false;
    private GridBackground grid;

    /**
     * Creates a new {@link CoveringScrollCanvas}.
     */
    public CoveringScrollCanvas() {
        margin = 0;
        firstGroup = new Group();
        secondGroup = new Group();

        // Only the first group lets mouse events pass through; the second group itself is not made
        // transparent.
        firstGroup.setMouseTransparent(true);

        firstLayer = new ScrollLinkedRegion(this);
        secondLayer = new ScrollLinkedRegion(this);
        firstGroup.getChildren().add(firstLayer);
        secondGroup.getChildren().add(secondLayer);

        getScrolledOverlayGroup().getChildren().addAll(firstGroup, secondGroup);

        // disable grid
        hideGrid();
    }

    /**
     * The dot grid over the content, filling this canvas; created and put right above the scrolled
     * content (under the overlays and scroll bars) on first access.
     */
    public GridBackground getGrid() {
        if (grid == null) {
            grid = new GridBackground();
            getChildren().add(1, grid);
        }
        return grid;
    }

    public boolean hasGrid() {
        return grid != null;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (grid != null) {
            // Run after the base layout on each pass so that the grid spans the whole canvas area.
            grid.resizeRelocate(0, 0, getWidth(), getHeight());
        }
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }

    public double getMargin() {
        return margin;
    }

    public CoveringRegion getCoveringRegion() {
        return coveringRegion;
    }

    public void setCoveringRegion(CoveringRegion coveringRegion) {
        this.coveringRegion = coveringRegion;
    }

    /**
     * Visible and managed are switched together, so a hidden region also stops taking part in
     * layout.
     */
    public void setCoveringVisible(boolean visible) {
        if (coveringBusy) {
            return;
        }
        coveringBusy = true;
        if (coveringRegion != null) {
            coveringRegion.setVisible(visible);
            coveringRegion.setManaged(visible);
        }
        coveringBusy = false;
    }

    /**
     * Hides the covering region during the layout so its own size does not enlarge the parent's
     * bounds. Afterwards it ends visible and managed, whatever its state was before. The bounds
     * are rebuilt through GEF geometry, giving a new Bounds object.
     */
    public Bounds measureLocalBounds(Parent parent) {
        if (coveringRegion != null) {
            coveringRegion.setVisible(false);
            coveringRegion.setManaged(false);
        }
        parent.layout();
        Bounds content = Geometry2FX.toFXBounds(FX2Geometry.toRectangle(parent.getBoundsInLocal()));
        if (coveringRegion != null) {
            coveringRegion.setVisible(true);
            coveringRegion.setManaged(true);
        }
        return content;
    }

    public double getContentScale() {
        // Only the x scale is read; CoveringRegion divides both its width and its height by this
        // value.
        return FX2Geometry.toAffineTransform(getContentTransform()).getScaleX();
    }

    @Override
    protected double[] computeScrollableBoundsInLocal() {
        // Bounds arrays hold minX, minY, maxX, maxY; with margin 35 and content starting at 0, the
        // minima become -35, so the view can scroll that far past the top-left edge.
        double[] ret = super.computeScrollableBoundsInLocal();
        ret[0] -= margin;
        ret[1] -= margin;
        return ret;
    }

    @Override
    protected double[] computeContentBoundsInLocal() {
        double[] ret = super.computeContentBoundsInLocal();
        ret[0] -= margin;
        ret[1] -= margin;
        return ret;
    }

    public Group getFirstGroup() {
        return firstGroup;
    }

    public Group getSecondGroup() {
        return secondGroup;
    }

    /**
     * Delegates to the base class; the linked regions use it to turn a scroll bar value into a
     * translation.
     */
    @Override
    public double computeTx(double scrollXOffset) {
        return super.computeTx(scrollXOffset);
    }

    @Override
    public double computeTy(double scrollYOffset) {
        return super.computeTy(scrollYOffset);
    }

    /**
     * Works in this canvas's local coordinates, and only on the axes where the node fits in the
     * view. A node above or left of the view is brought in to land margin pixels inside the edge:
     * minY -20 with margin 10 raises the vertical offset by 30. A node past the bottom or right
     * edge is moved just far enough for its edge to meet the view's edge, with no margin.
     */
    public void scrollNodeIntoView(Node node, int margin) {
        Bounds localBounds = node.getBoundsInLocal();
        Bounds sceneBounds = node.localToScene(localBounds);
        Bounds parentBounds = sceneToLocal(sceneBounds);
        if (parentBounds.getHeight() <= getHeight()) {
            if (parentBounds.getMinY() < 0) {
                setVerticalScrollOffset(getVerticalScrollOffset() - parentBounds.getMinY() + margin);
            } else if (parentBounds.getMaxY() > getHeight()) {
                setVerticalScrollOffset(getVerticalScrollOffset() + getHeight() - parentBounds.getMaxY());
            }
        }
        if (parentBounds.getWidth() <= getWidth()) {
            if (parentBounds.getMinX() < 0) {
                setHorizontalScrollOffset(getHorizontalScrollOffset() - parentBounds.getMinX() + margin);
            } else if (parentBounds.getMaxX() > getWidth()) {
                setHorizontalScrollOffset(getHorizontalScrollOffset() + getWidth() - parentBounds.getMaxX());
            }
        }
    }

    @Override
    protected void updateScrollBars() {
        ScrollBar hBar = getHorizontalScrollBar();
        ScrollBar vBar = getVerticalScrollBar();
        // No recalculation while the user drags a bar, so its range does not change under the
        // pointer.
        if (hBar.isPressed() || vBar.isPressed()) {
            return;
        }
        double[] bounds = computeContentBoundsInLocal();
        // Detaches the linked regions' listeners and halts the covering region while visibility
        // and ranges change, so neither reacts to intermediate values.
        setLayersSuspended(true);

        ScrollPane.ScrollBarPolicy hbPolicy = getHorizontalScrollBarPolicy();
        // A bar is needed when the content reaches more than 0.01 beyond either edge of the view
        // on its axis; ALWAYS shows it regardless, and NEVER falls to the hiding branch.
        boolean viewMoved = bounds[0] < -0.01 || bounds[2] > getWidth() + 0.01;

        if (hbPolicy.equals(ScrollPane.ScrollBarPolicy.ALWAYS)
                || (hbPolicy.equals(ScrollPane.ScrollBarPolicy.AS_NEEDED) && viewMoved)) {
            hBar.setVisible(true);
        } else {
            hBar.setVisible(false);
        }

        ScrollPane.ScrollBarPolicy vbPolicy = getVerticalScrollBarPolicy();
        viewMoved = bounds[1] < -0.01 || bounds[3] > getHeight() + 0.01;

        if (vbPolicy.equals(ScrollPane.ScrollBarPolicy.ALWAYS)
                || (vbPolicy.equals(ScrollPane.ScrollBarPolicy.AS_NEEDED) && viewMoved)) {
            vBar.setVisible(true);
        } else {
            vBar.setVisible(false);
        }
        bounds = computeScrollableBoundsInLocal();

        // The visible amount is the view size; a track click moves half a view and an arrow a
        // tenth, so a 600 wide view gives 300 and 60.
        hBar.setMin(bounds[0]);
        hBar.setMax(bounds[2]);
        hBar.setVisibleAmount(getWidth());
        hBar.setBlockIncrement(getWidth() / 2.0d);
        hBar.setUnitIncrement(getWidth() / 10.0d);

        vBar.setMin(bounds[1]);
        vBar.setMax(bounds[3]);
        vBar.setVisibleAmount(getHeight());
        vBar.setBlockIncrement(getHeight() / 2.0d);
        vBar.setUnitIncrement(getHeight() / 10.0d);

        super.updateScrollBars();

        setLayersSuspended(false);
        // The regions' visibility listeners were detached while the bars changed, so the reset
        // they would have made is done here by hand.
        if (firstLayer != null && secondLayer != null) {
            // A hidden bar means no scrolling on that axis, so the layer offset is reset to 0.
            if (!hBar.isVisible()) {
                firstLayer.setLayoutX(0);
                secondLayer.setLayoutX(0);
            }
            if (!vBar.isVisible()) {
                firstLayer.setLayoutY(0);
                secondLayer.setLayoutY(0);
            }
        }
    }

    /**
     * Calls must alternate between true and false: JavaFX keeps duplicate listeners, so two
     * resumes in a row would attach each region's listeners twice.
     */
    public void setLayersSuspended(boolean suspended) {
        if (secondLayer != null && firstLayer != null) {
            if (suspended) {
                secondLayer.removeScrollListeners(this);
                firstLayer.removeScrollListeners(this);
            } else {
                secondLayer.addScrollListeners(this);
                firstLayer.addScrollListeners(this);
            }
        }
        if (coveringRegion != null) {
            coveringRegion.setUpdating(suspended);
        }
    }

    /**
     * Runs only the base class update, skipping this class's visibility, range and layer handling.
     */
    public void refreshScrollBars() {
        super.updateScrollBars();
    }

    public final void setPaused(boolean isPaused) {
        pausedProperty().set(isPaused);
    }

    public final boolean isPaused() {
        return pausedBacking == null ? false : pausedBacking.get();
    }

    public final BooleanProperty pausedProperty() {
        return pausedBacking;
    }

    /**
     * The base class's bounds-change handler is removed for the duration, so the transform change
     * does not trigger its own scroll bar update. Instead the bars are rebuilt once here, and only
     * when at least one of the six matrix values differs. The values are copied into the existing
     * transform, so source itself is not kept.
     */
    public void setContentTransform(Affine source) {
        Affine curTransform = getContentTransform();
        unregisterUpdateScrollBarsOnBoundsChanges();
        boolean updated = false;
        if (curTransform.getMxx() != source.getMxx()) {
            updated = true;
        }
        if (curTransform.getMxy() != source.getMxy()) {
            updated = true;
        }
        if (curTransform.getMyx() != source.getMyx()) {
            updated = true;
        }
        if (curTransform.getMyy() != source.getMyy()) {
            updated = true;
        }
        if (curTransform.getTx() != source.getTx()) {
            updated = true;
        }
        if (curTransform.getTy() != source.getTy()) {
            updated = true;
        }
        if (updated) {
            curTransform.setToTransform(
                    source.getMxx(),
                    source.getMxy(),
                    source.getTx(),
                    source.getMyx(),
                    source.getMyy(),
                    source.getTy());
            updateScrollBars();
        }
        registerUpdateScrollBarsOnBoundsChanges();
    }

    /**
     * Keeps its layout offset at the negative of the translation computed for the current bar
     * value; while a bar is hidden, its offset on that axis is held at 0.
     */
    private class ScrollLinkedRegion extends Region {

        private ChangeListener<? super Number> horizontalOffsetListener = (obs, old, value) -> {
            if (getHorizontalScrollBar().isVisible()) {
                // Ignored while the bar is hidden, where the offset stays at the 0 set by the
                // visibility listener.
                setLayoutX(-computeTx(value.doubleValue()));
            }
        };
        private ChangeListener<? super Number> verticalOffsetListener = (obs, old, value) -> {
            if (getVerticalScrollBar().isVisible()) {
                setLayoutY(-computeTy(value.doubleValue()));
            }
        };
        private ChangeListener<Boolean> horizontalVisibleListener = (obs, old, value) -> {
                if (!value) {
                    setLayoutX(0);
                }
        };
        private ChangeListener<Boolean> verticalVisibleListener = (obs, old, value) -> {
                if (!value) {
                    setLayoutY(0);
                }
        };

        public ScrollLinkedRegion(CoveringScrollCanvas target) {
            setMouseTransparent(true);
            // Listeners are attached at construction, so each region starts linked to the canvas's
            // bars.
            addScrollListeners(target);
        }

        private void addScrollListeners(CoveringScrollCanvas target) {
            target.getHorizontalScrollBar().valueProperty().addListener(horizontalOffsetListener);
            target.getHorizontalScrollBar().visibleProperty().addListener(horizontalVisibleListener);
            target.getVerticalScrollBar().valueProperty().addListener(verticalOffsetListener);
            target.getVerticalScrollBar().visibleProperty().addListener(verticalVisibleListener);
        }

        public void removeScrollListeners(CoveringScrollCanvas target) {
            target.getHorizontalScrollBar().valueProperty().removeListener(horizontalOffsetListener);
            target.getHorizontalScrollBar().visibleProperty().removeListener(horizontalVisibleListener);
            target.getVerticalScrollBar().valueProperty().removeListener(verticalOffsetListener);
            target.getVerticalScrollBar().visibleProperty().removeListener(verticalVisibleListener);
        }
    }

    /**
     * Transforms the content group of the canvas in a way that makes it visible
     * in its entirety, keeping the given padding free on each side of the view.
     */
    public Affine fitToView(double padding) {
        // Works on a copy, so the canvas transform changes only through setContentTransform at the
        // end; the content bounds below are unscaled, in the content group's local space.
        Affine contentTransform = getContentTransform().clone();
        double currentContentScale = getContentScale();

        double referenceWidth = getWidth() - 2 * padding;
        double referenceHeight = getHeight() - 2 * padding;
        Bounds contentBounds = getContentGroup().getBoundsInLocal();
        double contentWidth = contentBounds.getWidth();
        double contentHeight = contentBounds.getHeight();
        double horizontalDiff = referenceWidth - contentWidth;
        double verticalDiff = referenceHeight - contentHeight;

        // If any dimension of bounds is bigger than reference bounds
        // change scale so whole bounds width or height could be displayed
        double calculatedScale;
        // Content that does not fit is scaled down to the tighter axis. For example, a 210x110
        // view gives 200x100; 400x100 content gives min(0.5, 1.0) = 0.5. If the view is smaller
        // than twice padding, the reference size is negative and this branch is always taken.
        // Math.abs keeps the ratio positive.
        if (horizontalDiff < 0 || verticalDiff < 0) {
            calculatedScale = 1d / currentContentScale
                    * Math.min(Math.abs(referenceWidth / contentWidth),
                            Math.abs(referenceHeight / contentHeight));
            // Never zooms below an overall scale of 0.05: if fitting would need 0.01 at scale 1,
            // the factor becomes 0.05.
            if (currentContentScale * calculatedScale < .05) {
                calculatedScale = .05 / currentContentScale;
            }
            contentTransform.append(Transform.scale(calculatedScale, calculatedScale));
            currentContentScale *= calculatedScale;
        } else {
            // Content that fits is shown at scale 1 rather than enlarged; appending 1 / current
            // undoes the current zoom.
            calculatedScale = 1d / currentContentScale;
            contentTransform.append(Transform.scale(calculatedScale, calculatedScale));
            currentContentScale = 1d;
        }
        double visualMidX = padding + referenceWidth / 2d;
        double visualMidY = padding + referenceHeight / 2d;
        double contentMidX = contentWidth / 2d + contentBounds.getMinX();
        double contentMidY = contentHeight / 2d + contentBounds.getMinY();
        // The translation is replaced so that the scaled content centre lands on the centre of the
        // padded area. With padding 10 and a 210x110 view, the centre is (110, 60). Content 400
        // wide from x 0 at scale 0.5 has its middle at 200, so tx = 110 - 200 * 0.5 = 10.
        contentTransform.setTx(visualMidX - contentMidX * currentContentScale);
        contentTransform.setTy(visualMidY - contentMidY * currentContentScale);
        setContentTransform(contentTransform);

        // Returns the applied copy; later changes to it do not reach the canvas, because
        // setContentTransform copies its values.
        return contentTransform;
    }
}
