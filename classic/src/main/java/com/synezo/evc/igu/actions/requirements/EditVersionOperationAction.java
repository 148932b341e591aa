/*
 * Opens the requirement dialog in modification mode for one requirement and one of its versions,
 * within the current project. The constructor stores both models and sets the localized label, and
 * run builds the dialog over the active workbench window's shell and opens it.
 */
package com.synezo.evc.igu.actions.requirements;

import com.synezo.evc.gui.dialogs.RequestType;
import com.synezo.evc.gui.dialogs.RequirementDialog;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditVersionOperationAction extends Action {

	/**
	 * Loaded once per class from the locale.Operations bundle for the current SXDLocale; a missing
	 * key makes getString throw MissingResourceException.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
    
	private RequirementModel requirement;
	private RequirementVersionModel requirementVersion;
	
	public EditVersionOperationAction(RequirementModel requirement, RequirementVersionModel requirementVersion) {
		this.requirement = requirement;
		this.requirementVersion = requirementVersion;
		setText(bundle.getString("requirements"));
	}
	
	private Shell getShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
	
	public void run() {
		RequirementDialog dialog = new RequirementDialog(
				getShell(), 
				requirement, 
				requirementVersion, 
				EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),
				RequestType.MODREQ);
		// Set before open so the flag is already in place when the dialog is shown.
		dialog.setActiveVersionAllowed(true);
		dialog.open();
	}
}
