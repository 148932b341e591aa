/*
 * Runnable that renders one activity scenario to a PNG file in a given folder by calling back into
 * the owning PrototypeImagesAction with that action's scenario viewer and container. The file is
 * named scenario_ followed by the model's name, and the model must be an ActivityScenarioModel.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

class ScenarioImageTask implements Runnable {
    final PrototypeImagesAction owner;
    private final AbstractModel model;
    private final IProgressMonitor monitor;
    private final String folderPath;
    
    ScenarioImageTask(PrototypeImagesAction owner, AbstractModel model, IProgressMonitor monitor, String folderPath) {
        this.owner = owner;
        this.model = model;
        this.monitor = monitor;
        this.folderPath = folderPath; 
    }
    
    public void run() {
	try {
	    //Create an image of the activity scenario
	    owner.renderScenarioImage((ActivityScenarioModel)model, PrototypeImagesAction.getScenarioViewer(owner), PrototypeImagesAction.getScenarioContainer(owner),
		    monitor, folderPath+File.separator+"scenario_"+model.getName()+".png");
	} catch (Exception e) {
	    // Runnable.run cannot throw checked exceptions, so any failure is wrapped unchecked and
	    // passed to whoever runs the task.
	    throw new RuntimeException(e);
	}
    }
}
