/*
 * Edit part for the event drawer. It builds an EventDrawerFigure bound to the viewer's control,
 * copies the initial expanded and pinned state from the drawer model, and attaches a
 * FocusSelectListener so that focusing the collapse toggle selects this part. Each property change
 * refreshes visuals and revalidates the first child's figure. getLayoutSetting always reports the
 * captures layout for PaletteEventDrawer models; for other models it follows the palette kind of
 * the user-interface editor.
 */
package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.DrawerPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteDrawerBase;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteKind;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Palette drawer editpart that manages the Event Drawer.
 * 
 */
public class EventDrawerPart extends DrawerPart {

	public EventDrawerPart(PaletteDrawerBase drawerModel) {
		super(drawerModel);
	}

	@Override
	public IFigure createFigure() {
		EventDrawerFigure drawerFigure;
		// Passes this part so the figure can count its children when computing grid columns.
		drawerFigure = new EventDrawerFigure(getViewer().getControl(), this);
		drawerFigure.setExpanded(getDrawerModel().isInitiallyOpen());
		drawerFigure.setPinned(getDrawerModel().isInitiallyPinned());
		drawerFigure.setBackgroundColor(GefResources.BUTTON_FACE);
		drawerFigure.getCollapseToggle().addFocusListener(
				new FocusSelectListener(this));
		return drawerFigure;
	}

	@Override
	protected IFigure createToolTip() {
		// A tooltip should not appear
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// Runs after the superclass handling, so visuals reflect the changed model.
		refreshVisuals();
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

		// The guard skips empty drawers; only the first child's figure is revalidated and
		// repainted.
		if (getChildren().size() > 0) {
			((GraphicalEditPart) getChildren().get(0)).getFigure().revalidate();
			((GraphicalEditPart) getChildren().get(0)).getFigure().repaint();
		}
	}

	// 1 is the captures layout, 0 the list layout.
	@Override
	protected int getLayoutSetting() {
		if (getModel() instanceof PaletteEventDrawer) {
			return 1;
		} else {
			// Checks for current palette.
			LayoutEditor cae = (LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE);
						
			// Any other palette kind falls through to 0, the list layout.
			if (cae.getPaletteKind().equals(PaletteKind.CAPTURES)) {
				return 1;
					
			}
		}
		return 0;
	}

}
