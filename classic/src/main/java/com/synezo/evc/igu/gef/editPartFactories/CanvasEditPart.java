/*
 * Shows a CanvasModel as a single figure whose only child is the canvas the model wraps, if one is
 * set. The figure is created here, and this part registers as the model's property listener at
 * that moment. It unregisters on deactivate, so the two calls must stay paired. Every model
 * property change reports the canvas to the editor model and refreshes the part, which rebuilds
 * the child from getModelChildren. Static helpers compute a group's size from the sizes of its
 * items, choosing the rule by the group's layout type.
 */
package com.synezo.evc.igu.gef.editPartFactories;

import com.synezo.evc.igu.gef.generalUtilities.ClippingBoundary;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * 
 * editpart para procesar los canvas/screens/Templates
 * 
 *
 */
public class CanvasEditPart extends AbstractGraphicalEditPart implements
		PropertyChangeListener, RootContentEditPart {

	/**
	 * Holds the CanvasFigure built in createFigure, which is also what getFigure returns.
	 */
	private ClippingBoundary figure;

	/**
	 * GEF calls this once, when the figure is first needed. Adding the listener here ties
	 * listening to the part having a figure.
	 */
	protected IFigure createFigure() {

		((CanvasModel) getModel()).addPropertyChangeListener(this);
		figure = new CanvasFigure(this);

		return figure;

	}

	@Override
	public void deactivate() {
		((CanvasModel) getModel()).removePropertyChangeListener(this);
		// The listener is removed before the base deactivation, so a late model change cannot
		// refresh a part that is being taken down.
		super.deactivate();

	}

	/**
	 * No edit policies are installed, so this part adds no editing behaviour of its own.
	 */
	@Override
	protected void createEditPolicies() {
	}
	
	@Override
	protected void refreshVisuals(){
		// After the base refresh, this climbs five figure parents and casts that ancestor to a
		// Viewport, so the figure must sit exactly that deep. Making the contents track the
		// viewport's width and height sizes the canvas to the visible area.
		super.refreshVisuals();
		((Viewport) getFigure().getParent().getParent().getParent().getParent().getParent()).
		setContentsTracksHeight(true);
		((Viewport) getFigure().getParent().getParent().getParent().getParent().getParent()).
		setContentsTracksWidth(true);
	}

	/**
	 * Yields at most one child. A null canvas gives an empty list, and any existing child part is
	 * then removed on refresh.
	 */
	protected List getModelChildren() {
		ArrayList lista = new ArrayList();
		if (((CanvasModel) getModel()).getCanvas() != null)
			lista.add(((CanvasModel) getModel()).getCanvas());
		return lista;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
	 * )
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any property name triggers this. The editor model is told first, then refresh() updates
		// the child and the visuals.
		EditorManager.getEditorModel().canvasChanged(((CanvasModel)getModel()).getCanvas());
		refresh();
	}

	/**
	 * FREE and HORIZONTAL get their own rules, and every other layout type falls to the vertical
	 * rule. A null layout type throws on equals.
	 */
	private static EVCDimension computeGroupSize(ItemGroup ig) {
		if (ig.getLayoutType().equals(LayoutType.FREE))
			return computeFreeLayoutSize(ig);
		else if (ig.getLayoutType().equals(LayoutType.HORIZONTAL))
			return computeHorizontalLayoutSize(ig);
		else
			return computeVerticalLayoutSize(ig);

	}

	/**
	 * Bounding box from the origin to the farthest item corner. For example, items at (10,20)
	 * sized 30x40 and at (50,0) sized 10x10 give width max(40,60)=60 and height max(60,10)=60.
	 * Items that are not GraphicalLook count as 0x0 at the origin, and an empty group gives 0x0.
	 */
	private static EVCDimension computeFreeLayoutSize(ItemGroup ig) {
		EVCDimension size = new EVCDimension();
		int extentX = 0, extentY = 0;
		List<IItem> items = ig.getIItems();
		for (int i = 0; i < items.size(); i++) {
			IItem item = items.get(i);
			EVCPoint position = new EVCPoint(0, 0);
			EVCDimension aux = new EVCDimension(0, 0);
			if (item instanceof GraphicalLook) {
				aux = GefHelpers.resolveLookNFeel((GraphicalLook) item)
						.getSize();
				position = new EVCPoint(((GraphicalLook) item).getPosition());
			}
			if (position.x + aux.width > extentX)
				extentX = position.x + aux.width;
			if (position.y + aux.height > extentY)
				extentY = position.y + aux.height;
		}
		size.width = extentX;
		size.height = extentY;
		return size;
	}

	/**
	 * Widths are summed with a gap of 5 after each item, including the last, and height is the
	 * tallest item. For example, widths 30 and 20 with heights 10 and 15 give 30+5+20+5=60 by 15.
	 */
	private static EVCDimension computeHorizontalLayoutSize(ItemGroup ig) {
		EVCDimension size = new EVCDimension();
		int extentX = 0, extentY = 0;
		List<IItem> items = ig.getIItems();
		for (int i = 0; i < items.size(); i++) {
			IItem item = items.get(i);
			EVCDimension aux = new EVCDimension(0, 0);
			if (item instanceof GraphicalLook) {
				aux = GefHelpers.resolveLookNFeel((GraphicalLook) item)
						.getSize();
			}
			if (aux.height > extentY)
				extentY = aux.height;
			extentX += aux.width + 5;

		}
		size.width = extentX;
		size.height = extentY;
		return size;
	}

	/**
	 * Mirrors the horizontal rule: heights are summed with 5 after each item, and width is the
	 * widest. For example, heights 10 and 15 give 35.
	 */
	private static EVCDimension computeVerticalLayoutSize(ItemGroup ig) {
		EVCDimension size = new EVCDimension();
		int extentX = 0, extentY = 0;
		List<IItem> items = ig.getIItems();
		for (int i = 0; i < items.size(); i++) {
			IItem item = items.get(i);
			EVCDimension aux = new EVCDimension(0, 0);
			if (item instanceof GraphicalLook) {
				aux = GefHelpers.resolveLookNFeel((GraphicalLook) item)
						.getSize();
			}
			if (aux.width > extentX)
				extentX = aux.width;
			extentY += aux.height + 5;

		}
		size.height = extentY;
		size.width = extentX;
		return size;
	}

}
