/*
 * Opens a dialog prefilled from a ModifyLegendCommand. Only when the user confirms does it run
 * that command through Application.commandStack, using the parameters the dialog collected.
 * applyCategoryChange runs the inherited editLegend step and then fires a category event on the
 * project. The package-level static getters hand out the project and listener that the superclass
 * keeps, so other classes in this package can reach them through an action instance.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.EditLegendDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners.LegendToolItemListener;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

/**
 * Edits a legend through a dialog and applies the change as a command on the shared stack. The
 * project and the refreshed tool item the command reads are the ones EditLegendAction stores.
 */
public class CategoryLegendAction extends EditLegendAction {

	private Legend legend;
	public static String ID = "com.synezo.evc.igu.actions.hd";
	private boolean dirty = false;
	
	
	
	public CategoryLegendAction(Legend legend) {
		super(legend);
		this.legend = legend;
		this.setId(ID);
	}

	/**
	 * Passes null as the superclass's third argument and, unlike the other constructors, sets the
	 * category icon.
	 */
	public CategoryLegendAction(String text, Legend legend) {
		super(text, legend, null);
		this.legend = legend;
		this.setId(ID);
		setImageDescriptor(EVCPlugin.getImageDescriptor("icons" + File.separator + "category.png"));
	}

	public CategoryLegendAction(String text, ImageDescriptor image, Legend legend) {
		super(text, image, legend);
		this.legend = legend;
		this.setId(ID);
	}

	public CategoryLegendAction(String text, int style, Legend legend) {
		super(text, style, legend);
		this.legend = legend;
		this.setId(ID);
	}

	public void setDirty(boolean dirty){
		this.dirty = dirty;
	}
	
	public boolean isDirty(){
		return dirty;
	}
	
	public void run() {
		ModifyLegendCommand command = new ModifyLegendCommand(this, legend);		
		
		
		EditLegendDialog dial = new EditLegendDialog(Display.getDefault().getActiveShell(), command.getParametersToShow());
		// Zero is the JFace OK code; on cancel the command is dropped without being executed.
		if (dial.open()== 0){
			command.setParameters(dial.collectParameters());

			Application.commandStack.execute(command);
		}
		
	}
	
	
	/**
	 * editLegend runs first, so listeners of _categoryChanged, which receive null old and new
	 * values, read the already updated legend.
	 */
	public void applyCategoryChange(EVCProjectModel project, LegendToolItemListener listener){
		editLegend(project, listener);
		// Notify listeners that the legend category changed
		project.firePropertyChange("_categoryChanged", null, null);
	}

	static EVCProjectModel getProject(CategoryLegendAction action) {
		return EditLegendAction.getProjectOf(action);
	}

	static LegendToolItemListener getListener(CategoryLegendAction action) {
		return EditLegendAction.getRefreshTargetOf(action);
	}
	
}
