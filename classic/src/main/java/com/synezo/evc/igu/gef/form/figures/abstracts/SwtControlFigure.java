package com.synezo.evc.igu.gef.form.figures.abstracts;

import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.ClippingBoundary;
import com.synezo.evc.igu.gef.site.editParts.EmptyPaintPanel;
import com.synezo.evc.igu.swtwidgets.ZoomAwareControl;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.widgets.Control;

/**
 * Super class that adapts SWT control figures
 * 
 */
public abstract class SwtControlFigure<T extends Control> extends LookFigure implements LayoutListener, PropertyChangeListener {

    /**
     * Null until createWidgetAdapter or setWidgetAdapter runs; attach, detach, painting,
     * visibility and layout all dereference it.
     */
    private ZoomAwareControl<T> widgetAdapter;

    private FigureListener moveListener = new FigureMoveListener(this);

    /**
     * Creates the figure for the given look
     * 
     */
    public SwtControlFigure(GraphicalLook look) {
        super(look);
    }

    public ZoomAwareControl getWidgetAdapter() {
        return widgetAdapter;
    }

    /**
     * Adds the listener to the figure who need the behavior of updating its
     * bounds according with the one of the underlying control
     */
    public void attach() {
        Viewport viewport = widgetAdapter.getZoomManager().getViewport();
        viewport.addLayoutListener(this);
        // On Mac, scrolling is also tracked through the view-location property, which
        // propertyChange turns into a bounds refresh.
        if (GefResources.isMacPlatform) {
            viewport.addPropertyChangeListener(this);
        }
        // Moving the figure re-applies the control's clipped bounds.
        addFigureListener(moveListener);
    }

    /**
     * Remove the previous added listeners
     */
    public void detach() {
        // Must mirror attach, removing exactly the listeners it added, including the Mac-only one.
        Viewport viewport = widgetAdapter.getZoomManager().getViewport();
        viewport.removeLayoutListener(this);
        if (GefResources.isMacPlatform) {
            viewport.removePropertyChangeListener(this);
        }
        removeFigureListener(moveListener);
    }

    public ZoomAwareControl createWidgetAdapter(FigureCanvas parent, ZoomManager zoomManager) {
        T control = createControl(parent);
        widgetAdapter = new ZoomAwareControl<T>(control, zoomManager);
        return widgetAdapter;
    }

    /**
     * This will be called to create the logic control
     * 
     * @param parent
     *            to provide to the {@link Control}
     * @return A new instance of a SWT component
     */
    protected abstract T createControl(FigureCanvas parent);

    public void setWidgetAdapter(ZoomAwareControl adapter) {
        widgetAdapter = adapter;
    }

    /**
     * See {@link PropertyChangeListener}
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (GefResources.isMacPlatform) {
            if (Viewport.PROPERTY_VIEW_LOCATION.equals(event.getPropertyName())) {
                refreshBounds();
            }
        }
    }

    @Override
    protected void paintBorder(Graphics g) {
        super.paintBorder(g);
        widgetAdapter.drawIcons(iconsActive);
    }

    public void refreshBounds() {
        applyBounds(computeVisibleBounds());
    }

    private void applyBounds(Rectangle clipBounds) {
        // A null clip means the figure has no recognised container; the control then keeps its
        // previous bounds.
        if (clipBounds == null || getControl().isDisposed()) {
            return;
        }
        Rectangle abs = getClientArea();
        // Insets give how much of the client area is clipped on each side: client (0,0,100,80) and
        // clip (10,0,90,80) give left 10 and top, bottom and right 0.
        Insets borderInsets = new Insets(clipBounds.y - abs.y, clipBounds.x - abs.x, abs.bottom() - clipBounds.bottom(), abs.right() - clipBounds.right());
        widgetAdapter.update(clipBounds, borderInsets);
        widgetAdapter.drawIcons(iconsActive);
        // Zoom and scroll come after the bounds so the content is shifted by the hidden amount
        // inside the resized control.
        applyZoom();
        scrollTo(borderInsets);
    }

    /**
     * @param fig
     *            current figure
     * @return the figure that represent the underlying container
     */
    private IFigure findContainer(IFigure fig) {
        try {
            // Walks up the parents: EmptyPaintPanel, DecoratedFigure, Viewport or Layer ends
            // the search; ClippingBoundary or reaching the top gives null.
            while (!(fig instanceof EmptyPaintPanel)) {
                if (fig instanceof DecoratedFigure || fig instanceof Viewport) {
                    return fig;
                }
                if (fig instanceof Layer) {
                	return fig;
                }
                if (fig instanceof ClippingBoundary) {
                    return null;
                }
                if (fig == null) {
                    return null;
                }
                fig = fig.getParent();
            }
            return fig;
        } catch (Exception e) {
            // Any failure while walking is treated as having no container.
            return null;
        }
    }

