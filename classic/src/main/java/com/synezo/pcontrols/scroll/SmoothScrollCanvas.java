/*
 * A draw2d FigureCanvas whose native scrollbars and default wiring are replaced by two themed
 * PScrollBar widgets and a corner patch. The constructor strips the Selection listeners off the
 * native bars, clears the update manager's listeners and unhooks the viewport, the last two by
 * reflection. It then creates the PScrollBars and attaches its own scroll, validation, range-model
 * and resize listeners. updateScrollBars decides bar visibility from the root figure's preferred
 * size, lays the bars along the bottom and right edges and fills the corner. When visibility
 * changes, the root figure shrinks by the visible bars. Wheel events and scrollSmoothTo move the
 * view, the latter in repainted steps.
 */
package com.synezo.pcontrols.scroll;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.RangeModel;
import org.eclipse.draw2d.UpdateListener;
import org.eclipse.draw2d.UpdateManager;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * FigureCanvas that replaces the native scrollbars with themed PScrollBars and
 * supports smooth scrolling.
 *
 */
public class SmoothScrollCanvas extends FigureCanvas implements WheelTarget {

    /**
     * Themed bars used in place of the native scrollbars. The inherited getHorizontalBar and
     * getVerticalBar still return the native SWT bars, so getHorizontalBar2 and getVerticalBar2
     * are the way to reach these.
     */
    protected PScrollBar horizontalBar;
    protected PScrollBar verticalBar;
    /**
     * Saved scroll offsets, written and read only through the static accessors at the end of the
     * class.
     */
    private int savedScrollX;
    private int savedScrollY;
    /**
     * Set to true only on the Mac platform, and only while scrollSmoothTo runs its step loop.
     */
    private boolean smoothScrolling = false;
    protected PComposite corner;
    /**
     * Theme handed to the corner and both bars, and used to pick the background colour.
     */
    private ThemeVariant theme;

    /**
     * Built in field initializers, so they exist before the constructor body calls
     * hookRangeModels. The same two instances are added to the range models of every viewport
     * later passed to setViewport.
     */
    private PropertyChangeListener horizontalRangeListener = new HorizontalRangeListener(this);
    private PropertyChangeListener verticalRangeListener = new VerticalRangeListener(this);

    /**
     * Uses a fresh LightweightSystem and the light theme.
     */
    public SmoothScrollCanvas(final Composite composite) {
        this(composite, new LightweightSystem(), ThemeVariant.LIGHT);
    }

    public SmoothScrollCanvas(final Composite composite, final LightweightSystem lightweightSystem,
        final ThemeVariant theme) {
        // The order below matters. The theme must be stored before createChildren passes it to the
        // new widgets, and the default hooks are removed before the custom ones are added.
        // initListeners also dereferences the bars that createChildren creates.
        super(composite, lightweightSystem);
        this.theme = theme;
        unhookDefaults();
        createChildren();
        initListeners();
        setBackground(SkinFactory.forSkin(getTheme()).getBackgroundColor());
    }

    protected void createChildren() {
        corner = new PComposite(this, theme);
        horizontalBar = new PScrollBar(this, theme, true);
        verticalBar = new PScrollBar(this, theme, false);

    }

    private void initListeners() {
        hookScrollBarListeners();
        hookUpdateListener();
        hookRangeModels();
        addControlListener(new ViewportResizeListener(this));
    }

    private void hookScrollBarListeners() {
        verticalBar.addListener(new VerticalScrollHandler(this));
        horizontalBar.addListener(new HorizontalScrollHandler(this));
    }

    private void hookUpdateListener() {
        // Added after removeUpdateListeners has cleared the update manager's earlier listeners
        // during construction.
        final ValidationListener vListener = new ValidationListener(this);
        getLightweightSystem().getUpdateManager().addUpdateListener(vListener);
    }

    /**
     * Sizes the root figure to the client area minus the visible scrollbars.
     */
    private void updateLayout() {
        // The ignore-resize flag is switched on around setBounds and switched off in finally, so
        // an exception while sizing never leaves it on.
        setIgnoreResize(true);
        try {
            final org.eclipse.draw2d.geometry.Rectangle r = new org.eclipse.draw2d.geometry.Rectangle(getClientArea());
            // The client area's location is dropped, so the root figure always starts at the
            // canvas origin.
            r.setLocation(0, 0);

            final int horizontalBarThickness = horizontalBar.getVisible() ? horizontalBar.getTrackThickness() : 0;
            final int verticalBarThickness = verticalBar.getVisible() ? verticalBar.getTrackThickness() : 0;
            // The vertical bar takes width and the horizontal bar takes height, and hidden bars
            // take none. For example, a 300x200 client area with both 12-pixel bars visible gives
            // a 288x188 root figure.
            r.width -= verticalBarThickness;
            r.height -= horizontalBarThickness;

            getLightweightSystem().getRootFigure().setBounds(r);
        } finally {
            setIgnoreResize(false);
        }

    }

