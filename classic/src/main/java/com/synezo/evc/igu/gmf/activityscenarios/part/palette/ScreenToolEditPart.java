package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gmf.activityscenarios.tools.ActivityScenariosDragEditPartsTracker;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenEntryPart;
import com.synezo.evc.igu.main.editor.widgets.listeners.ScenarioToolListener;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * Screen entry in a palette whose figure and dragging depend on the palette model ID.
 */
public class ScreenToolEditPart extends ScreenEntryPart {

	/** The main window texts, the bundle of the palette entries' tooltips */
	static final ResourceBundle C = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	/**
	 * Left empty so this entry ignores every request passed to performRequest.
	 */
	@Override
	public void performRequest(Request req) {
	}

	/**
	 * Create a tool entry edit part for the provided palette model entry.
	 * 
	 * @param parent
	 *            The palette edit part which will contain this edit part (and
	 *            need to be refreshed)
	 * @param tool
	 *            The palette model entry to edit
	 */
	public ScreenToolEditPart(EditPart parent, PaletteEntry tool) {
		super(parent, tool);
	}

	
	/**
	 * Creates the figure for this edit part.
	 * 
	 * @return The created figure
	 */
	@Override
	public IFigure createFigure() {
		figure = super.createFigure();
		// Only the "ScenarioScreensPalette" palette adds the scenario mouse listener and tooltip;
		// other palettes keep the superclass figure unchanged.
		if(getViewer() instanceof EvcPaletteViewer && ((EvcPaletteViewer) getViewer()).getPaletteModel().getID().equals("ScenarioScreensPalette")) {
			figure.addMouseListener(new ScenarioToolListener(this));
			figure.setToolTip(new Label(C.getString("screenScenarioDescription")));
			figure.getToolTip().setBorder(new MarginBorder(1, 2, 1, 2));
		}
		
		return figure;		
	}
	
	@Override
	public DragTracker getDragTracker(Request req) {
		// Scenario screens drag with the scenario tracker and site map screens with the plain GEF
		// tracker; any other viewer or palette ID gets null, so no drag tracker.
		if(getViewer() instanceof EvcPaletteViewer  && ((EvcPaletteViewer) getViewer()).getPaletteModel().getID().equals("ScenarioScreensPalette")) {
			return new ActivityScenariosDragEditPartsTracker(this);
		} else if(getViewer() instanceof EvcPaletteViewer  && ((EvcPaletteViewer) getViewer()).getPaletteModel().getID().equals("SiteMapScreensPalette")) {
			return new DragEditPartsTracker(this);
		}
		return null;
	}
	

	@Override
	public void showTargetFeedback(Request request) {
		super.showTargetFeedback(request);
		// The grab cursor appears only for selection requests in the scenario palette.
		if (request instanceof SelectionRequest && ((EvcPaletteViewer) getViewer()).getPaletteModel().getID().equals("ScenarioScreensPalette")) {
			getViewer().setCursor(GefUtilities.grabCursor);
		}
	}
}