    /**
     * @param r
     *            current rectangle that represent the figure
     * @param parentFig
     *            parent of the current figure
     * @return A new rectangle representation of the current rectangle
     *         restricted by the parent rectangle
     */
    private Rectangle intersectWithParent(Rectangle r, IFigure parentFig) {
        // Intersects with each enclosing container's client area in turn, climbing until no
        // container remains above.
        Rectangle rect = r.getIntersection(parentFig.getClientArea());
        IFigure figParent = findContainer(parentFig.getParent());
        if (figParent != null && findContainer(figParent) != null) {
            return intersectWithParent(rect, figParent);
        } else {
            return rect;
        }
    }

    /**
     * @return New rectangle that represent the current visible
     */
    private Rectangle computeVisibleBounds() {
        try {
            // Any exception while computing the clip yields null, so no bounds are applied.
            IFigure parentFig = findContainer(getParent());
            if (parentFig == null) {
                return null;
            } else {
                return intersectWithParent(getClientArea(), parentFig);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows or hides the underlying control
     * 
     * @param visible
     */
    public void setWidgetVisible(boolean visible) {
        widgetAdapter.setControlVisible(visible);
    }

    /**
     * The ZoomManager's zoom, where 1.0 means 100%.
     */
    public double getZoom2() {
        return widgetAdapter.getZoomManager().getZoom();
    }

    /**
     * Enables or disables the underlying control
     * 
     * @param enabled
     */
    public void setWidgetEnabled(boolean enabled) {
        widgetAdapter.setControlEnabled(enabled);
    }

    /**
     * {@link LayoutListener}
     */
    @Override
    public boolean layout(IFigure container) {
        // An all-zero client area means the figure is not laid out yet; skipping it keeps the
        // control from collapsing to nothing.
        if (widgetAdapter.needsUpdate(getClientArea())) {
            if (!getClientArea().equals(new Rectangle(0, 0, 0, 0))) {
                refreshBounds();
            }
        } else if (isWithinLayer(this)) {
            refreshBounds();
        }
        // False lets the viewport's own layout manager still run.
        return false;
    }

    /**
     * {@link LayoutListener}
     */
    @Override
    public void invalidate(IFigure container) {

    }

    /**
     * {@link LayoutListener}
     */
    @Override
    public void postLayout(IFigure container) {

    }

    /**
     * Return the underlaying control
     * 
     * @return the control wrapped by the widget adapter
     */
    public T getControl() {
        return widgetAdapter.getControl();
    }

    /**
     * Adjust figure to the zoom requirements
     */
    public abstract void applyZoom();

    /**
     * Scrolls the content of the control attached to the figure
     * 
     * @param insets
     */
    public abstract void scrollTo(Insets insets);

    @Override
    public void setVisible(boolean visible) {
        // The control follows the figure's visibility, so this requires the widget adapter to
        // exist.
        setWidgetVisible(visible);
        super.setVisible(visible);
    }

    @Override
    public void setEnabled(boolean value) {
        // The control's enabled state follows the figure's, so this also requires the widget
        // adapter.
        setWidgetEnabled(value);
        super.setEnabled(value);
    }

    /**
     * @param fig
     *            figure to check if it's inside an layer
     * @return true if is container by an layer
     */
    private boolean isWithinLayer(IFigure fig) {
        IFigure layer = findLayer(fig);
        if (layer != null && layer instanceof Layer) {
            return true;
        }
        return false;
    }

    /**
     * @param fig
     *            current figure to search the parent one
     * @return the enclosing layer figure if exists
     */
    private IFigure findLayer(IFigure fig) {
        try {
            while (!(fig instanceof Layer)) {
                if (fig == null) {
                    return null;
                }
                fig = fig.getParent();
            }
            return fig;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Package-level bridges so FigureMoveListener can reach the private bound computation.
     */
    static Rectangle getVisibleBounds(SwtControlFigure control) {
        return control.computeVisibleBounds();
    }

    static void updateBounds(SwtControlFigure control, Rectangle bounds) {
        control.applyBounds(bounds);
    }
}
