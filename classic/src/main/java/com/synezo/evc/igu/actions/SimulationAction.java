/*
 * Toggles the layout editor between editing and simulation, flipping simulating on each run.
 * Starting saves the default tool, FLAG_D and the ruler, snap-to-grid and canvas-size viewer
 * properties. It then installs the simulation tool, hides labels, sets zoom to 100%, enters full
 * screen and swaps the EDIT context for CAN_SIMULATE. Stopping puts the saved values back and
 * exits full screen. Both directions reset the global variables and the business object values,
 * then reopen the current canvas. runWithEvent ignores Escape unless a simulation is running, so
 * Escape can only stop one.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.SimulationTool;
import com.synezo.evc.igu.main.ActionContext;
import com.synezo.evc.igu.main.ContextActivationManager;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.actions.ToolAction;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Event;

public class SimulationAction extends ToolAction
{
	public static final String SIMULATION_ID = "com.synezo.evc.igu.actions.simulation";
    final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    /**
     * Set by createTool; it becomes both the default and the active tool while simulating.
     */
    private SimulationTool simulationTool;

    /**
     * This and the following saved flags are captured when a simulation starts and written back
     * when it stops.
     */
    private boolean rulerWasVisible;

    private boolean snapToGridWas;

    private boolean canvasSizeWas;
    
    /**
     * The default tool before the simulation, reinstated as the default when it ends.
     */
    private Tool previousTool;
    
    /**
     * True from a starting run until the next run stops the simulation.
     */
    private boolean simulating;

    private boolean flagDWas;

    LayoutEditor editor;
    
    CLabel label;

    FullScreenAction fullScreenAction;

    public SimulationAction(CLabel label, LayoutEditor editor, EditDomain domain, String text, ImageDescriptor img)
    {
        super(domain, text, img);

        this.editor = editor;
        this.label = label;
        setText(mainWindowBundle.getString("simulateAction"));
        setImageDescriptor(EVCPlugin.findImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "simulate.png"));

        setId("com.synezo.evc.igu.actions.simulation");
        setActionDefinitionId("com.synezo.evc.igu.actions.simulation.command");
        
        // Fetched from the editor site's global action handlers by id and cast, then used to enter
        // and leave full screen.
        this.fullScreenAction = (FullScreenAction) editor.getEditorSite().getActionBars().getGlobalActionHandler("com.synezo.evc.igu.actions.fullScreen");
    }

    @Override
    protected Tool createTool()
    {
        simulationTool = new SimulationTool(null);
        return simulationTool;
    }

    public void run()
    {
    	// Runs on both start and stop, so each simulation begins and ends with reset global
    	// variables.
    	editor.getEVCProjectModel().getGlobalVariablesManager().resetGlobalVariables();
    	
        if (this.simulating)
        {
    		GefResources.LOGGER.info("Simulation finished");
            // The previous default is restored first and then activated through getDefaultTool.
            getEditDomain().setDefaultTool(previousTool);
            getEditDomain().setActiveTool(getEditDomain().getDefaultTool());
            GefResources.setLabelShown(true);
            EditorManager.firePageLoadEvents = false;
            GefResources.FLAG_D = flagDWas;
            if(EditorManager.getCurrentCanvas()!=null){
            	// On stop, each business object's VALUE property is reset before the canvas is
            	// reopened and focused.
            	this.resetBusinessObjectValues(EditorManager.getCurrentCanvas());
            	EditorManager.openCanvas(EditorManager.getCurrentCanvas());
                EditorManager.getEditorModel().focusCanvas(EditorManager.getCurrentCanvas());
                EditorManager.getCurrentCanvas().firePropertyChange("_property", null, null);
            }
            this.fullScreenAction.exitFullScreen();
            ContextActivationManager.getInstance().activate(ActionContext.EDIT);
            // The viewer properties are restored from the values saved at start.
            editor.getGraphicalViewer().setProperty("ruler$visibility", rulerWasVisible);
            editor.getGraphicalViewer().setProperty("SnapToGrid.isVisible", snapToGridWas);
            editor.getGraphicalViewer().setProperty("toggleCanvasSizeVisibility", canvasSizeWas);
        	simulating = false;
			((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().setRedraw(true);
        } 
        else
        {
    		GefResources.LOGGER.info("Simulation started");
			((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).getDoublePaletteComposite().setRedraw(false);
            // FLAG_D is saved before being forced to true, and restored from flagDWas on stop.
            this.flagDWas = GefResources.FLAG_D;
            GefResources.FLAG_D = true;
            ZoomManager zoomManager = (ZoomManager)editor.getAdapter(ZoomManager.class);
            // The simulation always runs at 100% zoom.
            zoomManager.setZoomAsText("100%");
            previousTool = getEditDomain().getDefaultTool();
            getEditDomain().setDefaultTool(simulationTool);
            getEditDomain().setActiveTool(simulationTool);
            EditorManager.firePageLoadEvents = true;
            GefResources.setLabelShown(false);
            // The ruler and canvas-size properties are unboxed directly, so they must be set on
            // the viewer; snap-to-grid may be absent, in which case the previously saved value is
            // kept.
            rulerWasVisible = (Boolean)editor.getGraphicalViewer().getProperty("ruler$visibility");
            canvasSizeWas = (Boolean)editor.getGraphicalViewer().getProperty("toggleCanvasSizeVisibility");
            if(editor.getGraphicalViewer().getProperty("SnapToGrid.isVisible") != null){
                snapToGridWas = (Boolean)editor.getGraphicalViewer().getProperty("SnapToGrid.isVisible");
            }
            // All three aids are hidden during simulation.
            editor.getGraphicalViewer().setProperty("ruler$visibility", new Boolean(false));
            editor.getGraphicalViewer().setProperty("SnapToGrid.isVisible", new Boolean(false));
            editor.getGraphicalViewer().setProperty("toggleCanvasSizeVisibility", new Boolean(false));
            editor.getGraphicalViewer().deselectAll();
            simulating = true;
            if(EditorManager.getCurrentCanvas()!=null){
            	// On start, each business object is reset through its own resetValue rather than
            	// through its VALUE property.
            	this.resetBusinessObjectValue(EditorManager.getCurrentCanvas());
            }
            this.fullScreenAction.run();
            // Editing commands are switched off and simulation commands switched on.
            ContextActivationManager.getInstance().deactivate(ActionContext.EDIT);
            ContextActivationManager.getInstance().activate(ActionContext.CAN_SIMULATE);
            
            if(EditorManager.getCurrentCanvas()!=null){
            	EditorManager.openCanvas(EditorManager.getCurrentCanvas());
            	EditorManager.getCurrentCanvas().firePropertyChange("_property", null, null);
            }
        }
        
    }

    /**
     * Acts only on GraphAware canvases and resets the VALUE property of every business object in
     * the canvas's project.
     */
    public void resetBusinessObjectValues(AbstractModel canvas){
    	if(canvas instanceof GraphAware){
    		GraphAware model = (GraphAware)canvas;
    		List<BusinessObject> boList = model.getProject().getBusiness_objects_manager().getBusinessObjectsList();
    		for(BusinessObject b: boList){
    			b.getProperty(MutablePropertyType.VALUE).resetValue();
    		}
    	}
    }
    
    /**
     * Acts only on GraphAware canvases and calls resetValue on every business object in the
     * project.
     */
    public void resetBusinessObjectValue(AbstractModel canvas){
    	if(canvas instanceof GraphAware){
    		GraphAware model = (GraphAware)canvas;
    		List<BusinessObject> boList = model.getProject().getBusiness_objects_manager().getBusinessObjectsList();
    		for(BusinessObject b: boList){
    			b.resetValue();
    		}
    	}
    }

    public void runWithEvent(Event event)
	{
		// Escape toggles only while simulating, so it can stop but never start; any other
		// character always toggles.
		if(event.character != SWT.ESC || this.simulating)
		{
			this.run();
		}
	}
}
