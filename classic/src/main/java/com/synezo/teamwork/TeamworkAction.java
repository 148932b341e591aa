/*
 * Base for teamwork actions that sign in through the usernote connect flow and then work on a
 * scenario project. runOperation records in remote and succeeded whether the session is still
 * remembered after sign-in. isConnected also requires the project's teamwork manager to be
 * enabled. A "p_teamwork_state_change" event re-evaluates the enabled state and rebinds project to
 * the current project. The message helpers format an optional file name into the text and block on
 * the SWT display thread while a dialog runnable runs. Package-level static accessors let those
 * runnables reach the shell, succeeded, the message bundle and the dirty parts.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.usernote.UsernoteActionResult;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.shared.UsernoteConnectAction;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;

@SuppressWarnings("all")
public abstract class TeamworkAction extends UsernoteConnectAction implements UsernoteActionResult {

	public static String actionClassName = "com.synezo.evc.igu.actions.AbstractTeamworkAction";
	/**
	 * Resolved once per action, for the locale current at construction; runnables in the package
	 * read it through getBundle.
	 */
	private ResourceBundle messages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
	protected static final int failedCode = -2;
	protected ScenarioProjectModel project;
	/**
	 * Outcome flag shared with dialog runnables: runOperation sets it from the session, and
	 * askConfirmation resets it to false before showing its dialog.
	 */
	protected boolean succeeded;

	/**
	 * Whether the action runs online: set once signing in has run, while the session is connected
	 */
	protected boolean remote;

	/**
	 * Set while the action is busy
	 */
	protected boolean busy;
	
	public TeamworkAction(ScenarioProjectModel currentProject) {
		project = currentProject;
	}
	
	@Override
	public void run() {
		super.run();
	}
		
	@Override
	protected int runOperation(IProgressMonitor monitor) {		
		// The parent's sign-in runs first, so the session state read next reflects it; the
		// parent's result code is returned unchanged even when the session is not remembered.
		int result = super.runOperation(monitor);
		remote = UsernoteSession.getInstance().isRemembered();
		succeeded = remote;
		return result;
	}
	
	@Override
	public boolean isConnected() {
		boolean ret = super.isConnected();
		// Connected only when sign-in reports so and the project's teamwork manager is enabled;
		// project must be set whenever the parent returns true.
		if (ret) ret = project.getTeamworkManager().isEnabled();
		return ret;
	}
	
	@Override
	public String getErrorTitleKey() {
		return "TeamworkDialog.title";
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent arg) {
		super.propertyChange(arg);
		if (arg.getPropertyName().equals("p_teamwork_state_change")) {
			// isConnected is evaluated before refreshProject replaces project, so the enabled
			// state is computed against the project held when the event arrived.
			setEnabled(isConnected());
			refreshProject();
		}
	}

	private void refreshProject() {
		// The cast requires the current project to be a ScenarioProjectModel; any other model type
		// throws ClassCastException.
		setProject((ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
	}
	
	private void setProject(ScenarioProjectModel scenarioProjectModel) {
		project = scenarioProjectModel;
	}
	
	protected void showMessage(String messageText, String file){
		if (file!=null){
			// With a file, the text is treated as a MessageFormat pattern: "Cannot open {0}" with
			// "a.xml" gives "Cannot open a.xml", and single quotes act as quoting characters. With
			// null, the text is shown as given.
			MessageFormat mf = new MessageFormat("");
			mf.applyPattern(messageText);
			messageText = mf.format(new Object[] { file });
		}
		// syncExec blocks the caller until the dialog runnable has finished on the UI thread, so
		// this can be called from a background operation.
		Display.getDefault().syncExec(new ErrorDialogRunnable(this, messageText));
	}

	
	protected void showWarning(String messageText, String file){
		if (file!=null){
			MessageFormat mf = new MessageFormat("");
			mf.applyPattern(messageText);
			messageText = mf.format(new Object[] { file });
		}
		Display.getDefault().syncExec(new WarningDialogRunnable(this, messageText));
	}

	
	protected void showError(String messageText, String file){
		if (file!=null){
			MessageFormat mf = new MessageFormat("");
			mf.applyPattern(messageText);
			messageText = mf.format(new Object[] { file });
		}
		Display.getDefault().syncExec(new TitleDialogRunnable(this, messageText));
	}

	
	
	protected boolean askConfirmation(String messageText, String file, String title){
		succeeded = false;
		if (file!=null){
			MessageFormat mf = new MessageFormat("");
			mf.applyPattern(messageText);
			messageText = mf.format(new Object[] { file });
		}
		// syncExec waits for the runnable, so the returned value is whatever the runnable left in
		// succeeded; a runnable that never sets it yields the false set above.
		Display.getDefault().syncExec(new MessageDialogRunnable(this, title, messageText));
		return succeeded;
	}
	
	protected void saveScenariosEditor (){
		if (EditorManager.getEditor(EditorType.SCENARIOS) != null){
			if(EditorManager.getEditor(EditorType.SCENARIOS).isDirty()) {
				// Only a dirty scenarios editor is saved, through the active page of the first
				// workbench window; passing false saves it without asking the user to confirm.
				ActivityScenariosDiagramEditor e = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		    	IWorkbench wb = PlatformUI.getWorkbench();
		    	IWorkbenchWindow win = wb.getWorkbenchWindows()[0];
		    	win.getActivePage().saveEditor(e, false);	
			}
		}
	}
	
	protected void runSyncedDefault(final boolean clearLeftList, final boolean isUndoRefreshAfterClose) {
        runSynced(clearLeftList, isUndoRefreshAfterClose, null);
    }

	protected void runSynced(final boolean clearLeftList, final boolean isUndoRefreshAfterClose, IProgressMonitor monitor) {
		// Runs the save-and-close step on the UI thread and waits for it to finish;
		// runSyncedDefault passes a null monitor.
		Display.getDefault().syncExec(new SaveAndCloseRunnable(this, isUndoRefreshAfterClose, clearLeftList, monitor));
	}
	
	
	@SuppressWarnings("restriction")
	private ArrayList<ISaveablePart> collectDirtyParts(){
		ArrayList<ISaveablePart> dirtyParts = new ArrayList<ISaveablePart>();
        ArrayList<IEditorInput> addedEditors = new ArrayList<IEditorInput>();
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
        for (int i = 0; i < windows.length; i++) {
            IWorkbenchPage[] pages = windows[i].getPages();
            for (int j = 0; j < pages.length; j++) {
                // The cast to the internal WorkbenchPage class is what supplies getDirtyParts
                // here; any other page implementation throws ClassCastException.
                WorkbenchPage page = (WorkbenchPage) pages[j];
                ISaveablePart[] parts2 = page.getDirtyParts();
                for (int k = 0; k < parts2.length; k++) {
                    ISaveablePart part = parts2[k];
                    // Parts that would not prompt for a save on close are left out, and parts that
                    // are not editors are added without de-duplication.
                    if (!part.isSaveOnCloseNeeded())continue;
                    	if (part instanceof IEditorPart) {
                        	IEditorPart editor = (IEditorPart)part;
                            // Editors sharing the same input are listed once
                            if (!addedEditors.contains(editor.getEditorInput())) {
                              	dirtyParts.add(editor);
	                            addedEditors.add(editor.getEditorInput());
    	                    }
                        }else
                            	dirtyParts.add(part);
                }
            }
        }

        return dirtyParts;
	}
	
	protected void showPreConnectDialog() {
		// The stack is flushed before the event fires, so listeners reacting to the state change
		// already see it flushed.
		Application.commandStack.flush();
		project.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null);
	}
	
	@Override
	protected void onConnectError(int code) {
		showWarning(Messages2.getMessage("Teamwork.error"), null);
		// The incoming code is not inspected: every connect error shows the same warning and
		// leaves resultCode at -1.
		resultCode = -1;		
	}	
	
	protected void showHigherUpdateVersionError(){
		showMessage(Messages2.getMessage("TeamworkVersionError.higherUpdate"), null);
	}

	/**
	 * Package-level accessors that let the dialog and save runnables in this package reach the
	 * action's non-public state.
	 */
	static Shell accessShell(TeamworkAction action) {
		return action.getShell();
	}
	static void setSucceeded(TeamworkAction action, boolean value) {
		action.succeeded = value;
	}
	static ArrayList getDirtyPartsOf(TeamworkAction action) {
		return action.collectDirtyParts();
	}
	static ResourceBundle getBundle(TeamworkAction action) {
		return action.messages;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}
}
