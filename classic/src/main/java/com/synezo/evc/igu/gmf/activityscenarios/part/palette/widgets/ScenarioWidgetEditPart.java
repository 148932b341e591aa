/*
 * Shows one widget tool of the scenario palette as a WidgetFigure that is dragged with an
 * ActivityScenariosDragEditPartsTracker. The model is the WidgetTool taken from a
 * ScenarioWidgetPaletteEntry. createFigure stores the figure in widgetFigure, and the selection
 * policy and refreshVisuals dereference it, so they depend on createFigure having run. Selection
 * draws no handles; instead a selection request toggles the figure's selected style.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.tools.ActivityScenariosDragEditPartsTracker;
import com.synezo.evc.igu.main.editor.widgets.figures.WidgetFigure;
import com.synezo.evc.igu.main.editor.widgets.listeners.ScenarioToolListener;
import com.synezo.evc.model.widgets.AbstractWidgetTool;
import com.synezo.evc.model.widgets.EPanelWidgets;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

public class ScenarioWidgetEditPart extends AbstractModelEditPart {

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
	public ScenarioWidgetEditPart(final EditPart parent, ScenarioWidgetPaletteEntry entry) {
		setParent(parent);
		// entry.getModel() returns the entry's WidgetTool, which is what makes the cast in
		// getWidgetTool hold.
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
		
		// The figure always uses the dark theme variant, and its last size value is 55 on Mac and
		// 45 elsewhere. The panel's locale name is passed as both the first and the third
		// argument.
		widgetFigure = new WidgetFigure(toolName, wt.getImagePath(), 
				toolName,true,30,GefUtilities.macPlatform?55:45,ThemeVariant.DARK);
		
		widgetFigure.addMouseListener(new ScenarioToolListener(this));
		
		return widgetFigure;
	}

	/**
	 * Creating edit policies.
	 */
	@Override
	protected void createEditPolicies() {
		// The empty showSelection and hideSelection mean a selected part draws no handles, and the
		// empty showSourceFeedback gives no source feedback from this policy.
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
				// Super runs first here, while eraseTargetFeedback clears the style before calling
				// super; requests of other types leave the style unchanged.
				if(RequestConstants.REQ_SELECTION.equals(request.getType()))
					widgetFigure.setSelectedStyle(true);
			}
			
			@Override
			public void eraseTargetFeedback(Request request) {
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

		if (widgetTool instanceof AbstractWidgetTool){
		    AbstractWidgetTool tool = (AbstractWidgetTool) widgetTool;
			widgetFigure.setText(tool.getStoredName());
		}else if (widgetTool instanceof WidgetTool ){
		    EPanelWidgets panel = widgetTool.getPanel();
			((WidgetFigure)figure).setText(panel.getLocaleName());
		}
	}
	
	@Override
	public DragTracker getDragTracker(Request req) {
		return new ActivityScenariosDragEditPartsTracker(this);
	}
	
}
