/*
 * Toggles the layout editor between editing and a simulation mode, with run flipping the
 * simulating flag on each call. Entering saves several pieces of editor state into fields, then
 * hides or replaces them and starts the simulation controller. The saved state is the edit
 * domain's default tool, the guide flag, and the ruler, snap-to-grid and canvas-size visibility
 * properties. Entering also swaps the EDIT context for CAN_SIMULATE. Leaving restores that saved
 * state in the other branch, and business object values are reset on both transitions. Subclasses
 * supply setSimulationState and must assign layoutEditor and simulationController before run is
 * called, since both branches dereference them.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.ActionContext;
import com.synezo.evc.igu.main.ContextActivationManager;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.actions.ToolAction;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * 
 *         The abstract class that contains the common functionality for all the kind of simulation actions.
 * 
 */
public abstract class AbstractSimulationAction extends ToolAction{

	public static final String ABSTRACT_SIMULATION_ID = "com.synezo.evc.igu.actions.abstractsimulation";
	
	/**
	 * Not assigned in this class; run reads its viewer, zoom manager and project model.
	 */
	protected LayoutEditor layoutEditor;

	protected FullScreenAction simulationController;

	protected boolean rulerVisible;
	
	protected boolean snapToGridVisible;

	protected boolean canvasSizeVisible;

	/**
	 * defaultTool holds the tool that was default before simulation, so leaving can put it back as
	 * both default and active tool.
	 */
	protected Tool defaultTool, simulationTool;

	/**
	 * True between an entering run and the next leaving run; runWithEvent reads it to decide
	 * whether ESC does anything.
	 */
	protected boolean simulating;

	/**
	 * Simulation forces GefUtilities.showGuides on, so its previous value is kept here and written
	 * back on exit.
	 */
	protected boolean savedShowGuides;
	
	/**
	 * Canvas that was current when simulation started; only assigned, never read, in this class.
	 */
	protected AbstractCanvas simulatedCanvas;
	
	public AbstractSimulationAction(EditDomain editDomain) {
		super(editDomain);
		setId(ABSTRACT_SIMULATION_ID);
		setActionDefinitionId(ABSTRACT_SIMULATION_ID+".command");
	}
	
	public AbstractSimulationAction(EditDomain editDomain, String text, ImageDescriptor image) {
		super(editDomain, text, image);
		setId(ABSTRACT_SIMULATION_ID);
		setActionDefinitionId(ABSTRACT_SIMULATION_ID+".command");
	}

	@Override
	protected Tool createTool() {
		return null;
	}
	
