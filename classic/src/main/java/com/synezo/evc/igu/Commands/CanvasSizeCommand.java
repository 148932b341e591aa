/*
 * Resizes the canvas of a project's screens and templates and restores their previous sizes on
 * undo. execute saves each screen's and template's canvas size in originalDimensions, then redo
 * sets the new size on the project. undo reads that map back, so execute must run before undo.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.BoundedModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.HashMap;
import java.util.List;

public class CanvasSizeCommand extends BaseCommand{
	
	private EVCProjectModel project;
	private EVCDimension canvasDimension;
	/**
	 * Keyed by the screen or template model; each value is a separate EVCDimension built from that
	 * model's canvas size at execute time.
	 */
	private HashMap<BoundedModel, EVCDimension> originalDimensions = new HashMap<BoundedModel, EVCDimension>();

	public CanvasSizeCommand(EVCProjectModel project, EVCDimension canvasDimension){
		this.project = project;
		this.canvasDimension = canvasDimension;
		this.setTarget(project);
	}
	
	@Override
	public boolean isThumbnailAllowed() {
		return false;
	}
	
	@Override
	public void execute() {
		// Save current canvas size

		for (ScreenAction screen : project.getScreens()){
			originalDimensions.put(screen, new EVCDimension(screen.getCanvasSize()));
		}

		for (TemplateAction template : project.getTemplates()){
			originalDimensions.put(template, new EVCDimension(template.getCanvasSize()));
		}

		this.redo();
	}
	
	@Override
	public void undo(){
		
		// Restore canvas size for all project screens and templates
		
		for (ScreenAction screen : project.getScreens()){
			EVCDimension dimension = originalDimensions.get(screen);
			// A screen or template added after execute has no entry and keeps its current size.
			if(dimension != null)
				screen.setSize(dimension.width, dimension.height);
		}

		for (TemplateAction template : project.getTemplates()){
			EVCDimension dimension = originalDimensions.get(template);
			if(dimension != null)
				template.setSize(dimension.width, dimension.height);
		}

		EditorManager.openCanvas(EditorManager.getCurrentCanvas());

		// The _property record needs a current canvas, while the canvas-center record is added
		// even when the current canvas is null.
		if (EditorManager.getCurrentCanvas()!=null){
			addReverseChange(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "_property"));
		}
		addReverseChange(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "p_canvas_center"));
	}
	
	@Override
	public void redo(){
		// Set canvas size
		project.setCanvasSize(this.canvasDimension.width, this.canvasDimension.height);
		// The current canvas is reopened after the project size changes, and the same records as
		// in undo are then added as forward changes.
		EditorManager.openCanvas(EditorManager.getCurrentCanvas());

		if (EditorManager.getCurrentCanvas()!=null){
			addForwardChange(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "_property"));
		}
		addForwardChange(new PropertyChangeRecord(EditorManager.getCurrentCanvas(), "p_canvas_center"));
	}

}
