/*
 * Wraps the library's scroll-driven pan and zoom with three extras: scrolling is suppressed over
 * some parts, pans and zooms are throttled, and node cache hints are switched. startScroll puts
 * every content visual on SPEED and records the time and zoom. pan and zoom then drop events that
 * follow the last accepted one too closely, and endScroll restores QUALITY below zoom 2.5.
 * Crossing 2.5 mid-gesture briefly restores QUALITY through scene pulse listeners. startScroll,
 * endScroll and zoom do nothing while GefContext is locked.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.DefaultFlags;
import com.sun.javafx.PlatformUtil;

import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.input.ScrollEvent;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.PanOrZoomOnScrollHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Extends {@link org.eclipse.gef.mvc.fx.handlers.PanOrZoomOnScrollHandler} in order to add changes on the CacheHint
 * of the nodes.
 *
 */
public class CacheHintScrollHandler extends PanOrZoomOnScrollHandler {

    /**
     * Time of startScroll or of the last accepted pan or zoom; the throttles in pan and zoom
     * measure against it.
     */
    private long lastScrollTime;
    /**
     * Set by startScroll so the first pan or zoom of a gesture bypasses the throttle, and cleared
     * once one is accepted.
     */
    private boolean scrollStarted;
    /**
     * Kept in fields so each pulse listener can remove itself from the scene after running once.
     */
    private Runnable secondPulseListener;
    private Runnable firstPulseListener;
    /**
     * Zoom at startScroll or at the previous accepted zoom step; it is compared with the current
     * zoom to detect a crossing of 2.5.
     */
    private double startZoom;

    @Override
    public void scroll(ScrollEvent event) {
        IVisualPart<? extends Node> hPart = getHoveredPart();
        if (canScrollFrom(hPart, event)) {
            super.scroll(event);
        }
    }

    /**
     * Walks up from the hovered part. Reaching a CanvasPart allows scrolling, a DefaultFlags part
     * passed on the way can veto it, and running off the root (or a null hovered part) allows it.
     */
    private boolean canScrollFrom(IVisualPart<? extends Node> part, ScrollEvent event) {
        IVisualPart<? extends Node> hPart = part;
        while (hPart != null) {
            if (hPart instanceof CanvasPart) {
                return true;
            } else if (hPart instanceof DefaultFlags && !isScrollAllowed((DefaultFlags) hPart, event)) {
                return false;
            }
            hPart = hPart.getParent();
        }
        return true;
    }

    protected IVisualPart<? extends Node> getHoveredPart (){
        // Get the BooleanHoverModel contained in the host root viewer.
        BooleanHoverModel hoverModel = getHost().getRoot().getViewer().getAdapter(BooleanHoverModel.class);
        // Obtain the hovered IVisualPart<? extends Node> from the model.
        return hoverModel.getHover();
    }

    /**
     * Horizontal scrolling is refused over selectable parts and vertical scrolling over movable
     * ones, so a diagonal event with both deltas nonzero can be refused by either rule.
     */
    private boolean isScrollAllowed(DefaultFlags host, ScrollEvent event) {
        if (event.getDeltaX() != 0 && host.isSelectable()) {
            return false;
        }
        if (event.getDeltaY() != 0 && host.isMovable()) {
            return false;
        }
        return true;
    }

    @Override
    public void endScroll() {
        if (GefContext.isLocked()) {
            return;
        }
        super.endScroll();
        // At zoom 2.5 and above the visuals stay on SPEED after the gesture ends.
        if (((LayoutViewer) getHost().getViewer()).getZoom() < 2.5) {
            getHost().getViewer().getContentPartMap().values().forEach(part -> {
                part.getVisual().setCacheHint(CacheHint.QUALITY);
            });
        }
    }

    @Override
    public void startScroll(ScrollEvent event) {
        if (GefContext.isLocked()) {
            return;
        }
        lastScrollTime = System.currentTimeMillis();
        scrollStarted = true;
        startZoom = ((LayoutViewer) getHost().getViewer()).getZoom();
        getHost().getViewer().getContentPartMap().values().forEach(part -> {
            part.getVisual().setCacheHint(CacheHint.SPEED);
        });
        super.startScroll(event);
    }