	/**
	 * Global variables are reset before either branch, so both entering and leaving simulation
	 * start from fresh global values.
	 */
	@Override
	public void run() {
		// toggles the simulation on and off
		layoutEditor.getEVCProjectModel().getGlobalVariablesManager().resetGlobalVariables();
		
		if (simulating) {
			getEditDomain().setDefaultTool(defaultTool);
			getEditDomain().setActiveTool(defaultTool);

			GefUtilities.setLabelShown(true);
			setSimulationState(false);

			GefUtilities.showGuides = savedShowGuides;
			// Canvas work is skipped when no canvas is current.
			if(EditorManager.getCurrentCanvas() != null){
				resetBusinessObjects(EditorManager.getCurrentCanvas());
				EditorManager.getEditorModel().updateCanvas(EditorManager.getCurrentCanvas());
				EditorManager.refreshCanvas(EditorManager.getCurrentCanvas());
				EditorManager.getCurrentCanvas().firePropertyChange("_property", null, null);
			}

			simulationController.exitFullScreen();
			ContextActivationManager.getInstance().activate(ActionContext.EDIT);

			// Restores the three viewer properties captured on entry; snapToGridVisible keeps its
			// earlier value if that property was null when simulation started.
			layoutEditor.getGraphicalViewer().setProperty("ruler$visibility",rulerVisible);
			layoutEditor.getGraphicalViewer().setProperty("SnapToGrid.isVisible", snapToGridVisible);
			layoutEditor.getGraphicalViewer().setProperty("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility", canvasSizeVisible);
			EditorManager.getCurrentCanvas().firePropertyChange("p_canvas_center", null, null);
			simulating = false;
			
			((LayoutEditor)EditorManager.getEditor(com.synezo.evc.runtimeinfo.EditorType.USER_INTERFACE))
			.getDoublePaletteComposite().setRedraw(true);

		} else {

			((LayoutEditor)EditorManager.getEditor(com.synezo.evc.runtimeinfo.EditorType.USER_INTERFACE))
			.getDoublePaletteComposite().setRedraw(false);
			
			// Saved before guides are forced on, otherwise the exit branch would restore true
			// instead of the user's setting.
			savedShowGuides = GefUtilities.showGuides;

			GefUtilities.showGuides = true;
			((ZoomManager) layoutEditor.getAdapter(ZoomManager.class))
			.setZoomAsText("100%");
			// save current tool
			defaultTool = getEditDomain().getDefaultTool();
			getEditDomain().setDefaultTool(getTool());
			getEditDomain().setActiveTool(getTool());
			layoutEditor.getGraphicalViewer()
			.deselectAll();
			setSimulationState(true);
			GefUtilities.setLabelShown(false);
			// The ruler and canvas-size properties are cast without a null check; only the
			// snap-to-grid property is checked first.
			rulerVisible = (Boolean)layoutEditor.getGraphicalViewer().getProperty("ruler$visibility");
			canvasSizeVisible = (Boolean)layoutEditor.getGraphicalViewer().getProperty("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility");
			if(layoutEditor.getGraphicalViewer().getProperty("SnapToGrid.isVisible")!=null)
				snapToGridVisible = (Boolean)layoutEditor.getGraphicalViewer().getProperty("SnapToGrid.isVisible");

			layoutEditor.getGraphicalViewer().setProperty("ruler$visibility",new Boolean(false));
			layoutEditor.getGraphicalViewer().setProperty("SnapToGrid.isVisible", new Boolean(false));
			layoutEditor.getGraphicalViewer().setProperty("com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.toggleCanvasSizeVisibility", new Boolean(false));
			simulating = true;
			
			// EDIT is deactivated before CAN_SIMULATE is activated, the reverse of the exit
			// branch, which reactivates EDIT.
			ContextActivationManager.getInstance().deactivate(ActionContext.EDIT);
			ContextActivationManager.getInstance().activate(ActionContext.CAN_SIMULATE);

			if(EditorManager.getCurrentCanvas() != null){
				simulatedCanvas = EditorManager.getCurrentCanvas();
				resetBusinessObjects(EditorManager.getCurrentCanvas());
				EditorManager.refreshCanvas(EditorManager.getCurrentCanvas());
				EditorManager.getCurrentCanvas().firePropertyChange("_property", null, null);
				EditorManager.getCurrentCanvas().firePropertyChange("p_canvas_center", null, null);
			}
			simulationController.run();
			EditorManager.getCurrentCanvas().firePropertyChange("p_canvas_center", null, null);
		}
	}
	
	/**
	 * Only canvases implementing GraphAware lead to a project; any other canvas resets nothing.
	 * Each business object of that project has its VALUE property reset, so values changed while
	 * simulating do not carry into the next session.
	 */
	public void resetBusinessObjects(AbstractCanvas abstractCanvas){
		if (abstractCanvas instanceof GraphAware) {
			EVCProjectModel evcProject = ((GraphAware) abstractCanvas).getProject();
			// The raw List cast lets the manager's list be iterated as BusinessObject without a
			// compile-time check.
			List<BusinessObject> boList = (List<BusinessObject>) (List) evcProject.getBusiness_objects_manager().getBusinessObjectsList();
			for(BusinessObject bo : boList){
				bo.getProperty(MutablePropertyType.VALUE).resetValue();
			}
		}
	}

	@Override
	public void runWithEvent(Event event) {
		// ESC only ends a running simulation and never starts one; any other event character
		// toggles.
		if (event.character==SWT.ESC){
			if (simulating) run();
		}
		else run();
	}
	
	/**
	 * Called with true on entry after the simulation tool is installed, and with false on exit
	 * after the default tool is restored.
	 */
	protected abstract void setSimulationState(boolean isSimulating);

}
