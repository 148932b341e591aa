/*
 * Opens a CenterContentDialog for the project model and, when that dialog is confirmed, wraps the
 * canvases picked in it in an AlignCanvasCommand. It then executes the command on
 * Application.commandStack instead of changing the canvases directly.
 */
package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.AlignCanvasCommand;
import com.synezo.evc.gui.dialogs.CenterContentDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.AlignmentType;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.action.Action;

/**
 * This {@link Action action} provides a way of aligning the content of a set of canvases at their center.  
 *
 */
public class CenterContentAction extends Action {
	
	public static final String ID = "com.synezo.evc.igu.main.editor.actions.t"; //$NON-NLS-1$;
	
	/**
	 * Project model given to both the dialog and the command; it is set once, in the constructor.
	 */
	private EVCProjectModel model;
	
	private HashMap<AbstractCanvas,AlignmentType> alignmentTypes;
	
    public CenterContentAction(EVCProjectModel model){
    	setId(ID);
    	setText(Messages2.getMessage("CenterContentAction.0"));
    	this.model = model;
    }

	
	@Override
	public void run() {
		
		CenterContentDialog dialog = new CenterContentDialog(Application.j(), model);
		
		// Only a result of 0 from openDialog goes on to build a command; any other result leaves
		// the model untouched.
		if(dialog.openDialog()==0){			
			
			List<AbstractCanvas> alignedCanvases =dialog.getSelectedCanvases();
									
			AlignCanvasCommand cmd = new AlignCanvasCommand(model, alignedCanvases);
			
			// Going through the command stack rather than calling the command directly records the
			// alignment on that stack.
			Application.commandStack.execute(cmd);
		}
	}
	
	public void clear(){
		
	}	
}
