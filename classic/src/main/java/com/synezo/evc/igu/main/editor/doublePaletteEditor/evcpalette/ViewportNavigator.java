/*
 * Navigator figure that draws a selection frame marking the part of a draw2d Viewport that is
 * currently in view. It listens on the viewport for view-location changes and figure moves, and on
 * the frame for drags and keys. A click-pan listener is attached to the navigator itself. The
 * listener classes receive this navigator, and the static accessors expose its viewport, frame and
 * scale ratios. The frame bounds are recomputed from the viewport whenever the extent changes.
 * setViewport must have run before any frame update or deactivate, since both read the viewport.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public final class ViewportNavigator extends ScrollableFigureBase
{
    private FigureListener figureListener            = new FigureMovedListener(
                                                             this);

    private KeyListener    keyListener               = new ScrollKeyListener(
                                                             this);

    private PropertyChangeListener propertyListener  = new PropertyChangeRefresher(
                                                             this);

    private ViewportDragListener mouseListener;

    private IFigure   viewportFrame;

    private Viewport             viewport;

    /**
     * Leaves the viewport null; setViewport must follow before the frame is updated.
     */
    public ViewportNavigator()
    {
        createFrame();
    }

    public ViewportNavigator(Viewport viewport)
    {
        setViewport(viewport);
        createFrame();
    }

    @Override
    public void deactivate()
    {
        removeViewportListeners();
        removeInteractionListeners();

        super.deactivate();
    }

    private double computeWidthRatio()
    {
        // Thumbnail width over contents width: a 200-wide thumbnail over 1000-wide contents gives
        // 0.2. Zero-width contents give an infinite or NaN ratio.
        return (double) thumbnailSize.width
                / (double) viewport.getContents().getBounds().width;
    }

    private double computeHeightRatio()
    {
        return (double) thumbnailSize.height
                / (double) viewport.getContents().getBounds().height;
    }

    private void addInteractionListeners()
    {
        // One ViewportDragListener serves both mouse and motion events and is kept so the same
        // object can be removed later.
        viewportFrame.addMouseListener(mouseListener = new ViewportDragListener(
                this));
        viewportFrame.addMouseMotionListener(mouseListener);
        viewportFrame.addKeyListener(keyListener);
        add(viewportFrame);
    }

    private void addViewportListeners()
    {
        viewport.addPropertyChangeListener("viewLocation", propertyListener);
        viewport.addFigureListener(figureListener);
    }

    private void createFrame()
    {
        viewportFrame = new SelectionFrameFigure(this);
        viewportFrame.setFocusTraversable(true);
        addInteractionListeners();

        ViewportClickPanListener listener = new ViewportClickPanListener(
                this);
        
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }

    private void updateFrameBounds()
    {
        Rectangle b = new Rectangle();
        Point loc = viewport.getViewLocation();
        // Subtracting the range minimums makes the location relative to the contents' origin.
        // Example: view location (300,100), minimums 0, client area 500x400 and both ratios 0.2
        // give a frame at (60,20) sized 100x80, which is then shifted by this figure's client
        // origin.
        loc.x -= viewport.getHorizontalRangeModel().getMinimum();
        loc.y -= viewport.getVerticalRangeModel().getMinimum();
        b.setLocation(loc);
        b.setSize(viewport.getClientArea().getSize());
        b.scale(computeWidthRatio(), computeHeightRatio());
        b.translate(getClientArea().getLocation());
        viewportFrame.setBounds(b);
    }

    @Override
    protected void setExtent(float l, float t)
    {
        // An unchanged extent returns early, skipping the frame recompute.
        if (l == getExtentWidth() && t == getExtentHeight())
            return;
        super.setExtent(l, t);
        updateFrameBounds();
    }

    public void setViewport(Viewport viewport)
    {
        this.viewport = viewport;
        addViewportListeners();
    }

    private void removeInteractionListeners()
    {
        // Mirrors addInteractionListeners, detaching the same listener objects and removing the
        // frame from this figure.
        viewportFrame.removeKeyListener(keyListener);
        viewportFrame.removeMouseMotionListener(mouseListener);
        viewportFrame.removeMouseListener(mouseListener);
        remove(viewportFrame);
    }

    private void removeViewportListeners()
    {
        viewport.removePropertyChangeListener("viewLocation", propertyListener);
        viewport.removeFigureListener(figureListener);
    }

    // Accessors used by the listener classes
    static void refreshFrameBounds(ViewportNavigator navigator)
    {
        navigator.updateFrameBounds();
    }

    static Viewport getViewport(ViewportNavigator navigator)
    {
        return navigator.viewport;
    }

    static ViewportDragListener getDragListener(ViewportNavigator navigator)
    {
        return navigator.mouseListener;
    }

    static IFigure getViewportFrame(ViewportNavigator navigator)
    {
        return navigator.viewportFrame;
    }

    static double getWidthRatio(ViewportNavigator navigator)
    {
        return navigator.computeWidthRatio();
    }

    static double getHeightRatio(ViewportNavigator navigator)
    {
        return navigator.computeHeightRatio();
    }

}
