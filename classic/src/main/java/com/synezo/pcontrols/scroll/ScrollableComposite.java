package com.synezo.pcontrols.scroll;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Base for composites whose contents are scrolled with a horizontal and a
 * vertical PScrollBar.
 */
public abstract class ScrollableComposite extends PComposite implements WheelTarget {

    /** The primary horizontal PScrollBar */
    private PScrollBar horizontalBar;
    /** The primary vertical PScrollBar */
    private PScrollBar verticalBar;
    /** The PComposite rendered in the angle between the PScrollBars */
    protected PComposite corner;
    /** The PComposite containing the viewport and its contents */
    protected PComposite viewport;
    /** The PComposite containing the viewport's contents */
    protected PComposite contents;
    /** Whether or not the viewport contents are resized to fill the viewport */
    protected boolean autoSize = true;
    /** The listener added to both scrollbars */
    protected ScrollBarListener scrollListener;

    /** True if a fixed width should be used when determining scrollbar visibility */
    protected boolean useFixedWidth;

    /** True if a fixed height should be used when determining scrollbar visibility */
    protected boolean useFixedHeight;

    /** A fixed height to use when determining scrollbar visibility */
    protected int fixedHeight;

    /** A fixed width to use when determining scrollbar visibility */
    protected int fixedWidth;

    /**
     * Create a new PComposite with the specified parent.
     *
     * @param parent The parent of this PComposite
     */
    public ScrollableComposite(final PComposite parent) {
        super(parent, SWT.NONE);
    }

    /**
     * Create a new PComposite with the specified parent and theme.
     *
     * @param parent The parent of this PComposite
     * @param theme The theme of this PComposite
     */
    public ScrollableComposite(final PComposite parent, final ThemeVariant theme) {
        super(parent, theme);
    }

    /**
     * Create a new PComposite with specified parent, style, hardTheme.
     *
     * @param parent The parent of this PComposite
     * @param style The style bitmask of this PComposite
     * @param hardTheme The theme flag passed on to PComposite
     * @param theme The theme of this PComposite
     */
    protected ScrollableComposite(final Composite parent, final int style, final boolean hardTheme, final ThemeVariant theme) {
        super(parent, style, hardTheme, theme);
    }

    @Override
    public Point computeSize(final int wHint, final int hHint, final boolean changed) {
        final int hBarThickness = horizontalBar.getVisible() ? horizontalBar.getTrackThickness() : 0;
        final int vBarThickness = verticalBar.getVisible() ? verticalBar.getTrackThickness() : 0;
        // SWT.DEFAULT (-1) hints pass through unchanged; other hints lose the visible bar
        // thickness before the viewport is asked. Example: wHint 300 with a 12 px bar asks for
        // 288.
        final Point preferred = viewport.computeSize(wHint != -1 ? wHint - vBarThickness : wHint, hHint != -1 ? hHint
            - hBarThickness : hHint, changed);
        // The bar thickness is added back so the size covers the bars too.
        return new Point(preferred.x + vBarThickness, preferred.y + hBarThickness);
    }

    @Override
    protected void createComposition() {
        // The listener must exist before the bar factories, which register it, and the viewport
        // before the contents, which use it as their parent.
        scrollListener = createScrollListener();
        corner = createCorner();
        horizontalBar = createHorizontalBar();
        verticalBar = createVerticalBar();
        viewport = createViewport();
        contents = createContents();
        installContents(contents);
        this.addControlListener(new ContainerResizeListener(this));
    }

    protected ScrollBarListener createScrollListener() {
        return new ScrollVisibilityListener(this);
    }

    @Override
    public void handleWheel(final Event e) {
        if ((e.type == SWT.MouseVerticalWheel) && getVerticalScrollBar().canShow()) {
            if (e.count > 0) {
                getVerticalScrollBar().setScrollPosition(getVerticalScrollBar().getScrollPosition() - (getVerticalScrollBar().getSnapIncrement() * 3));
            } else {
                getVerticalScrollBar().setScrollPosition(getVerticalScrollBar().getScrollPosition() + (getVerticalScrollBar().getSnapIncrement() * 3));
            }
        } else if ((e.type == SWT.MouseHorizontalWheel) && getHorizontalScrollBar().canShow()) {
            if (e.count > 0) {
                getHorizontalScrollBar().setScrollPosition(getHorizontalScrollBar().getScrollPosition() - (getHorizontalScrollBar().getSnapIncrement() * 3));
            } else {
                getHorizontalScrollBar().setScrollPosition(getHorizontalScrollBar().getScrollPosition() + (getHorizontalScrollBar().getSnapIncrement() * 3));
            }
        }
    }

    /**
     * Create and return the viewport for this composite.
     * @return the viewport for this composite
     */
    protected PComposite createViewport() {
        return new ScrollSizeProxy(this, this);
    }

