/*
 * Creates the figure for the scenario widget drawer as a ScenariosDrawerFigure whose tooltip comes
 * from this edit part's createToolTip. The figure opens and pins according to the drawer model's
 * initial flags. Whenever the collapse toggle gains focus, this edit part is selected in the
 * viewer, so focus on the toggle and the viewer's selection stay together.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets;

import com.synezo.evc.igu.gmf.activityscenarios.part.palette.ScenariosDrawerFigure;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ModelPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteDrawerEditPart;

import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.IFigure;

public class ScenarioWidgetsDrawerEditPart extends PaletteDrawerEditPart {

	/**
	 * Creates a new ScenarioWidgetsDrawerEditPart using the given palette drawer.
	 * 
	 * @param drawer the palette drawer
	 */
	public ScenarioWidgetsDrawerEditPart(ModelPaletteDrawer drawer) {
		super(drawer);
	}
	
	@Override
	public IFigure createFigure() {
		ScenariosDrawerFigure figure = new ScenariosDrawerFigure(getViewer().getControl(), this) {
			protected IFigure buildTooltip() {
				return createToolTip();
			}
		};
		
		// Both flags are read only once, when the figure is created.
		figure.setExpanded(getDrawerModel().isInitiallyOpen());
		figure.setPinned(getDrawerModel().isInitiallyPinned());

		figure.getCollapseToggle().addFocusListener(new FocusListener.Stub() {
			public void focusGained(FocusEvent fe) {
				getViewer().select(ScenarioWidgetsDrawerEditPart.this);
			}
		});
		
		return figure;
	}
	

}
