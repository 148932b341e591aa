package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CollapsibleDrawer;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.palette.PaletteDrawer;

/**
 * Edit part used to display palette drawers.
 */
public class DrawerPart extends DrawerEditPart {
	/**
	 * @param drawerModel
	 */
	public DrawerPart(PaletteDrawerBase drawerModel) {
		super(drawerModel);
		// Every drawer starts open, whatever state the model had. This must happen before
		// createFigure reads isInitiallyOpen.
		drawerModel.setInitialState(PaletteDrawer.INITIAL_STATE_OPEN);
	}

	/**
	 * @see GraphicalEditPart#createFigure()
	 */
	public IFigure createFigure() {
		CollapsibleDrawer figure = new PaletteTooltipFigure(this, getViewer().getControl());
		figure.setExpanded(getDrawerModel().isInitiallyOpen());
		figure.setPinned(getDrawerModel().isInitiallyPinned());
		
		figure.setBackgroundColor(GefResources.BUTTON_FACE);
		figure.getCollapseToggle().addFocusListener(new DrawerFocusListener(this));
		return figure;
	}

	/**
	 * The palette's layout setting from its preferences; the subclasses answer their own view modes.
	 */
	protected int getLayoutSetting() {
		return getPreferenceSource().getLayoutSetting();
	}

	/**
	 * Shows the drawer's contents in the layout its layout setting gives.
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		((CollapsibleDrawer) getFigure()).setLayoutMode(getLayoutSetting());
	}

	@Override
	protected void refreshChildren() {
		// For models other than WidgetPaletteContainer, the first and last children must be
		// TreeNodeEditPart, or the casts fail. Their labels are refreshed before the children are
		// rebuilt.
		if (getChildren().size() > 0) {
			if (!(getModel() instanceof WidgetPaletteContainer)) {
				((TreeNodeEditPart) getChildren().get(0)).refreshChildLabels();
				((TreeNodeEditPart) getChildren().get(getChildren().size() - 1)).refreshChildLabels();
			}
		}
		super.refreshChildren();
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List getModelChildren() {
		List ret;
		// WidgetPaletteContainer exposes only its visible children. isFirstChild and isLastChild
		// compare against this filtered list.
		if (getModel() instanceof WidgetPaletteContainer)
			ret = ((WidgetPaletteContainer) getModel()).getVisibleChildren();
		else
			ret = super.getModelChildren();
		return ret;
	}

	/**
	 * On property change: <br>
	 * <li> If the changed property are the children of the find drawer, we expand this drawer.
	 * <li> If the changed property is the edit part layout, we refresh.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		// When the find drawer's children change, it is expanded so the results show.
		if(evt.getPropertyName().equals("Children Changed")
				&& ((PaletteDrawer)getModel()).getId() == "_find_drawer"){
			this.setExpanded(true);
		}
		
		if (evt.getPropertyName().equals("p_refresh_layout")) {
			this.refresh();
		}
	}

	/**
	 * Identity comparison against the last model child. Returns false when there are no children.
	 */
	public boolean isLastChild(Object child) {
		boolean ret;
		if (getModelChildren().isEmpty())
			ret = false;
		else if (child == getModelChildren().get(getModelChildren().size() - 1))
			ret = true;
		else
			ret = false;
		return ret;
	}

	public boolean isFirstChild(Object child2) {
		boolean ret = false;
		if (!getModelChildren().isEmpty()) {
			if (child2 == getModelChildren().get(0))
				ret = true;
		}
		return ret;
	}

	public PaletteDrawerBase getDrawerModel() {
		return (PaletteDrawerBase) super.getDrawer();
	}

	/**
	 * No drag tracker, so drawers cannot be dragged.
	 */
	public DragTracker getDragTracker(Request req) {
		return null;
	}

	@Override
	public PaletteDrawer getDrawer()
	{
		return getDrawerModel();
	}

	/**
	 * Static accessor exposing the protected createToolTip to package classes.
	 */
	static IFigure createTooltipFor(DrawerPart drawerpart) {
		return drawerpart.createToolTip();
	}
}
