/*
 * Progress task that opens the owner's current project, copies the owner's simulation settings
 * into it, and then prepares the project for the selected path. Opening failures are logged or
 * reported, handed to OpenProjectAction.recoverOpenOf with the workspace path plus workSpace, and
 * end the task early. When the owner has simulation settings, device, scale, zoom and similar
 * values carry over, while orientation, height and width carry over only if the layout is kept.
 * The project's orientation and canvas size are then set from the resulting settings. getResult
 * exposes the status of the preparation step.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.preferences.RequirementsFieldPreferences;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.evc.model.projects.VersionException;
import com.synezo.prototyper.api.ui.device.DeviceOrientation;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class OpenProject$LongRunningDefaultOperation implements IRunnableWithProgress {               
    private EVCProjectManagerModel model;
    private String workSpace;
    /**
     * Stays 0 unless prepareProjectOf returns another value; a run that ends in a failed open also
     * leaves it 0.
     */
    private int returned;
    private String selectedPath;
    final OpenProjectAction owner;
    
    public OpenProject$LongRunningDefaultOperation(OpenProjectAction owner, String selectedPath, EVCProjectManagerModel model, String workSpace) {                
       	this.owner = owner;
        this.model = model;
        this.workSpace = workSpace;
    }
    
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // The task is sized at 300 units, and this method itself reports 100 of them once the
        // project is open.
        monitor.beginTask(Messages2.getMessage("OpenProject.0"), 300);
        
		try
		{
			this.owner.currentProject.openProject();		
		}
		catch (VersionException re)
		{
			// A version mismatch is only logged, while any other failure is sent as an error
			// report; both then try to recover the open at the same path.
			GefUtilities.prototyperLogger.error(this, re);			
            OpenProjectAction.recoverOpenOf(owner, model.getWorkspace()+workSpace);

            return;
		}
        catch (Exception e)
        {
        	ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);           
            OpenProjectAction.recoverOpenOf(owner, model.getWorkspace()+workSpace);
               
            return ;
        }
        
        if (OpenProjectAction.getSimulationSettings(owner)!=null )
        {
	        owner.currentProject.getSimulationSettings().setSimulationDevice(OpenProjectAction.getSimulationSettings(owner).getApiSimulationDevice());
        	SimulationSettings settings = owner.currentProject.getSimulationSettings();
    		settings.setSimulationDevice(OpenProjectAction.getSimulationSettings(owner).getApiSimulationDevice());
    		settings.setSimulationiOSVersion(OpenProjectAction.getSimulationSettings(owner).getApiSimulationiOSVersion());
    		settings.setScale(OpenProjectAction.getSimulationSettings(owner).getScale());
    		settings.setGestureTool(OpenProjectAction.getSimulationSettings(owner).getGestureTool());			
    		settings.setRotate(OpenProjectAction.getSimulationSettings(owner).getRotate());			
    		settings.setTopPanel(OpenProjectAction.getSimulationSettings(owner).getTopPanel());			
    		settings.setZoom(OpenProjectAction.getSimulationSettings(owner).getZoom());					
    		
    		// Keeping the layout also copies orientation, height and width, which then drive the
    		// canvas size set below.
    		if (OpenProjectAction.isSimulationKeepLayout(owner))
    		{
    			settings.setSimulationOrientation(OpenProjectAction.getSimulationSettings(owner).getApiSimulationOrientation());
    			settings.setHeight(OpenProjectAction.getSimulationSettings(owner).getHeight());
    			settings.setWidth(OpenProjectAction.getSimulationSettings(owner).getWidth());
    		}
    		if (OpenProjectAction.isSimulationLandscape(owner))
    		{
            	// Each field saved in the requirements preferences is created in the project if
            	// missing and given its saved visibility.
            	HashMap<String, Boolean> showableFields = RequirementsFieldPreferences.getInstance().loadVisibleFields();
            	
                RequirementsManagerModel requirementsManager = owner.currentProject.getRequirements_manager();
                Set<String> fieldsToShow = showableFields.keySet();
                for (String currentField : fieldsToShow)
                {
                     RequirementField field = requirementsManager.getProject().getRequirementsManagerModel().getField(currentField);
                     if (field==null)
                     	field = requirementsManager.getProject().getRequirementsManagerModel().addField(currentField);
                     
                     field.setVisible(showableFields.get(currentField).booleanValue());
                }
    		}
    		// PORTRAIT maps to PORTRAIT; any other device orientation becomes LANDSCAPE.
    		owner.currentProject.setOrientation((OpenProjectAction.getSimulationSettings(owner).getApiSimulationOrientation()==DeviceOrientation.PORTRAIT)?Orientation.PORTRAIT:Orientation.LANDSCAPE);		
    		owner.currentProject.setCanvasSize(owner.currentProject.getSimulationSettings().getWidth(), owner.currentProject.getSimulationSettings().getHeight());        	
        }        
        monitor.worked(100);
        
        // Preparation runs only while returned is still 0.
        if( returned == 0 ) {                
            returned = OpenProjectAction.prepareProjectOf(owner, monitor, selectedPath);                
        }
        
        monitor.done();
        
        // Cancellation is checked only after all work is done, and is reported as
        // InterruptedException, the way IRunnableWithProgress signals a cancelled run.
        if (monitor.isCanceled())
            throw new InterruptedException("The long running operation was cancelled");
        
     }

   	/**
   	 * @return returned
   	 */
   	public int getResult() {
   	    return returned;
   	}
}
