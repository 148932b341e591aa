package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.gui.dialogs.RememberCheckDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.dialogs.usernote.AccountSelectionDialog;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.evc.operations.actions.UsernoteFetchAccountsOperation;
import com.synezo.evc.operations.actions.UsernoteFetchProjectsOperation;
import com.synezo.evc.operations.actions.UsernoteImportCommentsOperation;
import com.synezo.evc.operations.actions.UsernotePublishOperation;
import com.synezo.evc.operations.projects.ExportEvcProjectOperation;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;
import com.synezo.usernote.shared.UsernoteConnectAction;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * Base for operations that sign in, pick an account, export and publish. Work runs under a
 * progress monitor, and every dialog is sent to the UI thread with syncExec.
 */
public abstract class AbstractUsernoteOperation extends UsernoteConnectAction implements MetricsSource {

	protected int operationCount;

	private File exportFile;
	
	public static final String PROTOTYPE_SHARED_KEY = "prototypeShared";
	
	/** project model that is exported and published */
	protected final EVCProjectModel projectModel;
	
	/** name of the prototype chosen for the selected account */
	protected String accountName;
	
	/** selected account */
	protected Annotation account; 

	protected List<Annotation> accounts;
	
	/** result of the account selection dialog */
	private int errorCode;

	/** passed as mandatory to fetchAccounts: true always shows the accounts dialog */
	private boolean silent;
	
	/** if value is true, forces fetch accounts to be called before the operation */
	protected boolean fetchAccountsFirst;
	
	/** Dialog that manages account selection and creation */
	protected AccountSelectionDialog accountDialog;
	
	/** zip flag passed to the publish operation */
	private boolean keepZip;
	
	/** metrics note of the operation */
	protected String metricsNote;
	
	/** whether the version has been flagged */
	protected boolean flagged;
	
	/**
	 * ManageProjectsAction passes a null model and clears fetchAccountsFirst, so its sign never
	 * reaches getProjectName.
	 */
	public AbstractUsernoteOperation(EVCProjectModel projectModel) {
		super();
		this.projectModel = projectModel;
		silent = false;
		fetchAccountsFirst = true;
		keepZip = true;
	}
	
	
	/**
	 * This method can be called to fetch a collection of projects that are
	 * stored by the user.
	 * @param monitor Progress monitor that shows the progress status
	 * @param account Account where user projects must be looked in
	 * @return a collection of Projects that belong to the current user's account 
	 */		
	protected List<Notebook> fetchProjects(IProgressMonitor monitor, Annotation account) {		
		List<Notebook> projects = new ArrayList<Notebook>();
		try {
			UsernoteFetchProjectsOperation fetchProjectsOperation = new UsernoteFetchProjectsOperation(account);
			monitor.setTaskName(fetchProjectsOperation.getDescription());
			executeOperation(fetchProjectsOperation);

			// A negative note id means runOperation has already shown the error, so only
			// resultCode is set here.
			if (fetchProjectsOperation.getNoteId() < 0) {
				resultCode = -1;
				return projects;
			}
			projects.addAll(fetchProjectsOperation.getProjects());
		} catch (Exception e) {
			onConnectError(UsernoteError.ERROR_INTERNAL_SERVER_ERROR.getErrorCode());
			resultCode = -1;
		}
		return projects;
	}
	
	/**
	 * Pauses autosave and temporarily renames the model for the export. The finally block restores
	 * name, path and autosave even when the export throws. The File is returned even then, with
	 * resultCode -1.
	 */
	protected File exportPrototype(EVCProjectModel projectModel, String exportName) {
		File exportFile;
		//Disable autosave 
        AutosaveJob.getInstance().setPaused(true);
        
        String projectLocation = GefUtilities.getAppDataDirectory();
        /*Saves the path and prototype name to recover them later.*/
        String previousPath = projectModel.getPathFile();
        String previousName = projectModel.getName();
  
        projectModel.setName(exportName);
        // For example, exportName "Demo" gives the app data directory plus "/Demo.vp".
        String exportFileName = projectLocation + File.separator + exportName + ".vp";            
        
        //The model is exported to a file in the app data location.
       ExportEvcProjectOperation exportOperation = new ExportEvcProjectOperation(projectModel);
       
       OperationParameter param = new OperationParameter();
       param.setValue((Object)exportFileName);
       Vector<OperationParameter> parameters = new Vector<OperationParameter>();
       // The export operation takes the target path as its first parameter.
       parameters.add(0, param);

       GefUtilities.prototyperLogger.info("Upload prototype to Usernote");
       try {
    	   SaveProjectAction.refreshLookAndFeel(projectModel);
    	   exportOperation.execute2(parameters, false);             
       } catch (Exception e) {
    	   resultCode = -1;
       } finally {
    	   projectModel.setName(previousName);
           projectModel.setPathFile(previousPath);
           //AFTER it is saved, it is enabled again.
           AutosaveJob.getInstance().setPaused(false);
       }
       exportFile = new File(exportFileName);
       return exportFile;	
	}
	
	@Override
	public String getErrorTitleKey() {
		return "UsernotePublishDialog.title";
	}
	
