/*
 * Closes the current project. When confirmation is on, run first offers to release the user's own
 * teamwork blocks on units that still exist in the project, then asks about saving dirty parts,
 * and any cancel stops the close. Otherwise it removes every project from the project manager and
 * recursively deletes each one's directory. It then marks dirty layout editors clean, closes
 * editors, editor history and open PDialog shells, unloads widget libraries, detaches and cancels
 * autosave, and clears the shared command stack. Callers read isProjectClosed afterwards, and
 * setConfirmClose switches the prompts on or off before run.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkOwnBlocksDialog;
import com.synezo.evc.igu.gef.editDomain.UndoCommandStack;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.thumbnails.ThumbnailManager;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.MainShellLayout;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.teamwork.BlockAllAction;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.util.file.FileUtils;
import com.synezo.util.teamwork.TeamworkUnits;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Viewport;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.internal.EditorHistoryItem;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPage;

public class CloseProjectAction extends Action implements IWorkbenchAction {

	public static final String closeProjectActionId = "com.synezo.evc.igu.actions.closeProject";

	// Mensajes de interfaz
	private ResourceBundle generalMessages = ResourceBundle.getBundle(
			"locale.GeneralMessages", SXDLocale.getCurrent());
	/**
	 * Both bundles are resolved once per instance with the locale current at construction, so a
	 * later locale change does not affect an action that already exists.
	 */
	private ResourceBundle mainWindowMessages = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());

	// Ventana de aplicación
	private IWorkbenchWindow workbenchWindow;

	// Indica si el proyecto ha sido cerrado
	private boolean projectClosed;
	// Indica si se debe mostrar un mensaje más simple.
	private boolean simpleSavePrompt;
	// Indica si se debe abrir la ventana de bienvenida despues de cerrar el proyecto.
	private boolean openWelcomeOnClose;
	// Indica si se deben comprobar los bloqueos y modificaciones antes de cerrar.
	private boolean confirmClose;

	/**
	 * Constructor.
	 * @param window Ventana de trabajo.
	 */
	public CloseProjectAction(IWorkbenchWindow window, boolean confirmClose, boolean simpleSavePrompt, boolean openWelcomeOnClose) {

		this.workbenchWindow = window;
		this.simpleSavePrompt = simpleSavePrompt;
		this.openWelcomeOnClose = openWelcomeOnClose;
		this.confirmClose = true;
		// The label and the tooltip use the same localized closeProject string.
		setText(mainWindowMessages.getString("closeProject"));
		setToolTipText(mainWindowMessages.getString("closeProject"));
		setActionDefinitionId("com.synezo.evc.igu.actions.closeProject.command");

	}


	@Override
	public void run() {

		// The current project is cast to ScenarioProjectModel. A null project skips every prompt
		// and goes straight to the cleanup steps below.
		ScenarioProjectModel project = (ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		boolean canClose = true;

		if (project != null) {
			if (confirmClose) {
				if (!project.getTeamworkManager().getEntries().isEmpty()) {
					List<UnitReference> units = new ArrayList<UnitReference>();
					// Only teamwork entries whose unit can still be found in the project by name
					// and type are offered. If none are left, the blocks dialog is skipped and
					// only the save prompt follows.
					for (UnitReference unit : project.getTeamworkManager().getEntries()) {
						if (TeamworkUnits.findUnitByType(unit.getName(), unit.getType(), project) != null) {
							units.add(unit);
						}
					}

					if (units.size() > 0) { // Se ofrecen las tres possibilidades.
						String title = Messages2.getMessage("TeamworkOwnBlocksDialog.title");
						String unblockButtonLabel = Messages2.getMessage("TeamworkBlocksDialog.unblockButton");
						String continueButtonLabel = Messages2.getMessage("TeamworkOwnBlocksDialog.continue");
						String cancelButtonLabel = Messages2.getMessage("GenericButton.CANCEL");
						TeamworkOwnBlocksDialog dialog = new TeamworkOwnBlocksDialog(workbenchWindow.getShell(), units, title,
								unblockButtonLabel, continueButtonLabel, cancelButtonLabel);
						dialog.openDialog();

						// 1: cancelar, 0: desbloquear.
						if (dialog.getReturnCode() == 1) {
							// Cancel ends the whole close before the save prompt is shown.
							return;
						} else if (dialog.getReturnCode() == 0) {
							// Unblock runs BlockAllAction for the project. A negative result code
							// aborts the close, and any other dialog answer (continue) falls
							// through to the save prompt.
							BlockAllAction blockAction = new BlockAllAction(project, false);
							blockAction.run();
							if (blockAction.getResultCode() < 0) {
								return;
							}
						}
					}
				}
				// This is reached whenever confirmation is on, whether or not teamwork entries
				// exist.
				canClose = confirmSaveDirtyParts();
			}
			if (!canClose) {
				projectClosed = false;
				return;
			}
		}

		// Cleanup runs when confirmation is off, when the project is null, or after every prompt
		// has agreed to close.
		deleteProjects();
		closeEditorsAndDialogs();
		unloadWidgetLibraries();

		AutosaveJob.getInstance().setProject((EVCProjectModel) null);
		AutosaveJob.getInstance().cancel();
		this.projectClosed = true;
		// The static command stack is cleared only here, after closeEditorsAndDialogs. Its check
		// that the command stack is non-null before disposing the session therefore still sees the
		// value from before the close.
		Application.commandStack = null;
		System.gc();

		if (openWelcomeOnClose) {
			openWelcomeWindow();
		}
	}


	/**
	 * Descarga todas las librerías de la memoria principal
	 */
	private void unloadWidgetLibraries(){
		for (WidgetLibrary library : ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getWidgetLibraries()) {
			library.unload();
		}

		for (WidgetLibrary library : ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries()) {
			library.unload();
		}

		// When unlicensed, the advisor's selected library is unloaded too, if there is one.
		if (!Application.licenseManager.isLicensed()){
			WidgetLibrary library = ApplicationWorkbenchWindowAdvisor.getSelectedWidgetLibrary();
			if (library != null){
				library.unload();
			}
		}
	}

	/**
	 * Returns true to go on closing. With no dirty parts it returns true without showing any
	 * dialog.
	 */
	private boolean confirmSaveDirtyParts() {
		if (getDirtyParts2().size() > 0) {
		     String projectName = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName();

		     String warningText = MessageFormat.format(generalMessages.getString("msgSavingDialogMessage"),
		    		 new Object[]{projectName});

		     // In the simple prompt, button 0 saves and the answer is whether the save succeeded.
		     // Any other result closes without saving.
		     if (simpleSavePrompt) {

		    	 MessageDialog2 dialog = new MessageDialog2(workbenchWindow.getShell(), generalMessages.getString("msgSavingDialogTitle"),
                                                            DialogType.WARNING, warningText,
                                                            new String[]{Messages2.getMessage("CloseProject.0"), Messages2.getMessage("CloseProject.1")},
                                                            0, 0);
                 dialog.setImage(EVCPlugin.getImageDescriptor(ThemeResources.pcontrolsDir + "pdialog" + File.separator + "save.png").createImage());
                 if (dialog.openDialog() == 0) {
                	 SaveProjectAction save = new SaveProjectAction(workbenchWindow);
                	 save.run();
                	 return save.isSaved();
                 }
                 return true;
		     }

             com.jp.protection.pub.pro.f license = (com.jp.protection.pub.pro.f)Application.licenseManager.getLicenseHost();
		     // Two values read from the license host choose between the two-button dialog and the
		     // three-button ButtonDialog.
		     boolean normalDialog = license.n().q() == 4 && !license.q().l();

		     MessageDialog2 dialog;

		     if (normalDialog) {
		    	 dialog = new MessageDialog2(workbenchWindow.getShell(), generalMessages.getString("msgSavingDialogTitle"),
                                             DialogType.WARNING, warningText,
                                             new String[]{Messages2.getMessage("CloseProject.0"), Messages2.getMessage("CloseProject.1")},
                                             0, 0);
		     } else { // Dialog with a third button.
		    	 dialog = new ButtonDialog(this, workbenchWindow.getShell(),
		    			                   generalMessages.getString("msgSavingDialogTitle"),
                                           DialogType.WARNING, warningText,
                                           new String[]{Messages2.getMessage("CloseProject.0"),
                                    	                Messages2.getMessage("CloseProject.1"),
                                    	                Messages2.getMessage("CloseProject.2")},
                                           0, 0);
		     }

		     dialog.setIcon(EVCPlugin.getImageDescriptor(ThemeResources.pcontrolsDir + "pdialog" + File.separator + "save.png").createImage());
		     int option = dialog.openDialog();

		     if (option == 0) { // Save and close.
		    	 SaveProjectAction save = new SaveProjectAction(workbenchWindow);
		         save.run();
		         boolean isSaved = save.isSaved();
		         save.dispose();
		         // A failed save still lets the close go on when the two-button dialog was shown,
		         // or when a further license value is not 2. Only the three-button case with that
		         // value at 2 keeps the project open.
		         if (isSaved || normalDialog || license.n().a() != 2) {
		        	 return true;
		         }
		         return false;
		     } else if (option != 2 && option != -1) { // Close project without saving.
		    	 return true;
		     } else { // Cancel and don't close.
		    	 return false;
		     }
		 }
		 return true;
	}

	/**
	 * Collects the dirty parts of all workbench pages that need saving on close.
	 * Editors that share the same input are listed only once.
	 * @return The list of all dirty parts that need to be saved.
	 */
	public ArrayList<ISaveablePart> getDirtyParts2() {
		ArrayList<ISaveablePart> result = new ArrayList<ISaveablePart>();
		// This records the editor inputs already added, so two editors on the same input are
		// counted once. Saveable parts that are not editors are added each time they appear.
		ArrayList<IEditorInput> alNonModifiedEditorParts = new ArrayList<IEditorInput>();

		IWorkbenchWindow[] windows;
		IWorkbenchPage[] pages;

		windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++) {
			pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++) {
				WorkbenchPage page = null;
				// Pages are cast to the internal WorkbenchPage to reach getDirtyParts.
				page = ((WorkbenchPage)pages[j]);

				ISaveablePart[] dircs = page.getDirtyParts();

				for(int a = 0; a < dircs.length; a++) {
					ISaveablePart editorpart = dircs[a];

					// Dirty parts that do not need saving on close are left out.
					if (editorpart.isSaveOnCloseNeeded()) {
						if (editorpart instanceof IEditorPart) {
							IEditorPart ed = ((IEditorPart)editorpart);
							if (!alNonModifiedEditorParts.contains(ed.getEditorInput())) {
								result.add(ed);
								alNonModifiedEditorParts.add(ed.getEditorInput());
							}
						}else {
							// Then is not an editor part
							result.add(editorpart);
						}
					}
				}
			}
		}
		return result;
	}

	private void closeEditorsAndDialogs() {
		// Layout editors are marked clean first, and redraw stays off until the final line of this
		// method.
		saveLayoutEditors();
		EditorManager.setWindowRedraw(false);
		try {
			// On Mac, the scenarios canvas gets a fresh Viewport before its editor is closed.
			if (GefUtilities.macPlatform) {
				// Detach the scenarios canvas from its viewport.
				if (EditorManager.getEditor(EditorType.SCENARIOS)!=null) {
					((FigureCanvas)EditorManager.getEditor(EditorType.SCENARIOS).getMainViewer().getControl()).setViewport(new Viewport(true));
				}
			}
			// Without an active page, no editor is closed and the shell layout is not hidden. Any
			// exception in this block is swallowed, so the steps after it still run.
			if (workbenchWindow.getActivePage() != null) {
				workbenchWindow.getActivePage().closeAllEditors(false);
				MainShellLayout.getInstance().hide();
				Application.actionContributionManager.onProjectClosed();
			}
		} catch (Exception e2) {
		}

		// Every editor history entry is removed one by one.
		EditorHistoryItem[] itemsArray = ((Workbench)PlatformUI.getWorkbench()).getEditorHistory().getItems();
		for (int i = 0; i < itemsArray.length; i++) ((Workbench)PlatformUI.getWorkbench()).getEditorHistory().remove(itemsArray[i]);

		ActivityScenariosDiagramEditorUtil.disposeEditingDomain();

		// The window title is reset to the fixed application name.
		workbenchWindow.getShell().setText("Mockup Studio");
		EditorManager.reset();

		if (Application.commandStack != null && Application.getSession() != null) {
			Application.getSession().dispose();
		}

		// Every open shell that is a PDialog is closed.
		Shell[] allShells = Display.getDefault().getShells();
		for (Shell shell : allShells) {
			if (shell instanceof PDialog) {
				shell.close();
			}
		}
		EditorManager.setWindowRedraw(true);
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void saveLayoutEditors(){
		ArrayList<IEditorPart> allDirtyParts = (ArrayList) getDirtyParts2();
		boolean anyLayoutDirty = false;

		// Si hay algún Layout Editor dirty, se hace como si se hubiera guardado.
		for (IEditorPart part : allDirtyParts) {
			// Only LayoutEditor instances in the dirty list are examined or changed.
			if ((part instanceof com.synezo.evc.igu.main.editor.LayoutEditor) && ((com.synezo.evc.igu.main.editor.LayoutEditor)part).isDirty()){
				anyLayoutDirty = true;
			}
		}

		// If any layout editor is dirty, every layout editor in the list is set clean and its
		// UndoCommandStack is told to ignore the dirty state.
		if (anyLayoutDirty){
			for (IEditorPart part : allDirtyParts){
				if (part instanceof com.synezo.evc.igu.main.editor.LayoutEditor){
					LayoutEditor diagram = (LayoutEditor) part;
					diagram.setDirty(false);
					// Makes the command stack ignore the dirty state.
					((UndoCommandStack) (diagram.getEditDomain().getCommandStack())).setIgnoreDirty(true);
				}
			}
		}
	}


	private void deleteProjects(){

		// The thumbnail manager is disposed before any project is removed.
		ThumbnailManager.getInstance().dispose();

		Enumeration<EVCProjectModel> enumerationProjects = EVCProjectManagerModel.getEvcProjectManagerModel().getItemElements();
		while (enumerationProjects.hasMoreElements()){
			EVCProjectModel project = enumerationProjects.nextElement();
			EVCProjectManagerModel.getEvcProjectManagerModel().removeItem(project);
			// Each project is removed from the manager, closed if it is opened, and then its
			// directory is deleted recursively.
			if (project.isOpened()){
				project.closeProject();
			}
			FileUtils.deepDeleteDir(project.getPath());
			project = null;
		}
	}

	public void dispose() {
	}

	/**
	 * This is true after a run that reached cleanup, and false after a run stopped at the save
	 * prompt.
	 */
	public boolean isProjectClosed(){
		return this.projectClosed;
	}

	private void openWelcomeWindow(){
		// The welcome action is looked up by id in the shared registry. If it is missing, nothing
		// happens.
		IAction openWelcomeAction = Application.actionContributionManager.getActionRegistry().getAction("openWelcomeWindowAction");
		if (openWelcomeAction != null){
			openWelcomeAction.run();
		}
	}

	/**
	 * False makes the next run skip the teamwork and save prompts.
	 */
	public void setConfirmClose(boolean confirm) {
		this.confirmClose = confirm;
	}
}