    protected PComposite createContents() {
        final PComposite newContents = new PComposite(viewport);
        final GridLayout layout = new GridLayout();
        // Zero margins and spacing let children fill the contents edge to edge.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        newContents.setLayout(layout);
        return newContents;
    }

    protected abstract void installContents( final PComposite contents);

    /**
     * @return the vertical bar
     */
    protected PScrollBar createVerticalBar() {
        final PScrollBar newBar = new PScrollBar(this, getTheme().getVariant(), false);
        newBar.addListener(scrollListener);
        return newBar;
    }

    /**
     * @return the horizontal bar
     */
    protected PScrollBar createHorizontalBar() {
        final PScrollBar newBar = new PScrollBar(this, getTheme().getVariant(), true);
        newBar.addListener(scrollListener);
        return newBar;
    }

    protected PComposite createCorner() {
        return new PComposite(this);
    }

    @Override
    protected void refreshStyle() {
        super.refreshStyle();
        // The corner has no children, so only this color shows there.
        corner.setBackground(getTheme().getCornerColor());
    }

    @Override
    protected void setInternalBackground(final Color newBg) {
        super.setInternalBackground(newBg);
        // Viewport and contents take the same background so areas not covered by children match.
        viewport.setBackground(newBg);
        contents.setBackground(newBg);
    }

    /**
     * @return the viewport
     */
    public PComposite getViewport() {
        return viewport;
    }

    /**
     * @return the contents
     */
    public PComposite getContents() {
        return contents;
    }

    /**
     * @return the horizontalBar
     */
    public PScrollBar getHorizontalScrollBar() {
        return horizontalBar;
    }

    /**
     * @return the verticalBar
     */
    public PScrollBar getVerticalScrollBar() {
        return verticalBar;
    }

    public abstract int getContentWidth();

    public abstract int getContentHeight();

    protected Point getHorizontalBarOrigin() {
        final Rectangle viewportBounds = viewport.getBounds();
        // The bar overlays the bottom edge of the viewport. Example: viewport (0,0,400,300) and a
        // 12 px bar give (0,288).
        return new Point(viewportBounds.x, viewportBounds.y + viewportBounds.height
            - getHorizontalScrollBar().getTrackThickness());
    }

    protected Point getVerticalBarOrigin() {
        final Rectangle viewportBounds = viewport.getBounds();
        // The bar overlays the right edge of the viewport.
        return new Point(viewportBounds.x + viewportBounds.width - getVerticalScrollBar().getTrackThickness(),
            viewportBounds.y);
    }

    protected int getViewportWidth() {
        return viewport.getSize().x;
    }

    protected int getViewportHeight() {
        return viewport.getSize().y;
    }

    /**
     * Order matters: visibility reads the viewport size, contents and bars depend on which bars
     * show, and the corner reads the bars' final bounds.
     */
    public void updateLayout() {
        layoutViewport();
        updateBarVisibility();
        placeContents(true);
        layoutVerticalBar();
        layoutHorizontalBar();
        layoutCorner();
    }

    protected void layoutViewport() {
        // The viewport covers the whole composite, and the bars are drawn over its edges.
        final Point size = getSize();
        viewport.setBounds(0, 0, size.x, size.y);
    }

    protected void placeContents(final boolean sizeContent) {
        // Contents are shifted by the negative scroll position. Example: scrolled 120 down gives y
        // = -120.
        final int contentsX = (int)-getHorizontalScrollBar().getScrollPosition();
        final int contentsY = (int)-getVerticalScrollBar().getScrollPosition();

        // When false, the contents are only moved and keep their size.
        if (sizeContent) {
            int contentWidth = getContentHeight();
            int contentHeight = getContentWidth();

            // With autoSize on, the contents are never smaller than the area left visible by the
            // bars.
            if (autoSize) {
                final int hBarThickness = getHorizontalScrollBar().getVisible() ? getHorizontalScrollBar().getTrackThickness() : 0;
                final int vBarThickness = getVerticalScrollBar().getVisible() ? getVerticalScrollBar().getTrackThickness() : 0;
                contentWidth = Math.max(contentWidth, viewport.getSize().x - vBarThickness);
                contentHeight = Math.max(contentHeight, viewport.getSize().y - hBarThickness);
            }

            contents.setBounds(contentsX, contentsY, contentWidth, contentHeight);
            contents.layout(true);
        } else {
            contents.setLocation(contentsX, contentsY);
        }
    }

    public void layoutHorizontalBar() {
        final int vBarThickness = getVerticalScrollBar().getVisible() ? getVerticalScrollBar().getTrackThickness() : 0;
        // The horizontal bar is shortened by the vertical bar's thickness, leaving room for the
        // corner.
        getHorizontalScrollBar().setBoundsFor(getHorizontalBarOrigin(), getViewportWidth() - vBarThickness);

    }

