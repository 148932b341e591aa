package com.synezo.pcontrols.scroll;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Composite meant to expose a scrollable view over the content.
 */
public class ScrollableComposite2 extends ScrollableComposite {

    /**
     * Composite whose size drives the scroll ranges; null until setContentWithLayout runs, and
     * resizeListener is attached only while it is the current content.
     */
    private PComposite content;
    private boolean followFocus = false;
    /**
     * Size computed by the last updateLayout that had content; null before that, and the content
     * getters then report 0.
     */
    private Point contentSize;

    /** The least size the content is laid out at; null for none */
    private Point minSize;

    /**
     * Only the single-argument constructor creates this filter; with the theme constructor it
     * stays null.
     */
    private Listener focusFilter;
    /**
     * One listener per instance, moved from the old content to the new one in
     * setContentWithLayout.
     */
    private ControlListener resizeListener = new ControlResizeListener(this);
    
    public ScrollableComposite2(PComposite parent, ThemeVariant theme) {
        super (parent, theme);
    }

    /**
     * Creates the scrollable composite with an increment of 10 on both scrollers
     * and a focus filter that is removed when the composite is disposed.
     * @param parent The parent composite.
     */
    public ScrollableComposite2(PComposite parent) {
        super(parent);
        initScrolling();
    }

    /**
     * As the PComposite constructor, for a parent of the plain SWT kind (a tab folder).
     * @param parent The parent composite.
     */
    public ScrollableComposite2(Composite parent) {
        super(parent, SWT.NONE, false, null);
        initScrolling();
    }

    private void initScrolling() {
        content.addControlListener(resizeListener);
        getHorizontalScrollBar().setIncrement(10);
		getVerticalScrollBar().setIncrement(10);
        // Created here but not registered; setFollowFocus adds it to the Display and removes it
        // again.
        focusFilter = new WidgetEventListener(this);
        // Display filters are held by the Display, not by this widget, so they must be removed on
        // dispose or they keep firing for a dead composite.
        addDisposeListener(new DisposeRemoveFilterListener(this));
    }

    /**
     * The contents the base creates in the viewport are the content until setContent assigns another; callers
     * place their controls in getContent()
     */
    @Override
    protected void installContents (final PComposite contents) {    
        content = contents;
    }


    @Override
    public int getContentWidth() {
        // No layout with content has run yet.
        if(contentSize == null) {
            return 0;
        }
        return contentSize.y;
    }

    @Override
    public int getContentHeight() {
        if(contentSize == null) {
            return 0;
        }
        return contentSize.x;
    }

    @Override
    public void updateLayout() {           
        if (content != null) {
            // Both fixed dimensions must be positive to be used as hints; if either is 0 or less,
            // the content is measured unconstrained (-1 is SWT.DEFAULT).
            if (fixedWidth > 0 && fixedHeight > 0) {
                // changed=true makes the layouts drop cached sizes, so the measure reflects the
                // current children.
                contentSize = content.computeSize(fixedWidth, fixedHeight, true);
            } else {
                contentSize = content.computeSize(-1, -1, true);
            }
            if (minSize != null) {
                contentSize = new Point(Math.max(contentSize.x, minSize.x), Math.max(contentSize.y, minSize.y));
            }
        }
        // The size is refreshed before super.updateLayout() so anything it reads through
        // getContentWidth/getContentHeight is current.
        super.updateLayout();
    }

    /**
     * Sets the least size the content is laid out at, so the bars scroll over at least that much.
     * @param minSize The minimum width and height.
     */
    public void setMinSize(Point minSize) {
        this.minSize = minSize;
        updateLayout();
    }

    /**
     * Returns the content of the viewport.
     * @return The content of the viewport, null if none has been set.
     */
    public PComposite getContent() {
        return content;
    }

