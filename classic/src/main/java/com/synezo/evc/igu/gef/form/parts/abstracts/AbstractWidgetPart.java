package com.synezo.evc.igu.gef.form.parts.abstracts;

import com.synezo.evc.igu.gef.form.figures.abstracts.SwtControlFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces.IconRenderable;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.swtwidgets.ControlRegistry;
import com.synezo.evc.igu.swtwidgets.ZoomAwareControl;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;

/**
 * Abstraction of all widget editparts (renders swt widgets).
 */
public abstract class AbstractWidgetPart extends AbstractItemPart {

	/**
	 * Retorna el widget asociado al figure.
	 * @return el figure del widget
	 */
	public SwtControlFigure getFormFigure() {
		// Widget parts always build a SwtControlFigure, so this cast holds for figures made by
		// createWidgetFigure().
		return (SwtControlFigure) super.getWidgetFigure();
	}

	@Override
	public void activate() {
		super.activate();
		// The control is attached after activation and detached before deactivation, so it is
		// bound only while the part is active.
		getFormFigure().attach();
	}

	@Override
	public void deactivate() {
		getFormFigure().detach();
		super.deactivate();
	}

	/** {@inheritDoc} */
	@Override
	public final IconRenderable createWidgetFigure() {
		// The model must be a GraphicalLook for this cast and for the drop policy.
		SwtControlFigure figure = createFigure2((GraphicalLook) getItem());
		attachFigure(figure);
		return figure;
	}
	
	private void attachFigure(SwtControlFigure figure) {
		ZoomManager zoomManager = ((ScalableRootEditPart) getRoot()).getZoomManager();
		FigureCanvas canvas = (FigureCanvas) getViewer().getControl();
		// Controls are registered by item UUID, so a recreated part reuses the existing control
		// instead of building a second one.
		ZoomAwareControl control = ControlRegistry.getInstance().get(getItem().getUuid(), getViewer());
		if (control == null) {
			control = figure.createWidgetAdapter(canvas, zoomManager);
			ControlRegistry.getInstance().register(getItem().getUuid(), control, getViewer());
		} else {
			//Si existe el control lo reutilizamos.
			figure.setWidgetAdapter(control);
		}
		//Siempre que enganchamos el control hay que refrescar los bounds.
		figure.refreshBounds();
	}
	
	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy("CommentableDropEditPolicy", new CommentableDropEditPolicy((GraphicalLook) getItem()));
	}

	/**
	 * Creates the control for the item.
	 * @param item the item
	 * @return the control
	 */
	public abstract SwtControlFigure createFigure2(GraphicalLook item);

	@Override
	protected void refreshVisuals() {

		//Disable/enable/show/hide according to the model.
		final BoundedItem item = (BoundedItem) getItem();
		//Obtenemos el control.
		SwtControlFigure figure = getFormFigure();
		//Si el control ha sido liberado hay que reasociarlo.
		if (figure.getControl().isDisposed()) {
			// A disposed control is reattached before the superclass refresh updates icons on the
			// figure.
			attachFigure(figure);
		}
		super.refreshVisuals();
		
		//Obtenemos el lnf a usar del componente (el efectivo).
		LookNFeel lnf = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) item);
		
		figure.setBorder(createBorder(lnf.getBorderStyle()));
		
		// With an XYLayout parent, the look-and-feel position and size become absolute bounds. For
		// example, position (10, 20) and size 100×30 give Rectangle(10, 20, 100, 30).
		if (figure.getParent().getLayoutManager() instanceof XYLayout) {
			EVCPoint point = lnf.getPosition();
			EVCDimension dim = lnf.getSize();
			//Bounds del componente relativas a la imagen.
			Rectangle bounds = new Rectangle(point.x, point.y, dim.width, dim.height);
				figure.getParent().setConstraint(figure, bounds);
		}
		else { //GridLayout
			EVCDimension dim = lnf.getSize();
			
			figure.setSize(dim.width, dim.height);
			// With any other layout, only the size is set, and the grid data makes the figure fill
			// both directions.
			figure.getParent().setConstraint(figure, new GridData(GridData.FILL, GridData.FILL, true, true));
		}
		
		// In edit mode the widget is enabled. Otherwise it is made visible but disabled.
		if (isSimulation()) {
			figure.setWidgetEnabled(true);
		} else {
			figure.setWidgetVisible(true);
			figure.setWidgetEnabled(false);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * Refreshes the bounds of the control after every property change.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Bounds are refreshed after every event, whatever its name, because location or size may
		// have changed.
		super.propertyChange(evt);
		//Los bounds pueden ser por que cambio la localizacion o el tamao.
		SwtControlFigure figure = (SwtControlFigure) this.figure;
		figure.refreshBounds();
	}

	/**
	 * Unregister the control.
	 */
	@Override
	public void removeNotify() {
		// The control is unregistered first, so a later part for the same UUID creates a new
		// control.
		ControlRegistry.getInstance().unregister(getItem().getUuid(), getViewer());
		super.removeNotify();
	}

	/**
	 * This is left empty, so widget parts set no tooltip.
	 */
	@Override
	protected void refreshToolTip() {
	}
	
	@Override
	public IFigure getFigure() {
		return getFormFigure();
	}
	
	@Override
	public IconRenderable getWidgetFigure() {
		return getFormFigure();
	}
	
}