    public void layoutVerticalBar() {
        final int hBarThickness = getHorizontalScrollBar().getVisible() ? getHorizontalScrollBar().getTrackThickness() : 0;
        // The vertical bar is shortened by the horizontal bar's thickness, leaving room for the
        // corner.
        getVerticalScrollBar().setBoundsFor(getVerticalBarOrigin(), getViewportHeight() - hBarThickness);

    }

    public void updateBarVisibility() {
        final Point viewSize = viewport.getSize();
        final Point range = new Point(getContentHeight(), getContentWidth());

        boolean horizontalVisible = getHorizontalScrollBar().updateRange(viewSize.x, range.x);
        boolean verticalVisible = getVerticalScrollBar().updateRange(viewSize.y, range.y);

        // Showing one bar takes space from the other axis, so that axis is checked again.
        if (horizontalVisible && !verticalVisible) {
            verticalVisible = getVerticalScrollBar().updateRange(viewSize.y - getHorizontalScrollBar().getTrackThickness(), range.y);
        } else if (verticalVisible && !horizontalVisible) {
            horizontalVisible = getHorizontalScrollBar().updateRange(viewSize.x - getVerticalScrollBar().getTrackThickness(), range.x);
        }

        // When set, the fixed size alone decides visibility, replacing the result based on the
        // content.
        if(useFixedWidth) {
            horizontalVisible = fixedWidth > viewSize.x;
        }

        if(useFixedHeight) {
            verticalVisible = fixedHeight > viewSize.y;
        }

        final int hBarThickness = horizontalVisible ? getHorizontalScrollBar().getTrackThickness() : 0;
        final int vBarThickness = verticalVisible ? getVerticalScrollBar().getTrackThickness() : 0;

        if (useFixedWidth) {
            range.x = Math.max(fixedWidth, getClientArea().x);
        }

        if (useFixedHeight) {
            range.y = Math.max(fixedHeight, getClientArea().y);
        }

        // The clamp keeps the viewport size from going negative when the composite is smaller than
        // a bar.
        getHorizontalScrollBar().updateViewport(Math.max(0, viewSize.x - vBarThickness), range.x);
        getVerticalScrollBar().updateViewport(Math.max(0, viewSize.y - hBarThickness), range.y);
    }

    public void layoutCorner() {
        final boolean hasBothBars = getVerticalScrollBar().getVisible() && getHorizontalScrollBar().getVisible();
        corner.setVisible(hasBothBars);
        final Rectangle hBounds = getHorizontalScrollBar().getBounds();
        final Rectangle vBounds = getVerticalScrollBar().getBounds();
        corner.setBounds(hBounds.x + hBounds.width, vBounds.y + vBounds.height, vBounds.x + vBounds.width
            - (hBounds.x + hBounds.width), hBounds.y + hBounds.height - (vBounds.y + vBounds.height));
    }

    @Override
    public boolean isWheelActive() {
        if (verticalBar.getVisible() && verticalBar.isEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isWheelAvailable() {
        if (horizontalBar.getVisible() && horizontalBar.isEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets whether the fixed width decides the horizontal scrollbar's visibility.
     * @param isForcedWidth <code>true</code> to use the fixed width; <code>false</code> otherwise.
     */
    public void setUseFixedWidth(final boolean isForcedWidth) {
        // Nothing is laid out again when the flag is unchanged.
        if (isForcedWidth == this.useFixedWidth) {
            return;
        } else {
            this.useFixedWidth = isForcedWidth;
            this.layout(false);
        }
    }

    /**
     * Sets whether the fixed height decides the vertical scrollbar's visibility.
     * @param isForcedHeight <code>true</code> to use the fixed height; <code>false</code> otherwise.
     */
    public void setUseFixedHeight(final boolean isForcedHeight) {
        if (isForcedHeight == this.useFixedHeight) {
            return;
        } else {
            this.useFixedHeight = isForcedHeight;
            this.layout(false);
        }
    }

    /**
     * Sets the fixed width and height from the given SWT point; a
     * <code>null</code> point sets both to zero.
     * @param inOrigin the point of origin
     * @see org.eclipse.swt.graphics.Point
     */
    public void setOrigin(final Point inOrigin) {
        // A null point resets both fixed sizes to zero.
        if (inOrigin == null) {
            setOrigin(0, 0);
        } else {
            setOrigin(inOrigin.x, inOrigin.y);
        }
    }

    /**
     * Sets the fixed width and height; negative values are raised to zero.
     * @param inWidth the fixed width
     * @param inHeight the fixed height
     */
    public void setOrigin(final int inWidth, final int inHeight) {
        // Throws if the widget is disposed or called off the UI thread.
        checkWidget();
        // The raw arguments are compared, before clamping.
        if ((inWidth == fixedWidth) && (inHeight == fixedHeight)) {
            return;
        } else {
            this.fixedWidth = Math.max(0, inWidth);
            this.fixedHeight = Math.max(0, inHeight);
            this.layout(false);
        }
    }
}
