package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import java.beans.PropertyChangeEvent;

import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.CollapsibleDrawer;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.graphics.Color;

/**
 * EditPart for PaletteDrawers. Figures created by this EditPart are an instance
 * of {@link DrawerFigure}.
 */
public class PaletteDrawerEditPart extends DrawerEditPart {

	/**
	 * Costruct a new PaletteDrawerEditPart with the specified content.
	 * 
	 * @param drawer
	 *            The associated model
	 */
	public PaletteDrawerEditPart(ModelPaletteDrawer drawer) {
		super(drawer);
		// Overwrites the drawer's initial state before createFigure reads isInitiallyOpen and
		// isInitiallyPinned.
		drawer.setInitialState(0);
	}

	/**
	 * Creates the figure for this EditPart.
	 * 
	 * @return DrawerFigure
	 */
	public IFigure createFigure() {
		// The figure needs the viewer's control, so the viewer must already be set.
		CollapsibleDrawer drawer = new PaletteTooltipHelperForControl(
				this, getViewer().getControl());
		drawer.setExpanded(getDrawerModel().isInitiallyOpen());
		drawer.setPinned(getDrawerModel().isInitiallyPinned());
		// Allow the change of focus
		drawer.getCollapseToggle().addFocusListener(new FocusSelectListener2(this));
		// The contents follow the viewport width, so entries fit the drawer width instead of
		// scrolling sideways.
		drawer.getScrollpane().getViewport().setContentsTracksWidth(true);

		return drawer;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		if (event.getPropertyName().equals("Children Changed"))
			if (((PaletteDrawer) getModel()).getId() == "_find_drawer")
				setExpanded(true);
		// A p_refresh_layout event forces a full refresh, which also reruns refreshVisuals.
		if (event.getPropertyName().equals("p_refresh_layout"))
			refresh();
	}
	
	/**
	 * Returns true if the object parameter is the last child of the palette,
	 * else false.
	 * 
	 */
	public boolean isLastChild(Object child) {
		// Compares by identity, not equals. An empty drawer always gives false.
		if (!getModelChildren().isEmpty()
				&& child == getModelChildren().get(getModelChildren().size() - 1))
			return true;
		return false;
	}
	/**
	 * Returns true if the object parameter is the first child of the palette,
	 * else false.
	 * 
	 */
	public boolean isFirstChild(Object child) {
		// Compares by identity, not equals. An empty drawer always gives false.
		if (!getModelChildren().isEmpty()
				&& child == getModelChildren().get(0))
			return true;
		return false;
	}

	/**
	 * Helper method to cast the model
	 * 
	 * @return the drawer
	 */
	public ModelPaletteDrawer getDrawerModel() {
		// The cast holds because the constructor only accepts a ModelPaletteDrawer.
		return (ModelPaletteDrawer) super.getDrawer();
	}

	/**
	 * @see org.eclipse.gef.EditPart#getDragTracker(Request)
	 */
	@Override
	public DragTracker getDragTracker(Request req) {
		// No direct manipulation of these EditParts
		return null;
	}

	/**
	 * Returns the viewer where this EditPart is root.
	 * 
	 * @return viewer for this EditPart
	 */
	protected EvcPaletteViewer getPaletteViewerOf() {
		// The viewer must be an EvcPaletteViewer, or the cast throws. refreshVisuals depends on
		// its theme.
		return (EvcPaletteViewer) getViewer();
	}
	
	/**
	 * The pin shows only when the auto-collapse setting is 0. The drawer, scroll pane and content
	 * pane all take the theme background, and the content pane loses its border.
	 */
	protected void refreshVisuals(){
		getDrawerFigure().setToolTip(createToolTip());
		getDrawerFigure().setLayoutMode(getLayoutSetting());
		boolean autohide = getPreferenceSource().getAutoCollapseSetting() == 0;
		getDrawerFigure().showPin(autohide);
		Color bg=getPaletteViewerOf().getTheme().getBackgroundColor();
		
		getDrawerFigure().setBackgroundColor(bg);
		getDrawerFigure().getScrollpane().setBackgroundColor(bg);
		getDrawerFigure().setBackgroundColor(bg);
		getDrawerFigure().getContentPane()
				.setBackgroundColor(bg);
		getDrawerFigure().getContentPane().setBorder(null);
		
	}
	/**
	 * The palette's layout setting from its preferences; the subclasses answer their own view modes.
	 */
	protected int getLayoutSetting() {
		return getPreferenceSource().getLayoutSetting();
	}

	/**
	 * Routes the superclass through the typed helper, so both return the same drawer.
	 */
	@Override
	public PaletteDrawer getDrawer() {
		return getDrawerModel();
	}
	protected PaletteViewer getPaletteViewer() {
		return getPaletteViewerOf();
	}

	/**
	 * Static accessor that exposes the protected createToolTip to other classes in the package.
	 */
	static IFigure createToolTipOf(PaletteDrawerEditPart part) {
		return part.createToolTip();
	}
}
