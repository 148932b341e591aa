/*
 * Toolbar toggle for the scenarios editor that shows or hides devices in the diagram. Devices
 * start visible; each run flips showDevice, swaps the icon between the device and device_hidden
 * images, and passes the new state to the editor's main viewer.
 */
package com.synezo.evc.igu.gmf.activityscenarios.actions;

import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ScenariosDiagramViewer;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;

import org.eclipse.gmf.runtime.diagram.ui.actions.internal.l10n.DiagramUIActionsMessages;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

@SuppressWarnings("restriction")
public class ShowDeviceAction extends Action {

	public static final String ID = "com.synezo.evc.igu.gmf.activityscenarios.actions.ShowDeviceAction";
					 
	/**
	 * Icons are loaded from the "scenarios" subfolder of the theme's toolbar directory.
	 */
	ImageDescriptor shown = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "scenarios" + File.separator + "device.png");
	ImageDescriptor hidden = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "scenarios" + File.separator + "device_hidden.png");
	
	private boolean showDevice = true;
	
	ActivityScenariosDiagramEditor editor;
	
	public ShowDeviceAction(ActivityScenariosDiagramEditor editor){
		this.editor = editor;
		setText(DiagramUIActionsMessages.ShowConnectionLabelsAction_label);
        setId(ID);
        setToolTipText(DiagramUIActionsMessages.ShowConnectionLabelsAction_toolTip);
        setImageDescriptor(shown);
        // The disabled image matches the enabled one until the first toggle.
        setDisabledImageDescriptor(shown);
	}
	
	@Override
	public void run() {
		super.run();
		
		// Flips the state first, so the first run hides the devices and a second run shows them
		// again.
		showDevice = !showDevice;
		
		setImageDescriptor(showDevice ? shown : hidden);        
		setDisabledImageDescriptor(showDevice ? shown : hidden);
        
		// The cast requires the editor's main viewer to be a ScenariosDiagramViewer.
		ScenariosDiagramViewer viewer = ((ScenariosDiagramViewer) editor.getMainViewer());
		viewer.setDeviceVisible(showDevice);
	}
	
}
