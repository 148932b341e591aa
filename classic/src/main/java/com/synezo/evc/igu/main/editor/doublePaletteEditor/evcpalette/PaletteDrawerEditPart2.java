/*
 * Draws a palette drawer as a tooltip-capable drawer figure and lays out its entries as a grid or
 * a list, depending on the viewer's entry style.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteDrawerFigure;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;

public class PaletteDrawerEditPart2 extends PaletteDrawerChildrenEditPart {
	
	public PaletteDrawerEditPart2(ModelPaletteDrawer model2) {
		super(model2);
	}
	
	@Override
	public IFigure createFigure() {
		// The figure starts open and pinned as the drawer model asks, and focus on its collapse
		// toggle goes to a FocusSelectListener for this part.
		EventPaletteDrawerFigure evcPaletteDrawerFigure = new PaletteTooltipHelper(this, getViewer().getControl(), this);
		evcPaletteDrawerFigure.setExpanded(getDrawerModel().isInitiallyOpen());
		evcPaletteDrawerFigure.setPinned(getDrawerModel().isInitiallyPinned());
		evcPaletteDrawerFigure.getCollapseToggle().addFocusListener(new FocusSelectListener(this));
		return evcPaletteDrawerFigure;
	}

	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		// Layout, view and children changes refresh this drawer's own visuals before the event is
		// passed to every child.
		if (evt.getPropertyName().equals("p_refresh_layout")
				|| evt.getPropertyName().equals("p_view_changed") 
				|| evt.getPropertyName().equals("Children Changed") ) {
			refreshVisuals();
			List<AbstractModelEditPart> children = getChildren();
			for (AbstractModelEditPart child:children) {
				child.propertyChange(evt);			
			}			
		}
	}

	@Override
	protected int getLayoutSetting() {				
		// In an AbstractPaletteViewer the setting is 1 for GRID_IMAGE and 0 for any other style;
		// other viewers keep the inherited setting.
		if ( getViewer() instanceof AbstractPaletteViewer ) {			
			if ( ((AbstractPaletteViewer)(getViewer())).getEntryStyle() == ViewMode.GRID_IMAGE ){				
				return 1;
			}
			return 0;
		}
	    return super.getLayoutSetting();
		
	}
	
	/**
	 * Static accessor so same-package code can obtain this part's tooltip figure.
	 */
	static IFigure createToolTipOf(PaletteDrawerEditPart2 part) {
		return part.createToolTip();
	}
	
}
