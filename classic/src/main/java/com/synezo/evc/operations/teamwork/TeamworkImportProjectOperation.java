/*
 * Imports a project folder into the workspace. It copies the source directory over any existing
 * folder of the same name, creates a matching backup folder, builds a ScenarioProjectModel for it,
 * registers it with the project manager and opens it. The three parameters are read by position:
 * source path, folder name inside the workspace, then project name. A VersionException and most
 * other failures are logged, reported through ErrorReporter and give -2. An exception whose
 * message is exactly "projectName" gives -3 without a report.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.VersionException;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class TeamworkImportProjectOperation extends Operation {

	private ResourceBundle exceptionBundle;
	private ResourceBundle operationBundle;

	private EVCProjectManagerModel projectManager;
	private EVCProjectModel importedProject;
	
	private String projectName;
	private String folderName;


	public TeamworkImportProjectOperation(AbstractModel model) {
		super(model);
		// The model must be an EVCProjectManagerModel; any other type fails here with a
		// ClassCastException.
		this.projectManager = (EVCProjectManagerModel) model;
		exceptionBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
		operationBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}

	@Override
	public int doOperation(List<OperationParameter> obParams) {

		try {
			String pathOfProject = (String) obParams.get(0).getValue();
			folderName = (String) obParams.get(1).getValue();
			String workSpacePath = projectManager.getWorkspace();
			projectName = (String) obParams.get(2).getValue();

			// The parts are joined without a separator, so the workspace path must already end
			// with one. For example, workspace "/ws/" and folder "P1" give "/ws/P1".
			String destinyPath = workSpacePath +folderName ;

			File evcFile = new File(destinyPath);
			String evcPath = evcFile.getCanonicalPath();

			// Clearing the folder first means no files from an older project with this folder name
			// survive the copy.
			if(evcFile.exists()){
				FileUtils.deepDelete(evcPath); // borramos el EVC antes
			}
			
			FileUtils.copyDirectoryTo(pathOfProject, evcPath);
			
			// mkdir creates only the last level, so the BACKUPS folder must already exist for this
			// folder to appear. The operation goes on either way.
			File backupFile = new File(workSpacePath +"BACKUPS"+ File.separator +folderName);
			backupFile.mkdir();

			// Uses the joined path, not its canonical form, as the project location.
			importedProject = new ScenarioProjectModel(projectName, workSpacePath +folderName, projectManager);
			
			// The project is registered before it is opened, so if openProject throws, it stays in
			// the manager while an error code is returned.
			projectManager.addItem(importedProject);
			
			importedProject.openProject();
			
		} catch (VersionException e) {
			GefUtilities.prototyperLogger.error(this,e);
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, null , e.getMessage());
			return -2;
		} catch (Exception e) {
			// -3 marks a project-name problem signalled by that exact message. No report is shown
			// and errorMessage is left unchanged.
			if(e.getMessage() != null && e.getMessage().equals("projectName"))
				return -3;

			errorMessage = exceptionBundle.getString("operation-config");
			GefUtilities.prototyperLogger.error(this,e);
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, null , exceptionBundle.getString("fileError"));
			return -2;
		}
		return 0;
	}

	@Override
	public String getName() {
		return "importProject";
	}

	@Override
	public int getType() {
		return 10;
	}

	@Override
	public String getDescription() {
		return operationBundle.getString("importProjectDescription");
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public AbstractModel getFocusModelRedo() {
		return null;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		return null;
	}
	
	/**
	 * Set once the project model is built, even if adding or opening it fails afterwards; null
	 * before that.
	 */
	public EVCProjectModel getImportedProject()
	{
		return importedProject;
	}

}