    @Override
    protected void pan(ScrollEvent event) {
        // The first pan after startScroll always passes; later ones are dropped when under 50 ms
        // after the last accepted one. Events arriving every 10 ms therefore give about one pan
        // per 50 ms.
        if (!scrollStarted && System.currentTimeMillis() - lastScrollTime < 50.0) {
            return;
        }
        scrollStarted = false;
        lastScrollTime = System.currentTimeMillis();
        super.pan(event);
    }

    @Override
    protected void zoom(ScrollEvent event) {
        if (GefContext.isLocked()) {
            return;
        }
        // Same throttle as pan, with a 100 ms window.
        if (!scrollStarted && System.currentTimeMillis() - lastScrollTime < 100.0) {
            return;
        }
        // The zoom is read before this event's zoom is applied, so a crossing caused by one step
        // is noticed on the next accepted step. The comparisons are strict, so a startZoom of
        // exactly 2.5 never counts as a crossing.
        double currentZoom = ((LayoutViewer) getHost().getViewer()).getZoom();
        // crossing the 2.5 zoom threshold renders one pulse with QUALITY, then switches back to SPEED
        if ((currentZoom > 2.5 && startZoom < 2.5) || (currentZoom < 2.5 && startZoom > 2.5)) {
            getHost().getViewer().getContentPartMap().values().forEach(part -> {
                part.getVisual().setCacheHint(CacheHint.QUALITY);
            });
            secondPulseListener = () -> {
                getHost().getViewer().getContentPartMap().values().forEach(part -> {
                    part.getVisual().setCacheHint(CacheHint.SPEED);
                });
                ((LayoutViewer) getHost().getViewer()).getScene().removePostLayoutPulseListener(secondPulseListener);
            };
            // The first listener only hands over to the second, so SPEED comes back one pulse
            // later rather than in the pulse that draws QUALITY.
            firstPulseListener = () -> {
                ((LayoutViewer) getHost().getViewer()).getScene().removePostLayoutPulseListener(firstPulseListener);
                ((LayoutViewer) getHost().getViewer()).getScene().addPostLayoutPulseListener(secondPulseListener);
            };
            ((LayoutViewer) getHost().getViewer()).getScene().addPostLayoutPulseListener(firstPulseListener);
        }
        startZoom = currentZoom;
        scrollStarted = false;
        lastScrollTime = System.currentTimeMillis();

        // Restricted content uses the library's zoom. Otherwise the factor is applied around the
        // cursor position, converted into the host visual's coordinates.
        if (isContentRestricted()) {
            super.zoom(event);
        } else {
            double deltaZOOM = computeZoomFactor(event);
            // compute scale pivot point relative to the host visual
            Point pivot = FxStyleUtils.toPoint(event.getSceneX(), event.getSceneY(), getHost().getVisual());
            // apply zoom onto ViewportPolicy
            getViewportPolicy().zoom(true, true, deltaZOOM, pivot.x, pivot.y);
        }

    }

    /**
     * Computes the zoom factor from the scroll direction of the given event.
     *
     * @param event
     *            The event that triggered the action.
     *
     * @return The zoom factor.
     */
    protected double computeZoomFactor(ScrollEvent event) {
        // Any non-positive deltaY, including 0, zooms out. A step in is 1.15 and a step out is
        // 1/1.15 ≈ 0.87, so one step in and one step out cancel.
        return event.getDeltaY() > 0 ? 1.15 : 1/1.15;
    }


    /**
     * Zooming needs Ctrl on Windows or Meta on Mac; on any other platform this returns false.
     */
    protected boolean isZoom(ScrollEvent event) {
        // zooming requires Ctrl on Windows or Meta on Mac
        if (PlatformUtil.isWindows() && event.isControlDown() || PlatformUtil.isMac() && event.isMetaDown()) {
            return true;
        } else {
            return false;
        }
    }

}