	@Override
	protected void showErrorResult(ErrorInfo errorInfo) {
		// Uses ErrorDialogRunnable so plan-limit errors offer the upgrade button.
		Display.getDefault().syncExec(new ErrorDialogRunnable(this, errorInfo));
		
	}
	
	@Override
	protected void onConnectError(int noteId) {
		String textMsg = Messages2.getMessage("UsernoteErrorDialog.errorDescription");
		
		String[] buttonLabels = new String[]{
				Messages2.getMessage("UsernoteErrorDialog.cancel")
		};
		Display.getDefault().syncExec(new MessageDialogRunnable(this, textMsg, buttonLabels));
		return;
	}
	
	/**
	 * Uploads a prototype to Usernote.
	 * @param monitor Monitor that shows the progress of the operation.
	 * @param account Account where the operation is executed.
	 * @param note Usernote prototype to publish.
	 * @return 0 on success, -1 if an error occurs.
	 */
	protected int publishPrototype(IProgressMonitor monitor, final Annotation account, final Note note, boolean includeComments, boolean askForSaveEx){
			// Publishes with an empty metrics note and the flag off.
			return publishPrototypeWithOptions(monitor, account, note, includeComments, askForSaveEx,"",false);
	}
	
	/**
	 * Order matters: export zipped on the UI thread, restore the zip flag, publish, then delete
	 * the temporary export file. The file is deleted only after a publish that returned no
	 * negative id, and a failed delete is ignored.
	 */
	protected int publishPrototypeWithOptions(IProgressMonitor monitor, final Annotation account, final Note note, boolean includeComments, boolean askForSaveEx,String metricsNote, boolean flag){
		UsernotePublishOperation usernotePublishOperation;
		try {
			monitor.setTaskName(Messages2.getMessage("UsernoteSavingPrototype.title"));		
			String previousName = note.getName();
			boolean previousZip = projectModel.getZip();
			try {
				// The runnable forces zip on and stores exportFile through setExportFile. The
				// finally block puts back the model's previous zip flag even if export fails.
				Display.getDefault().syncExec(new ZipPrototypeRunnable(this, previousName));
			} catch (Exception e) {
				onConnectError(0);
				return -1;
			} finally {
				//RESTORES THE previous zip property.
				projectModel.setZip(previousZip);
			}
			usernotePublishOperation = new UsernotePublishOperation(this.projectModel, exportFile, account, note, includeComments, askForSaveEx, keepZip, metricsNote,flag);			
			monitor.setTaskName(usernotePublishOperation.getDescription());

			executeOperation(usernotePublishOperation);			
			
			if (usernotePublishOperation.getNoteId() < 0) {
				return -1;
			} else {
				// A note id of 0 counts as success but shows no dialog and records no metric.
				if (usernotePublishOperation.getNoteId() > 0) {
					showSuccess(usernotePublishOperation.getPublishResult(), note.getName());
					saveMetrics(null);
				}
			}
		} catch (Exception e) {
			onConnectError(-1);
			return -1;
		}
		try {
			if (exportFile != null && exportFile.exists()) {
				exportFile.delete();
			}
		} catch (Exception e) {
			//Can't delete the temp file
		}
		return 0;
	}

	protected void showSuccess(UsernoteResult result, String name) {
		Display.getDefault().syncExec(new SuccessDialogRunnable(this, name, result));
		
	}

	@Override
	protected void executeOperation(IUsernoteOperation o, boolean b) {
		try {
			Operation op = (Operation) o;
			List<OperationParameter> parameters = new ArrayList<OperationParameter>();								
			op.execute2(parameters, true);
			if (o.getNoteId() >= 0) {
				onAfterConnect();
			} else {
				if (o.getUsernote() != null) {
					showErrorResult(o.getUsernote());
				} else {
					onConnectError(o.getNoteId());
				}
			}
		} catch (Exception e) {
			o.setNoteId(-2);
			onConnectError(-1);
		}
		
	}
	
	/**
	 * @param monitor
	 * @param projectName
	 * @param mandatory If true, the accounts dialog is shown even when there is just one account.
	 */
	protected int fetchAccounts(IProgressMonitor monitor, String projectName, boolean mandatory) {
		
		// Returns -1 when the fetch fails or yields no accounts. In both cases no selection dialog
		// is shown.
		UsernoteFetchAccountsOperation fetchAccountOperation = new UsernoteFetchAccountsOperation();
		monitor.setTaskName(fetchAccountOperation.getDescription());
		executeOperation(fetchAccountOperation);

		if(fetchAccountOperation.getNoteId() < 0) {
			return -1;
		}
		
		if (fetchAccountOperation.getAccounts().size() == 0) {
			return -1;
		}
		
		accounts = fetchAccountOperation.getAccounts();
		// Cleared first, so a failed or cancelled selection leaves no account behind.
		account = null;
		// If there is just one account AND selection is not mandatory, it is taken without asking.
		if (accounts.size() == 1 && !mandatory) {
			account = accounts.get(0);
			accountName = projectName;
		} else {			
			// errorCode is written through setErrorCode. syncExec blocks until the dialog closes,
			// so both values are final when read.
			Display.getDefault().syncExec(new AccountSelectionTask(this, projectName, accounts.size() == 1, mandatory));
			if(errorCode != 0 || accountDialog.getSelectedUsernote() == null) {
				return -1;
			} else {
				account = accountDialog.getSelectedUsernote();
				accountName = accountDialog.getPrototypeName();
			}
		}
		return 0;
	}