    private void setIgnoreResize(final boolean b) {
        // The method is private, so it is called through reflection
        try {
            // Looks up LightweightSystem's private setIgnoreResize, invokes it on this canvas's
            // system, and then restores the method's previous accessible flag.
            final Method method = LightweightSystem.class.getDeclaredMethod("setIgnoreResize", boolean.class);
            final boolean accessibility = method.isAccessible();
            method.setAccessible(true);
            method.invoke(getLightweightSystem(), b);
            method.setAccessible(accessibility);
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the listeners created at construction to the current viewport's horizontal and
     * vertical range models.
     */
    private void hookRangeModels() {
        getViewport().getHorizontalRangeModel().addPropertyChangeListener(horizontalRangeListener);
        getViewport().getVerticalRangeModel().addPropertyChangeListener(verticalRangeListener);
    }

    /**
     * Undoes wiring that FigureCanvas set up: the native bars' selection listeners, the update
     * manager's listeners, and the viewport hook removed by FigureCanvas's unhookViewport.
     */
    private void unhookDefaults() {
        removeBarListeners();
        removeUpdateListeners();
        unhookViewport();
    }

    /**
     * Works on the native SWT scrollbars returned by getHorizontalBar and getVerticalBar, not on
     * the PScrollBars. Every Selection listener on them is removed.
     */
    protected void removeBarListeners() {
        for (final Listener l : getHorizontalBar().getListeners(SWT.Selection)) {
            getHorizontalBar().removeListener(SWT.Selection, l);
        }

        for (final Listener l : getVerticalBar().getListeners(SWT.Selection)) {
            getVerticalBar().removeListener(SWT.Selection, l);
        }
    }

    private void removeUpdateListeners() {
        try {
            // Reads UpdateManager's private listeners array once, then removes each entry through
            // the public removeUpdateListener.
            final Field field = UpdateManager.class.getDeclaredField("listeners");
            final boolean accessibility = field.isAccessible();
            field.setAccessible(true);
            for (final UpdateListener listener : (UpdateListener[])field.get(getLightweightSystem().getUpdateManager())) {
                getLightweightSystem().getUpdateManager().removeUpdateListener(listener);
            }
            field.setAccessible(accessibility);
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();
        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void unhookViewport() {
        // The method is private, so it is called through reflection
        try {
            // Invokes FigureCanvas's private unhookViewport on this canvas, restoring the method's
            // accessible flag afterwards. Failures are printed and ignored.
            final Method method = FigureCanvas.class.getDeclaredMethod("unhookViewport");
            final boolean accessibility = method.isAccessible();
            method.setAccessible(true);
            method.invoke(this);
            method.setAccessible(accessibility);
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setViewport( final Viewport viewport ) {
        // After the superclass installs the viewport, FigureCanvas's unhookViewport runs, and this
        // canvas's range listeners are added to the new viewport's models.
        super.setViewport(viewport);
        unhookViewport();
        hookRangeModels();
    }

    public void updateScrollBars() {
        // Visibility is decided before the bars are placed, because placement reads each bar's
        // visibility. The corner comes last because it is computed from both bars' bounds.
        computeBarVisibility();
        positionHorizontalBar();
        positionVerticalBar();
        layoutCorner();

    }

    public void positionVerticalBar() {
        final int verticalBarThickness = verticalBar.getVisible() ? verticalBar.getTrackThickness() : 0;
        // Sets the bounds of the horizontal bar along the bottom edge. Its y is the canvas height
        // minus its thickness, and its length is the canvas width minus the vertical bar's
        // thickness when that bar is visible.
        final Point location = new Point(0, getSize().y - horizontalBar.getTrackThickness());
        horizontalBar.setBoundsFor(location, getSize().x - verticalBarThickness);

    }

    public void positionHorizontalBar() {
        final int horizontalBarThickness = horizontalBar.getVisible() ? horizontalBar.getTrackThickness() : 0;
        // Sets the bounds of the vertical bar along the right edge. Its x is the canvas width
        // minus its thickness, and its length is the canvas height minus the horizontal bar's
        // thickness when that bar is visible.
        final Point location = new Point(getSize().x - verticalBar.getTrackThickness(), 0);
        verticalBar.setBoundsFor(location, getSize().y - horizontalBarThickness);

    }

    public void computeBarVisibility() {

        final Point size = getSize();
        // With no hints, the preferred size is the unconstrained content size that both bars are
        // measured against.
        final Dimension preferredSize = getLightweightSystem().getRootFigure().getPreferredSize(-1, -1);

        boolean horizontalVisible = horizontalBar.updateRange(size.x, preferredSize.width);
        boolean verticalVisible = verticalBar.updateRange(size.y, preferredSize.height);

        // Second pass: a bar that is shown covers part of the other axis. For example, if only the
        // horizontal bar is reported visible on a canvas 100 high, the vertical bar is re-checked
        // against 100 minus the horizontal thickness (88 with a 12-pixel track).
        if (horizontalVisible && !verticalVisible) {
            verticalVisible = verticalBar.updateRange(size.y - horizontalBar.getTrackThickness(), preferredSize.height);
        } else if (verticalVisible && !horizontalVisible) {
            horizontalVisible = horizontalBar.updateRange(size.x - verticalBar.getTrackThickness(), preferredSize.width);
        }

        final int horizontalBarThickness = horizontalVisible ? horizontalBar.getTrackThickness() : 0;
        final int verticalBarThickness = verticalVisible ? verticalBar.getTrackThickness() : 0;
        // Compared with the bars' state before the updateViewport calls below. Only when a
        // decision differs is updateLayout run to resize the root figure.
        final boolean changed = horizontalVisible != horizontalBar.getVisible()
            || verticalVisible != verticalBar.getVisible();

        // Each bar gets the extent left after the other bar, floored at zero so a very small
        // canvas never passes a negative size.
        horizontalBar.updateViewport(Math.max(0, size.x - verticalBarThickness), preferredSize.width);
        verticalBar.updateViewport(Math.max(0, size.y - horizontalBarThickness), preferredSize.height);

        if (changed) {
            updateLayout();
        }
    }

    public void layoutCorner() {
        final boolean hasBothBars = verticalBar.getVisible() && horizontalBar.getVisible();
        // The corner fills the gap between the right end of the horizontal bar and the bottom of
        // the vertical bar. For example, with the horizontal bar at x 0, width 190, y 90, height
        // 10 and the vertical bar at x 190, width 10, y 0, height 90, the corner is 190,90,10,10.
        corner.setVisible(hasBothBars);
        final org.eclipse.swt.graphics.Rectangle hBounds = horizontalBar.getBounds();
        final org.eclipse.swt.graphics.Rectangle vBounds = verticalBar.getBounds();
        corner.setBounds(hBounds.x + hBounds.width, vBounds.y + vBounds.height, vBounds.x + vBounds.width - (hBounds.x
            + hBounds.width), hBounds.y + hBounds.height - (vBounds.y + vBounds.height));
    }

    @Override
    public void handleWheel( final Event e ) {
        // A positive count scrolls back by three snap increments, and any other count, zero
        // included, scrolls forward. Wheel input is ignored when the matching bar cannot show.
        if (e.type == SWT.MouseVerticalWheel && verticalBar.canShow()) {
            if (e.count > 0) {
                verticalBar.setScrollPosition(verticalBar.getScrollPosition() - (verticalBar.getSnapIncrement() * 3));
            } else {
                verticalBar.setScrollPosition(verticalBar.getScrollPosition() + (verticalBar.getSnapIncrement() * 3));
            }
        } else if (e.type == SWT.MouseHorizontalWheel && horizontalBar.canShow()) {
            if (e.count > 0) {
                horizontalBar.setScrollPosition(horizontalBar.getScrollPosition()
                    - (horizontalBar.getSnapIncrement() * 3));
            } else {
                horizontalBar.setScrollPosition(horizontalBar.getScrollPosition()
                    + (horizontalBar.getSnapIncrement() * 3));
            }
        }
    }

    public ThemeVariant getTheme() {
        return theme;
    }

    @Override
    public void setVerticalScrollBarVisibility( final int visibility ) {
        // Only the inherited ALWAYS and NEVER constants map to their own policies. Any other value
        // becomes AUTOMATIC. The same mapping is used for the horizontal bar below.
        ScrollPolicy policy = ScrollPolicy.AUTOMATIC;
        if (visibility == ALWAYS) {
            policy = ScrollPolicy.ALWAYS;
        } else if (visibility == NEVER) {
            policy = ScrollPolicy.NEVER;
        }
        verticalBar.setPolicy(policy);
    }

    @Override
    public void setHorizontalScrollBarVisibility( final int visibility ) {
        ScrollPolicy policy = ScrollPolicy.AUTOMATIC;
        if (visibility == ALWAYS) {
            policy = ScrollPolicy.ALWAYS;
        } else if (visibility == NEVER) {
            policy = ScrollPolicy.NEVER;
        }
        horizontalBar.setPolicy(policy);
    }

    @Override
    public boolean isWheelActive() {
        // Reports whether the vertical bar is visible and enabled. isWheelAvailable does the same
        // for the horizontal bar.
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

    public PScrollBar getHorizontalBar2() {
        return horizontalBar;
    }

    public PScrollBar getVerticalBar2() {
        return verticalBar;
    }

    @Override
    public void scrollSmoothTo( final int x, final int y ) {
        // Targets are first clamped to each range model, so out-of-range requests end at the
        // nearest valid offset.
        final int newX = clampToRange(getViewport().getHorizontalRangeModel(), x);
        final int newY = clampToRange(getViewport().getVerticalRangeModel(), y);
        final int startX = getViewport().getViewLocation().x;
        final int startY = getViewport().getViewLocation().y;
        final int diffX = newX - startX;
        final int diffY = newY - startY;

        if (diffX == 0 && diffY == 0) {
            return;
        }

        final Dimension clientSize = getViewport().getClientArea().getSize();
        // The step count is the total distance divided by 15, held between the minimum and
        // maximum. For example, diffX 0 and diffY 300 gives 300/15 = 20, cut to 13 steps.
        int minSteps = 3;
        int maxSteps = 6;
        if (diffX == 0 || diffY == 0) {
            // a move along a single axis uses more steps
            minSteps = 6;
            maxSteps = 13;
        }
        final int steps = Math.min(Math.max(((Math.abs(diffX) + Math.abs(diffY)) / 15), minSteps), maxSteps);
        // Each step is capped at a third of the client size in either direction. In the example
        // above, a 600-pixel-high client caps dy at 200, so dy stays at 300/13 = 23.
        final int dx = Math.max(Math.min(diffX / steps, clientSize.width / 3), -(clientSize.width / 3));
        final int dy = Math.max(Math.min(diffY / steps, clientSize.height / 3), -(clientSize.height / 3));

        if (GefUtilities.macPlatform) {
            smoothScrolling = true;
        }
        // Runs steps - 1 intermediate moves, each repainted at once by performUpdate. With 13
        // steps and dy 23, the last intermediate move reaches start + 276.
        for (int i = 1; i < steps; i++) {
            scrollTo(startX + (i * dx), startY + (i * dy));
            getViewport().getUpdateManager().performUpdate();
        }
        // The final move lands exactly on the clamped target, absorbing the integer-division
        // remainder and any shortfall from the per-step cap.
        scrollTo(newX, newY);
        if (GefUtilities.macPlatform) {
            smoothScrolling = false;
        }
    }

    private int clampToRange( final RangeModel range, final int proposed ) {
        // Raised to the minimum first, then lowered to maximum minus extent, so the lower bound
        // wins only if it does not exceed the upper one. For example, with min 0, max 1000 and
        // extent 400, 800 becomes 600 and -5 becomes 0.
        int intermediate = Math.max(range.getMinimum(), proposed);
        intermediate = Math.min(range.getMaximum() - range.getExtent(), intermediate);
        return intermediate;
    }

    /**
     * Static accessors give other classes in this package read and write access to the private
     * saved offsets and smoothScrolling flag.
     */
    static void setSavedX(SmoothScrollCanvas view, int savedScrollX) {
        view.savedScrollX = savedScrollX;
    }

    static int getSavedX(SmoothScrollCanvas view) {
        return view.savedScrollX;
    }

    static void setSavedY(SmoothScrollCanvas view, int savedScrollY) {
        view.savedScrollY = savedScrollY;
    }

    static int getSavedY(SmoothScrollCanvas view) {
        return view.savedScrollY;
    }

    static boolean isSmoothScrolling(SmoothScrollCanvas view) {
        return view.smoothScrolling;
    }
    static void setSmoothScrolling(SmoothScrollCanvas view, boolean smoothScrolling) {
        view.smoothScrolling = smoothScrolling;
    }
    /**
     * Exposes the private updateLayout to other classes in this package.
     */
    static void refreshLayout(SmoothScrollCanvas view) {
        view.updateLayout();
    }
}
