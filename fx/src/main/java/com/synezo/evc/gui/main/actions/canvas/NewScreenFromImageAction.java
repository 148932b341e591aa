/*
 * Lets the user pick an image file and creates a screen holding it. The file becomes an image
 * element, passed with the navigate flag and a name taken from the file to a
 * CreateImageScreenOperation. That operation runs as a compound command. A cancelled dialog, a
 * failed image load or a null element each end the run with CANCEL.
 */
package com.synezo.evc.gui.main.actions.canvas;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.create.CreateImageScreenOperation;
import com.synezo.evc.utils.FileDialogUtils;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;

import javafx.stage.Window;

public class NewScreenFromImageAction extends CanvasScreenAction {

	/**
	 * Owner window for the file chooser; it stays null when the no-argument constructor is used.
	 */
	private Window window;
	
	
	public NewScreenFromImageAction() {}
	
	
	public NewScreenFromImageAction(Window window) {
		this.window = window;
	}
	
	
	@Override
	public ActionStatus run() {
		
		// Select image
		File fileChoosen = FileChooserUtils.getInstance().showDialog(
				FileChooserUtils.FileChooserType.SHOW_OPEN,
				window,
				Messages.getMessage("NewScreenFromImageAction.fileChooserTitle"),
				null,
				FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES,
				FileChooserUtils.FileFilter.FILE_FILTER_IMAGES_FULL);
		
		// A null file means the dialog closed without a choice, so nothing is created.
		if (fileChoosen == null) {
			return ActionStatus.CANCEL;
		}
		
		try {
			
			// Create image element
			ImageComponent image = ImageUtils.createImageElement(fileChoosen, EditorContext.getInstance().getCanvasForEdit(), Application.instance.getEditorManager().getProject());
			
			// Unlike the other screen actions, no TYPE parameter is set and the name is not made
			// unique; it comes from FileDialogUtils.getBaseName of the file name.
			if (image != null) {
				
				// Create operation
				operation = new CreateImageScreenOperation(Application.instance.getEditorManager().getProject());
				((EvcBaseOperation) operation).getSettings().setParameter(ParameterKeyType.NAVIGATE.name(), navigate);
				((EvcBaseOperation) operation).getSettings().setParameter(ParameterKeyType.NAME.name(), FileDialogUtils.getBaseName(fileChoosen.getName()));
				((EvcBaseOperation) operation).getSettings().setParameter(ParameterKeyType.IMAGE.name(), image);
				
				// Create and execute the compound command
				return Application.instance.getCommandStack().execute(
						new CompoundCommand(operation));
				
			}
			
		} catch (IOException e) {}
		
		// Reached when the image element is null or its creation threw.
		return ActionStatus.CANCEL;
		
	}
	
	
	@Override
	public String getMenuLabel() {
		// Uses the same label key as NewScreenAction.
		return Messages.getMessage("NewScreenAction.name");
	}
	

	@Override
	public MetricActionNames getMetricName() {
		// Reported under its own NEW_SCREEN_FROM_IMAGE metric, unlike the inherited screen
		// actions.
		return MetricActionNames.NEW_SCREEN_FROM_IMAGE;
	}

}
