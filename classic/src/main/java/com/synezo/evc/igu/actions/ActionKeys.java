package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.SimulationSettingsDialog;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.settings.generation.SimulationSettings;
import com.synezo.evc.operations.projects.ChangeSimulationSettingsOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;

/**
 * Action to change the simulation settings of the project of the current editor.
 */
public class ActionKeys extends Action {
	
	private AbstractEVCGefEditor editor;
	
	public static String ID="com.synezo.evc.igu.actions.lf";
	
	/**
	 * Constructor. Sets the action's tooltip, ID, text and the current editor.
	 */
	public ActionKeys(AbstractEVCGefEditor editor){
	    setToolTipText(Messages2.getMessage("SetSimulationSettingsAction.tooltip"));
	    setId(ID);
		setText(Messages2.getMessage("SetSimulationSettingsAction.title"));
        
        this.editor = editor;

	}
	
	@Override
	public void run(){
    	// Works on the project of the editor passed to the constructor.
    	SimulationSettingsDialog dialog = new SimulationSettingsDialog(Application.getMainShell(),editor.getEVCProjectModel());
    	
		int r = dialog.openDialog();
		// Only OK (0) applies the settings; any other result leaves the project unchanged.
		if(r==0){
			//We create the operation to be performed.
			ChangeSimulationSettingsOperation op=new ChangeSimulationSettingsOperation(editor.getEVCProjectModel());
			
			//We create the parameters that the operation internally uses.
			List pp=op.getParametersToShow();
			
			//We set the settings the user made.
			applySettings(pp,dialog.getResult());

			// The filled parameters are handed to the operation inside a command executed on the
			// shared command stack.
			FilledOperationCommand cmd=new FilledOperationCommand(op,pp);
			
			//We apply the operation using the command stack.
			Application.commandStack.execute(cmd);
		}
	}

	/**
	 * Auxiliar method to set the settings in simulation into parameters to be used by the operation.
	 * @param list
	 * @param r
	 */
	private void applySettings(List list, SimulationSettings r) {
		
		//We iterate over all parameters in the list set up.
		Iterator i=list.iterator();
		OperationParameter p;
		while(i.hasNext()){
			p=(OperationParameter)i.next();
			//We set each parameter, using the name to identify the setting.
			if(p.getName().equals("device")){
				p.setValue(r.getApiSimulationDevice());
			}else if(p.getName().equals("scale")){
				p.setValue(r.getApiScale());
			}else if(p.getName().equals("customresolution")){
				// intValue throws NullPointerException if the width or height is null.
				p.setValue(new EVCDimension(r.getWidth().intValue(),r.getHeight().intValue()));
			}else if(p.getName().equals("showtopbar")){
				p.setValue(new Boolean(r.hasApiTopPanel()));
			}else if(p.getName().equals("orientation")){				
				p.setValue((r.getApiSimulationOrientation()));
			}else if(p.getName().equals("showrotatebutton")){
				p.setValue(new Boolean(r.hasApiRotate()));
			}else if(p.getName().equals("showgestures")){
				p.setValue(new Boolean(r.hasApiGestureTool()));
			}else if(p.getName().equals("showzoom")){
				p.setValue(new Boolean(r.hasApiZoom()));
			}else if(p.getName().equals("appIcon")){
				// The icon goes in as getClone(), not the settings' icon object; with no icon the
				// parameter is set to null.
				if(r.getAppIcon()!=null)
					p.setValue(r.getAppIcon().getClone());
				else
					//When no icon is set.
					p.setValue(null);
			}else if(p.getName().equals("iosversion")){
				p.setValue(r.getApiSimulationiOSVersion());
			}else if(p.getName().equals("highlight")){
				p.setValue(new Boolean(r.hasApiHighlight()));
			}else if(p.getName().equals("fitscreen")){
				p.setValue(new Boolean(r.hasApiFitScreen()));
			}else if(p.getName().equals("scenarios")){
				p.setValue(new Boolean(r.hasApiIncludeScenarios()));
			}else if(p.getName().equals("requirements")){
				p.setValue(new Boolean(r.hasApiIncludeRequirements()));
			}
			
		}
		
		
	}
	

}
