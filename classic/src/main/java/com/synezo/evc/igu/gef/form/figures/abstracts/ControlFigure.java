package com.synezo.evc.igu.gef.form.figures.abstracts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.ClippingBoundary;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ScreenLayeredPane;
import com.synezo.evc.igu.gef.site.editParts.TransparentFreeformFigure;
import com.synezo.evc.igu.gef.site.editParts.TransparentPanel;
import com.synezo.evc.igu.swtwidgets.ZoomAwareControl;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.widgets.Control;

/**
 * This abstract class holds the common functionality of every SWT control
 * inside the GEF framework.
 * It keeps the bounds, zoom and scroll of the native control in sync with the figure.
 *
 */
public abstract class ControlFigure<T extends Control> extends StyledFigure implements LayoutListener, PropertyChangeListener { 
	/**
	 * Null until createControlHolder or setControlHolder runs; getControl, zoom and the listener
	 * methods all dereference it.
	 */
	private ZoomAwareControl<T> controlHolder;
	private FigureListener figureListener;

	public ControlFigure(GraphicalLook look){
		super(look);
		// Created once so the same instance can be removed in removeViewportListeners.
		figureListener = new FigureBoundsListener(this);
	}

	/**
	 * Return the zoom aware control which contains a instance of the native control to use
	 * @return the zoom aware control
	 */
	public ZoomAwareControl getControlHolder() {
		return controlHolder;
	}

	/**
	 * Add this figure as listener to every possible change on the editor that could need a new bounds application
	 */
	public void addViewportListeners(){
		Viewport v = controlHolder.getZoomManager().getViewport();
		v.addLayoutListener(this);
		// On Mac, scrolling is also tracked through the viewport's viewLocation property; see
		// propertyChange.
		if(GefUtilities.macPlatform){
			v.addPropertyChangeListener(this);
		}
		addFigureListener(figureListener);
	}

	/**
	 * Remove the listeners from the viewport and this figure
	 */
	public void removeViewportListeners() {
		// Removal works only on the viewport the listeners were added to, so the holder's zoom
		// manager must not have changed since addViewportListeners.
		Viewport v = controlHolder.getZoomManager().getViewport();
		v.removeLayoutListener(this);
		if(GefUtilities.macPlatform){
			v.removePropertyChangeListener(this);
		}
		removeFigureListener(this.figureListener);
	}

	/**
	 * Create a new control held by a new zoom aware control object.
	 * @param fc Figure Canvas
	 * @param zoomManager zoom manager
	 * @return ZoomAwareControl<T> zoom aware control object
	 */
	public ZoomAwareControl createControlHolder(FigureCanvas fc, ZoomManager zoomManager) {
		T control = createControl(fc);
		controlHolder = new ZoomAwareControl<T>(control, zoomManager);
		return controlHolder;
	}

	/**
	 * Abstract method to be implemented to create the wrapped control
	 * @param fc The Figure Canvas to be used as parent
	 * @return T wrapped control
	 */
	protected abstract T createControl(FigureCanvas fc);


	/**
	 * Set the control holder for this figure
	 * Use with care
	 * @param controlHolder the new control holder
	 */
	public void setControlHolder(ZoomAwareControl controlHolder) {
		// Replacing the holder neither moves the viewport listeners nor disposes the old control.
		this.controlHolder = controlHolder;
	}

	/**
	 * Check the propertyChange of the viewport to see if there is a need to recalculate bounds.
	 * Only applies to Mac platform
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(GefUtilities.macPlatform && "viewLocation".equals(evt.getPropertyName())){
			refreshBounds();
		}		
	}

	/**
	 * Compute the visible area and then apply the bounds to the zoom aware control
	 */
	public void refreshBounds() {
		Rectangle rectangle = computeVisibleArea();
		applyBounds(rectangle);
	}

