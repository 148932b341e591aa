/*
 * Shows one widget tool of the scenario palette as a WidgetFigure that follows the current
 * contrast theme and switches the figure's list mode as the edit part is activated and
 * deactivated. The WidgetTool model comes from a ScenarioWidgetPaletteEntry. createFigure stores
 * the figure in widgetFigure, which the selection policy, refreshVisuals, activate and deactivate
 * all dereference, so the figure must exist before any of them runs. A selection request toggles
 * the selected style instead of drawing handles, and drags use an
 * ActivityScenariosDragEditPartsTracker.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gmf.activityscenarios.tools.ActivityScenariosDragEditPartsTracker;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.widgets.figures.WidgetFigure;
import com.synezo.evc.igu.main.editor.widgets.listeners.ScenarioToolListener;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

public class ScenarioWidgetToolEditPart extends AbstractModelEditPart {

	
	/** The WidgetFigure of the WidgetTool. */
	protected WidgetFigure widgetFigure;

	/**
	 * Create an entry edit part for the provided palette model entry.
	 * 
	 * @param parent
	 *            The palette edit part which will contain this edit part (and
	 *            need to be refreshed)
	 * @param entry
	 *            The palette model entry to edit
	 */
	public ScenarioWidgetToolEditPart(final EditPart parent, ScenarioWidgetPaletteEntry entry) {
		setParent(parent);
		setModel(entry.getModel());
	}

	/**
	 * Creates the figure for this edit part.
	 * 
	 * @return The created figure
	 */
	@Override
	public IFigure createFigure() {
		WidgetTool wt = getWidgetTool();
		
		String toolName = wt.getPanel().getLocaleName();

		// The white contrast theme gives ThemeVariant.WHITE and any other theme gives DARK; the
		// size values 36 and 45 are fixed here, with no Mac case.
		widgetFigure = new WidgetFigure(toolName, wt.getImagePath(), toolName, true,36, 45, ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE) ? ThemeVariant.WHITE : ThemeVariant.DARK);
		
		widgetFigure.addMouseListener(new ScenarioToolListener(this));
		
		return widgetFigure;
	}

	/**
	 * Creating edit policies.
	 */
	@Override
	protected void createEditPolicies() {
		// Empty showSelection and hideSelection mean a selected part draws no handles, and the
		// empty showSourceFeedback shows nothing while this part is the source of a request.
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionEditPolicy() {

			@Override
			protected void showSelection() {
			}

			@Override
			protected void hideSelection() {
			}

			@Override
			public void showSourceFeedback(Request request) {
			}
			
			@Override
			public void showTargetFeedback(Request request) {
				super.showTargetFeedback(request);
				if(RequestConstants.REQ_SELECTION.equals(request.getType()))
					widgetFigure.setSelectedStyle(true);
			}
			
			@Override
			public void eraseTargetFeedback(Request request) {
				// The style is cleared before super, the reverse of the order in
				// showTargetFeedback, and only for selection requests.
				if(RequestConstants.REQ_SELECTION.equals(request.getType()))
					widgetFigure.setSelectedStyle(false);
				super.eraseTargetFeedback(request);
			}
		});

		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
	}

	private WidgetTool getWidgetTool() {
		return (WidgetTool)getModel();
	}

	@Override
	public void refreshVisuals() {
		WidgetTool widgetTool = getWidgetTool();


		// horizontally centered, vertically aligned to the top
		widgetFigure.getParent().setConstraint(widgetFigure, new GridData(2, 1, true, false));
	
		// Unlike ScenarioWidgetEditPart, the label always comes from the panel's locale name and
		// never from a stored name.
		EPanelWidgets panel = widgetTool.getPanel();
		((WidgetFigure)figure).setText(panel.getLocaleName());

	}
	
	@Override
	public DragTracker getDragTracker(Request req) {
		return new ActivityScenariosDragEditPartsTracker(this);
	}

	@Override
	public void deactivate() {
		super.deactivate();
		// Super runs first in both lifecycle methods; deactivation sets list mode with
		// setListMode(true, false), and activation clears it with setListMode(false, false).
		widgetFigure.setListMode(true, false);
	}

	@Override
	public void activate() {
		super.activate();
		widgetFigure.setListMode(false, false);
	}
}
