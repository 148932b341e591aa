package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Saves the current project as a new .vp file, then renames the project and the window title after
 * that file. It is disabled while teamwork is enabled.
 */
public class SaveAsProjectAction extends Action implements
	ActionFactory.IWorkbenchAction, PropertyChangeListener {

	public static final String SAVE_AS_PROJECT_ID = "com.synezo.evc.igu.actions.saveAsProject";

	IWorkbenchWindow window;

	/** Locale bundles containing prototyper localized string properties */
	private final ResourceBundle generalMessagesBundle = ResourceBundle
			.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());

	private boolean saved = false;

	private String savedPath;

	/** Status of the save operation */
	protected int result;

	
	/** Locale bundles containing prototyper localized string properties */
	protected final ResourceBundle mainWindowBundle =
		ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	
	public SaveAsProjectAction(IWorkbenchWindow window) {

		this.window = window;
		this.savedPath = "";

		setText(mainWindowBundle.getString("saveAsProject"));
		setToolTipText(mainWindowBundle.getString("saveAsProjectToolTip"));
		
		setId(SAVE_AS_PROJECT_ID);
		setActionDefinitionId(SAVE_AS_PROJECT_ID + ".command");
		
		// Ctrl+Shift+S, Command+Shift+S on Mac
		int modifier = SWT.CTRL;
		if (GefUtilities.macPlatform)
			modifier = SWT.COMMAND;
		setAccelerator('S' | modifier | SWT.SHIFT);
	}
	
	@Override
	public void runWithEvent(Event event){
		// Autosave is paused for the whole run.
		AutosaveJob.getInstance().setPaused(true);
		super.runWithEvent(event);
		AutosaveJob.getInstance().setPaused(false);
	}
	
	public void run() {
		
		// Only the first project in the manager is saved; with no projects, nothing happens.
		if(!EVCProjectManagerModel.getEvcProjectManagerModel().getItemElements().hasMoreElements()) return;
		
		EVCProjectModel projectModel = 
			(EVCProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getItemElements().nextElement();
		if (projectModel != null) {
			// se guarda el estado actual de projectModel.getZip()
			boolean zipped = projectModel.getZip();
			// The zip flag is forced on while saving; the original value is restored at the end
			// and in the exception path.
			projectModel.setZip(true);
			PFileDialog fileDialog = new PFileDialog(window.getShell(), SWT.SAVE,
					window.getShell().getLocation());
			fileDialog.setOverwrite(true);
			fileDialog.setFilterPath(null);
			fileDialog.setFilterExtensions(new String[] { "*.vp" });
			fileDialog.setFileName(projectModel.getName());
			savedPath = fileDialog.open();
			if (savedPath != null) {
				
				//compruebo si la extensión del fichero incluye o no un .vp y en caso de que no, se lo añado
				if(!savedPath.endsWith(".vp")){
					savedPath += ".vp";
				}
								
				ExportEvcProjectOperation exportOp = new ExportEvcProjectOperation(projectModel);			
				
				//Se crea un parametro nuevo y se rellena con el savedPath
				OperationParameter parameter = new OperationParameter();
				parameter.setValue(savedPath);
				
				//Se crea un Vector y se mete en él el parametro
				Vector<OperationParameter> parameters = new Vector<OperationParameter>();
				parameters.add(0, parameter);				
				
				GefUtilities.prototyperLogger.info("Save as: " + savedPath);
				try {
					// The export runs inside a ShellDialog, and result is read after it returns.
					new ShellDialog(window.getShell())
					.run(false, false, new SaveProjectRunnable(this, exportOp, projectModel, parameters));
				} catch (Exception ex) {
					GefUtilities.prototyperLogger.error(this, ex);
					if (projectModel != null) {
						projectModel.setZip(zipped);
					}
					// On failure, the dialog is shown again by calling run(); the save prototype
					// action is re-enabled only if that retry did not save.
					run();
					saved = isSaved();
					if (!saved)
						Application.actionContributionManager.getActionRegistry()
								.getAction("savePrototypeAction").setEnabled(true);
					return;
				}
               
				// Status 2 counts as saved without changing the path or name. -2 and -3 restore
				// the export backup and retry. Any other value adopts the new path.
				if(result == 2) {
					saved = true;
				} else if (result == -2 || result == -3) {
					exportOp.restoreBackup();
					projectModel.setZip(zipped);
					run();
					saved = isSaved();
					if (!saved) {
						Application.actionContributionManager.getActionRegistry()
								.getAction("savePrototypeAction").setEnabled(true);
					}
					return;
				} else {
					setProjectPath(projectModel, savedPath);
					
					projectModel.setOldFileVersion(false);
					
	
					// Compruebo si utiliza barra o barra invertida para quedarme
					// con la parte que me interesa para el título de la ventana
	
					int pos = savedPath.lastIndexOf(File.separator);
					String projectName = savedPath.substring(pos);
					projectName = projectName.substring(0, projectName.lastIndexOf(".vp"))
							.replace(File.separator, "");
					window.getShell().setText(
							projectName + " - Mockup Studio");
	
					renameProject(projectModel, projectName);
					if (Application.actionContributionManager != null){
						Application.actionContributionManager.addRecentFile(savedPath, (TeamworkItem) null);
					}
	
					// Refresh GMF diagram
					ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor)EditorManager.getEditor(EditorType.SCENARIOS);
					if(editor != null){
						ActivityScenariosDiagramEditorUtil.refreshEditor(editor);
					}
					saved = true;
				}
			}
			// se devuelve el estado dado projectModel.getZip()
			projectModel.setZip(zipped);
		}
	}	
	
	protected void setProjectPath(EVCProjectModel projectModel, String fileName) {
		projectModel.setPathFile(fileName);
	}

	/**
	 * The project is removed before the rename and added again after it, and autosave is told the
	 * new name.
	 */
	protected void renameProject(EVCProjectModel projectModel, String name) {
		EVCProjectManagerModel.getEvcProjectManagerModel().removeItem(projectModel);
		projectModel.setName(name);
		EVCProjectManagerModel.getEvcProjectManagerModel().addItem(projectModel);
		AutosaveJob.getInstance().setProjectName(name);
	}
	
	public void dispose() {
	}

	/**
	 * Returns the saved
	 * @return saved.
	 */
	public boolean isSaved() {
		return saved;
	}

	/**
	 * Returns the savedPath
	 * @return savedPath.
	 */
	public String getSavedPath() {
		return savedPath;
	}

	/**
	 * Disables this action while teamwork is enabled on the current project.
	 * @param event the event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Reacts only to teamwork state changes; the current project is cast to
		// ScenarioProjectModel.
		if(event.getPropertyName().equals("p_teamwork_state_change")) {
			ScenarioProjectModel scenarioProject = (ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			if(scenarioProject.getTeamworkManager().isEnabled()) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
	}

	static ResourceBundle getGeneralMessagesBundle(SaveAsProjectAction action) {
		return action.generalMessagesBundle;
	}
}
