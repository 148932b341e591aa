/*
 * Shows a color-parameter dialog for one legend and, when it returns 0, fills a
 * ModifyLegendCommand with the collected values and runs it on the application command stack. The
 * project and toolbar listener live on the action and are exposed to package code through the two
 * static accessors. editLegend calls run before it stores the new project and listener, so the
 * dialog is built with whichever project the action already held.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ParameterColorDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners.LegendToolItemListener;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Class to edit the Legend.
 *
 */

public class EditLegendAction extends Action {

	private Legend le;
	public static String ID="com.synezo.evc.igu.actions.le";
	/**
	 * Stays null unless the three-argument text constructor or an earlier editLegend call sets it;
	 * run casts it to ScenarioProjectModel, so a non-null value must be of that type.
	 */
	private EVCProjectModel project=null;
	private LegendToolItemListener li=null;
	/**
	 * Only stored and returned by setActivo and isActivo; nothing else in this class reads it.
	 */
	private boolean activo=false;
	
	public EditLegendAction(Legend le){
		this.le=le;
		setId(ID);
	}
	
	public EditLegendAction(String text,Legend le, EVCProjectModel project){
		super(text);
		this.project=project;
		this.le=le;
		setId(ID);
	}


	/**
	 * Creates the action.
	 * @param text The action's label.
	 * @param image The image this action is going to render.
	 */
	public EditLegendAction(String text,ImageDescriptor image,Legend le){
		super(text, image);
		this.le=le;
		setId(ID);
	}
		
	/**
	 * Creates the action.
	 * @param text The action's label.
	 * @param as_type the type of this action.
	 */
	
	public EditLegendAction(String text,int as_type,Legend le){
		super(text, as_type);
		this.le=le;
		setId(ID);
	}
	
	public void setActivo(boolean activo){this.activo=activo;}
	
	public boolean isActivo() {return activo;}


	@Override
	public void run() {
		ModifyLegendCommand cmd= new ModifyLegendCommand(this,le);
		
		// The command is built first because it supplies the parameters the dialog displays.
		ParameterColorDialog dialog = new ParameterColorDialog(Application.getMainShell(), cmd.getParametersToShow(), (ScenarioProjectModel) project);
		
		// Only a result of 0 copies the dialog's parameters into the command and executes it; any
		// other result leaves the command unused.
		if(dialog.openDialog()==0){
			cmd.setParameters(dialog.collectParameters());
			Application.commandStack.execute(cmd);
		}
	}

	public void editLegend(EVCProjectModel project, LegendToolItemListener li){
		run();
		this.project=project;
		this.li=li;
		// updateImage runs after run returns, whether or not the dialog was confirmed.
		li.updateImage();
	}

	/**
	 * Package-level static readers for the project and listener held by a given action instance.
	 */
	static EVCProjectModel getProjectOf(EditLegendAction action) {
		return action.project;
	}

	static LegendToolItemListener getRefreshTargetOf(EditLegendAction action) {
		return action.li;
	}
}