    /**
     * Sets the composite shown inside the viewport of the ScrollableComposite.
     * @param content The content to be assigned. Its layout data is kept when it is a GridData,
     *                otherwise a new GridData is used, by using setContentWithLayout.
     */
    public void setContent(PComposite content) {
        // Content must not be null here, since getLayoutData is called on it; use
        // setContentWithLayout(null, ...) to clear.
        setContentWithLayout(content,
                             (content.getLayoutData() != null && content.getLayoutData() instanceof GridData) ?
                                (GridData)content.getLayoutData() : new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    }

    /**
     * Assigns a content and gives it the given layout data.
     * @param content The content to be assigned, null removes the current content.
     * @param data The data that will be set as the content's layoutData.
     */
    public void setContentWithLayout(PComposite content, GridData data) {
        // Detach from the replaced composite so its resizes no longer reach this scroller.
        if (this.content != null) {
            this.content.removeControlListener(resizeListener);
        }

        this.content = content;
        updateLayout();
        
        if (this.content != null) {
            this.content.addControlListener(resizeListener);
            this.content.setLayoutData(data);
        }
    }

    /**
     * Returns the current scrolling position (x,y).
     * @return The scrolling position (scrolling offset).
     */
	public Point getScrollPosition() {
		// Scroller selections are floats; the cast truncates, e.g. 12.7 becomes 12.
		return new Point((int)getHorizontalScrollBar().getSelection(), (int)getVerticalScrollBar().getSelection());
    }

    /**
     * Sets the current scrolling position (x,y).
     * @param point The point (x,y) to set the scroll position.
     */
    public void setScrollPosition(Point point) {
        setScrollOffset(point.x, point.y);
    }

    /**
     * Sets the current scrolling position (x,y).
     * @param x The horizontal scroll offset.
     * @param y The vertical scroll offset.
     */
    public void setScrollOffset(int x, int y) {
        getHorizontalScrollBar().setSelection((float) x);
		getVerticalScrollBar().setSelection((float) y);
    }

    /**
     * Returns true iff the given control is a descendant of this composite.
     * @param control The control who's parentship needs to be verified.
     */
    boolean isDescendant(Control control) {
        // Null or disposed counts as "not a descendant", so the result of getFocusControl(), which
        // may be null, can be passed directly.
        if ((control == null) || control.isDisposed()) {
            return false;
        }
        Composite parent = control.getParent();
        // The walk stops at the first Shell, so controls inside a separate shell opened from here
        // are not descendants.
        while ((parent != null) && (!(parent instanceof Shell))) {
            if (this == parent) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Makes the given control visible in the client area of the ScrollableComposite by scrolling
     * to the visible control while keeping as much as possible.
     * @param control The control to show inside the ScrollableComposite viewport. The control can be any child in the
     *                widget tree within this ScrollableComposite.
     * @throws IllegalArgumentException If control is null, is disposed or has no matching parent.
     */
    public void scrollToControl(Control control) {
        checkWidget();
        if (control == null) {
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        }
        if (control.isDisposed()) {
            SWT.error (SWT.ERROR_INVALID_ARGUMENT);
        }
        if (!isDescendant(control)) {
            SWT.error (SWT.ERROR_INVALID_ARGUMENT);
        }
        // Bounds are relative to the control's parent; mapping them into this composite's
        // coordinates makes them comparable with the client area, where x < 0 means left of the
        // viewport.
        Rectangle rect = getDisplay().map(control.getParent(), this, control.getBounds());
        Rectangle clientArea = getClientArea();
        Point scrollPosition = getScrollPosition();
        // Left overflow: at x=-30 with scroll 100 the scroll becomes 70. Right overflow: width
        // 200, x=150, w=100 gives 100+50=150. A control wider than the viewport (w=300) is clamped
        // to width 200, so its left edge lands at 0.
        if (rect.x < 0) {
            scrollPosition.x = Math.max(0, scrollPosition.x + rect.x);
        } else if (clientArea.width < rect.x + rect.width) {
            scrollPosition.x = Math.max(0, scrollPosition.x + (rect.x + Math.min(rect.width, clientArea.width) - clientArea.width));
        }
        if (rect.y < 0) {
            scrollPosition.y = Math.max(0, scrollPosition.y + rect.y);
        } else if (clientArea.height < rect.y + rect.height) {
            scrollPosition.y = Math.max(0, scrollPosition.y + (rect.y + Math.min(rect.height, clientArea.height) - clientArea.height));
        }
        setScrollPosition(scrollPosition);
    }

    /**
     * Makes the given control visible in the client area of the ScrollableComposite by scrolling
     * to the visible control while keeping as much as possible.
     * @param control The control to show inside the ScrollableComposite viewport. The control can be any child in the
     *                widget tree within this ScrollableComposite.
     * @param xOffset The horizontal offset in pixels added to the control's left border.
     * @param yOffset The vertical offset in pixels added to the control's top border.
     * @throws IllegalArgumentException If control is null, is disposed or has no matching parent.
     */
    public void scrollToControlOffset(Control control, int xOffset, int yOffset) {
        // Same rules as scrollToControl, with the offsets added to the control's position before
        // every comparison.
        checkWidget();
        if (control == null) {
            SWT.error (SWT.ERROR_NULL_ARGUMENT);
        }
        if (control.isDisposed()) {
            SWT.error (SWT.ERROR_INVALID_ARGUMENT);
        }
        if (!isDescendant(control)) {
            SWT.error (SWT.ERROR_INVALID_ARGUMENT);
        }
        Rectangle rect = getDisplay().map(control.getParent(), this, control.getBounds());
        Rectangle clientArea = getClientArea();
        Point scrollPosition = getScrollPosition();
        if (rect.x + xOffset < 0) {
            scrollPosition.x = Math.max(0, scrollPosition.x + (rect.x + xOffset));
        } else if (clientArea.width < rect.x + xOffset + rect.width) {
            scrollPosition.x = Math.max(0, scrollPosition.x + (rect.x + xOffset + Math.min(rect.width, clientArea.width) - clientArea.width));
        }
        if (rect.y + yOffset < 0) {
            scrollPosition.y = Math.max(0, scrollPosition.y + (rect.y + yOffset));
        } else if (clientArea.height < rect.y + yOffset + rect.height) {
            scrollPosition.y = Math.max(0, scrollPosition.y + (rect.y + yOffset + Math.min(rect.height, clientArea.height) - clientArea.height));
        }
        setScrollPosition(scrollPosition);
    }

    /**
     * Checks if the scroll composite is supposed to follow the focus of the underlying controls.
     * @return true on follow focus, false for no focus control.
     */
    public boolean isFollowFocus() {
        return this.followFocus;
    }

    /**
     * Sets this scroll composite to follow the focus of the underlying controls.
     * @param followFocus True to register the focus filter on the display and scroll to the
     *                    currently focused descendant, false to remove the filter.
     */
    public void setFollowFocus(boolean followFocus) {
        checkWidget();

        // An unchanged value is a no-op, so repeated calls do not re-scroll.
        if (this.followFocus == followFocus) {
            return;
        }

        Display display = getDisplay();

        // Removed unconditionally first so the filter is never registered twice on the Display.
        display.removeFilter(SWT.FocusIn, focusFilter);

        this.followFocus = followFocus;

        if (!this.followFocus) {
            return;
        }

        display.addFilter(SWT.FocusIn, focusFilter);

        // Scroll at once to whatever already has focus; a null result is rejected by isDescendant.
        Control focus = display.getFocusControl();
        if (this.isDescendant(focus)) {
            this.scrollToControl(focus);
        }
    }

    /**
     * Package-level access to the private filter for helper classes in this package.
     */
    static Listener focusFilterOf(ScrollableComposite2 scrollable) {
        return scrollable.focusFilter;
    }
}
