/*
 * Toolbar toggle for the scenarios editor that shows or hides transition labels. Labels start
 * visible; each run flips showConnections, swaps the icon between the shown and hidden images, and
 * passes the new state to the editor's main viewer.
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
public class ShowConnectionLabelAction extends Action {

	public static final String ID = "com.synezo.evc.igu.gmf.activityscenarios.actions.ShowConnectionLabelAction";
					 
	/**
	 * Both icons come from the theme's toolbar directory under a "scenarios" subfolder: shown for
	 * visible labels, hidden for hidden ones.
	 */
	ImageDescriptor shown = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "scenarios" + File.separator + "transition_label.png");
	ImageDescriptor hidden = EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "scenarios" + File.separator + "transition_label_hidden.png");
	
	private boolean showConnections = true;
	
	ActivityScenariosDiagramEditor editor;
	
	public ShowConnectionLabelAction(ActivityScenariosDiagramEditor editor){
		this.editor = editor;
		setText(DiagramUIActionsMessages.ShowConnectionLabelsAction_label);
        setId(ID);
        setToolTipText(DiagramUIActionsMessages.ShowConnectionLabelsAction_toolTip);
        setImageDescriptor(shown);
        // The disabled image is the same as the enabled one, so the icon looks the same whether or
        // not the action is enabled.
        setDisabledImageDescriptor(shown);
	}
	
	@Override
	public void run() {
		super.run();
		
		// Flips the state first, so the first run after construction hides the labels.
		showConnections = !showConnections;
		
		setImageDescriptor(showConnections ? shown : hidden);        
		setDisabledImageDescriptor(showConnections ? shown : hidden);
        
		// The cast requires the editor's main viewer to be a ScenariosDiagramViewer.
		ScenariosDiagramViewer viewer = ((ScenariosDiagramViewer) editor.getMainViewer());
		viewer.setTransitionLabelVisible(showConnections);
	}
	
}