	@Override
	protected int sign(IProgressMonitor monitor) {
		// Account fetching runs only when the sign-in code was positive (failed) and this
		// operation asks for it.
		resultCode = super.sign(monitor);
		if (failed && fetchAccountsFirst) {						
			if(fetchAccounts(monitor, getProjectName(), silent) == -1) {
				resultCode = -1;
			}
		}
		return resultCode;
	}
	
	/**
	 * Asks the user whether to import comments or not
	 * @param usernote
	 */
	protected Integer askImportComments(Note usernote) {
		String textMsg = Messages2.getMessage("UsernoteReplaceWithDialog.importComments");
		
		String[] yesNoCancelButtonLabels = new String[]{
				Messages2.getMessage("UsernoteReplaceWithDialog.keepComments"),
				Messages2.getMessage("UsernoteReplaceWithDialog.removeComments"),
				Messages2.getMessage("GenericButton.CANCEL")
		};
		int codeToReturn = 2; // 0 if keep comments, 1 if discard comments, 2 if cancel
		// When the user is not asked, the stored choice decides: 0 to keep comments, 1 to discard
		// them.
		if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("askSynchCommentsOnPublish")) {
			RememberCheckDialog msd = new RememberCheckDialog(getShell(),
					Messages2.getMessage("UsernotePublishDialog.title"),
					DialogType.WARNING,
					textMsg,
					yesNoCancelButtonLabels,0);
			msd.setRememberText(Messages2.getMessage("UsernotePublishDialog.rememberCheck"));			
			codeToReturn = msd.openDialog();
			if (msd.isRememberChecked()) {
				// A cancel with "remember" checked is not stored, so the question is asked again
				// next time.
				if (codeToReturn != 2) {
					EVCPlugin.getDefault().getPreferenceStore().setValue("askSynchCommentsOnPublish", false);
					if (codeToReturn == 0) {
						EVCPlugin.getDefault().getPreferenceStore().setValue("synchCommentsOnPublish", true);
					} else if (codeToReturn == 1) {
						EVCPlugin.getDefault().getPreferenceStore().setValue("synchCommentsOnPublish", false);
					}
				}
			}
		} else if (EVCPlugin.getDefault().getPreferenceStore().getBoolean("synchCommentsOnPublish")){
			codeToReturn = 0;
		} else {
			codeToReturn = 1;
		}
		return codeToReturn;
	}
	
	protected int importComments(IProgressMonitor monitor, Note usernote){
		UsernoteImportCommentsOperation usernoteImportCommentsOperation = new UsernoteImportCommentsOperation(usernote);
		monitor.setTaskName(usernoteImportCommentsOperation.getDescription());
		executeOperation(usernoteImportCommentsOperation);
		
		if (usernoteImportCommentsOperation.getNoteId() < 0) {
			return -1;
		}
		
		File comments = usernoteImportCommentsOperation.getFile();
		
		Display.getDefault().syncExec(new ImportCommentsTask(this, comments));
		// syncExec has returned, so the import task is finished with the file before it is
		// deleted.
		if(comments != null){
			comments.delete();
		}
		return 0;
	}
	
	protected String getProjectName() {
		return projectModel.getName();		
	}
	
	protected Annotation getAccount() {
		return account;
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public HashMap getMetricParams(List<OperationParameter> params){
		HashMap hashParams = new HashMap();
		// Without a selected account the metric parameters are an empty map.
		if (account != null) {
			hashParams.put("account", account.getId());
			hashParams.put("account_type", account.getLabel());
			hashParams.put("username", UsernoteSession.getInstance().getUsername());
		}
		return hashParams;
	}
	
	@Override
	public MetricEventType getMetricType(){
		return MetricEventType.JP_OP;
	}
	
	@Override
	public void saveMetrics(List<OperationParameter> params){
		MetricsReporter.getInstance().sendOperationMetric(this, params);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
		
	}

	public void setKeepZip(boolean keepZip) {
		this.keepZip = keepZip;		
	}


	public String getMetricsNote() {
		return metricsNote;
	}


	public void setMetricsNote(String metricsNote) {
		this.metricsNote = metricsNote;
	}
	
	public boolean isFlagged(){
		return flagged;
	}
	
	public void setFlagged(boolean isFlagged){
		flagged = isFlagged;
	}

	/**
	 * Static setters let same-package runnables write these private fields.
	 */
	static void setExportFile(AbstractUsernoteOperation operation, File exportFile) {
		operation.exportFile = exportFile;
	}

	static void setErrorCode(AbstractUsernoteOperation operation, int errorCode) {
		operation.errorCode = errorCode;
	}
}