	/**
	 * Applies the given bounds to the held control and then additional changes of zoom and scroll
	 * @param newBounds the new bounds to be applied
	 */
	private void applyBounds(Rectangle newBounds) {
		// Null bounds mean no bounding ancestor or a failed computation; the control keeps its
		// previous bounds.
		if(newBounds == null || getControl().isDisposed() ) {
			return;
		}
		Rectangle r = getClientArea();
		// Insets are the distance from each side of the client area to the visible area. E.g.
		// client (0,0,100,80), visible (0,20,100,60): top 20, left 0, bottom 0, right 0.
		Insets insetsToApply = new Insets(newBounds.y - r.y, newBounds.x - r.x, r.bottom() - newBounds.bottom(), r.right() - newBounds.right());
		controlHolder.update(newBounds,insetsToApply);
		applyZoom();
		applyScroll(insetsToApply);

	}

	/**
	 * Searches the first ancestor of a Parent that is applicable for visible area intersection.
	 * @param currentAncestor the current ancestor to be checked
	 * @return The first applicable Ancestor or null if there is no ancestor that implies intersection.
	 */
	private IFigure findBoundingAncestor(IFigure currentAncestor){
		// The starting figure itself is checked first. Returns the first AttributeFormFigure,
		// Viewport, ScreenLayeredPane, TransparentFreeformFigure or TransparentPanel; null at a
		// ClippingBoundary, past the root, or on any exception.
		try{
			while(!(currentAncestor instanceof TransparentPanel)){
				// We stop the search if we find an AttributeFormFigure
				if(currentAncestor instanceof AttributeFormFigure){
					return currentAncestor;
				}
				// We stop the search if we find an Viewport
				if(currentAncestor instanceof Viewport){
					return currentAncestor;
				}

				// We stop the search if we find an ScreenLayeredPane
				if(currentAncestor instanceof ScreenLayeredPane){
					return currentAncestor;
				}
				
				// We stop the search if we find an TransparentFreeformFigure
				if(currentAncestor instanceof TransparentFreeformFigure){
					return currentAncestor;
				}
				
				// We cannot continue the search past a ClippingBoundary
				if (currentAncestor instanceof ClippingBoundary) {
					return null;
				}

				// If the parent is not any of those then propagates the search
				if(currentAncestor!=null && currentAncestor instanceof IFigure){
					// At the root getParent returns null, and the next pass reaches the else
					// branch and returns null.
					currentAncestor = currentAncestor.getParent();
				}else{
					return null;
				}
			}
			return currentAncestor;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Recursive method to compute the visible area of a control. Aka intersections of parents
	 * @param parent the parent, current parent for first call
	 * @param currentVisibleArea the current visible area
	 * @return Rectangle containing the correct visible area of this control
	 */
	private Rectangle intersectWithParent(Rectangle currentVisibleArea, IFigure parent) {
		// Each step clips to one more ancestor's client area, e.g. a 200x100 area inside a
		// viewport showing 150x100 becomes 150x100.
		Rectangle visibleArea = currentVisibleArea.getIntersection(parent.getClientArea());
		IFigure nextAncestor = findBoundingAncestor(parent.getParent());
		if(nextAncestor != null && findBoundingAncestor(nextAncestor)!=null){
			return intersectWithParent(visibleArea, nextAncestor);
		}
		return visibleArea;
	}

	/**
	 * Compute the visible area of this control. Calling this instead of getClientArea will offer the correct
	 * values when the control is inside scrollable components
	 * @return Rectangle containing the correct visible area of this control
	 */
	private Rectangle computeVisibleArea(){
		// Any exception yields null, and applyBounds then leaves the control untouched.
		try{
			IFigure parent = findBoundingAncestor(getParent());
			if(parent==null){
				return null;
			}

			return intersectWithParent(getClientArea(), parent);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Empty override: invalidation is not acted on; bounds are recomputed only in layout.
	 */
	@Override
	public void invalidate(IFigure container) {
	}

	/**
	 * The method that detects if some (Maybe this) figure has changed his visual change of location.
	 * If any of this happens, then a recalculation of bounds is made and the new bounds are applied to
	 * the inner component
	 */
	@Override
	public boolean layout(IFigure figure) {
		// A changed client area is applied unless it is the empty 0,0,0,0 rectangle of a figure
		// not yet laid out.
		if(this.controlHolder.needsUpdate(getClientArea())){
			if(!getClientArea().equals(new Rectangle(0,0,0,0))){
				refreshBounds();
			}
		}else{
			// With an unchanged client area, bounds are still refreshed when the figure lies
			// inside a ScreenLayeredPane.
			boolean shouldUpdateBounds = isInsideLayer(this);
			if(shouldUpdateBounds){
				refreshBounds();
			}
		}
		// Returning false lets the viewport run its normal layout.
		return false;
	}

	/**
	 * Checks if the figure is inside of a layer and therefore, it should be updated in every case
	 * @param container The figure
	 * @return boolean if it is inside the layer
	 */
	private boolean isInsideLayer(IFigure container) {
		IFigure ancestor = findLayerAncestor(container);
		return ancestor != null && ancestor instanceof ScreenLayeredPane;
	}

	/**
	 * Find the ScreenLayeredPane ancestor of the given figure
	 * @param container the figure to start from
	 * @return the ScreenLayeredPane ancestor or null if there is none
	 */
	private IFigure findLayerAncestor(IFigure container){
		try{
			// Returns null once the parent chain ends without a ScreenLayeredPane.
			while(!(container instanceof ScreenLayeredPane)){
				if(container!=null && container instanceof IFigure){
					container = container.getParent();
				}else{
					return null;
				}
			}
			return container;
		}catch(Exception e){
			return null;
		}
	}

	@Override
	public void postLayout(IFigure figure) {
	}

	/**
	 * Abstract method to be implemented by the extended classes to apply the scroll to the inner control
	 * @param insetsToApply insets not considered on the bounds of the control
	 */
	public abstract void applyScroll(Insets insetsToApply);

	/**
	 * Abstract method to be implemented by the extended classes to apply the zoom to the inner control
	 */
	public abstract void applyZoom();

	/**
	 * Returns the double value which represents the current zoom of the zoom manager
	 * @return double the zoom value
	 */
	public double getZoom2() {
		// E.g. 1.0 at 100%, 1.5 at 150%.
		return controlHolder.getZoomManager().getZoom();
	}

	/**
	 * Sets the enable value of the control again to the wrapped swt control
	 * @param enabled the new enable state of the control
	 */
	public void setControlEnabled(boolean enabled){
		controlHolder.setControlEnabled(enabled);
	}

	/**
	 * Sets the visible value of the control again to the wrapped swt control
	 * @param visible the new visible state of the control
	 */
	public void setControlVisible(boolean visible){
		controlHolder.setControlVisible(visible);
	}

	/**
	 * Retrieves the control held inside the zoom aware control object
	 * @return T  returns the swt control
	 */
	public T getControl(){
		return controlHolder.getControl();
	}

	@Override
	public void setVisible(boolean visible) {		
		// The native control is a separate SWT widget, so figure visibility alone would not hide
		// it.
		setControlVisible(visible);
		super.setVisible(visible);	
	}

	@Override
	public void setEnabled(boolean value) {
		// The native control is a separate SWT widget, so its enabled state must be set alongside
		// the figure's.
		setControlEnabled(value);
		super.setEnabled(value);
	}

	/**
	 * Static accessor to the private method computeVisibleArea
	 * @param myClass the figure
	 * @return the visible area of the figure
	 */
	static Rectangle getVisibleArea(ControlFigure myClass) {
		return myClass.computeVisibleArea();
	}

	/**
	 * Static accessor to the private method applyBounds
	 * @param cf the figure
	 * @param bounds the bounds to apply
	 */
	static void applyBoundsTo(ControlFigure cf, Rectangle bounds){
		cf.applyBounds(bounds);
	}
}
