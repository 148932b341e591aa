/*
 * Downloads the comments of the cloud project linked to the current scenario project and merges
 * them into its comments model. runOperation fetches the user's accounts, picks one and loads that
 * account's workspaces into a field. run then searches those workspaces for the project whose id
 * equals the local cloud ID. A share operation runs under a progress dialog, updateSharedLibraries
 * keeps the downloaded comments file, and a dialog chooses how run applies that file through the
 * command stack. Each remote step goes through executeOperation, where a note id of 0 means
 * success.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ImportCommentsDialog;
import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.operations.actions.UsernoteFetchAccountsOperation;
import com.synezo.evc.operations.actions.UsernoteFetchProjectsOperation;
import com.synezo.evc.operations.actions.UsernoteImportCommentsOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class ImportUsernoteCommentsAction
		extends com.synezo.usernote.shared.UsernoteConnectAction
		implements MetricsSource
{
	public static String actionId2= "com.synezo.evc.igu.actions.ImportUsernoteComments";
	
	private boolean replaceExisting ;
	private CommentsManagerModel commentsManager;
	private LegendItem legendItem;
	/**
	 * Remote project matched by cloud ID in run; null until a match is found, and the project that
	 * updateSharedLibraries downloads from.
	 */
	private Note cloudProject;
	/**
	 * Downloaded comments file stored by updateSharedLibraries; run applies it and then deletes
	 * it.
	 */
	private File importedFile;
	/**
	 * Filled by runOperation with the selected account's workspaces; run walks it to find the
	 * linked project.
	 */
	private List<Notebook> workspaces;
	protected String title;
	/**
	 * Chosen in showConnectDialog; stays null when several accounts exist and none has the
	 * project's account cloud ID.
	 */
	private Annotation selectedAccount;
	private List<Annotation> accounts ;
	private int  resultCode2;
	
	public ImportUsernoteCommentsAction(CommentsManagerModel commentsManager)
	{
		ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow",SXDLocale.getCurrent());

		setText(messages.getString("usernoteImportComments"));
		setToolTipText(messages.getString("usernoteImportComments"));

		setImageDescriptor(EVCPlugin.getImageDescriptor("presources"+File.separator+"editors"+File.separator+"comments_refresh.png") );
		setDisabledImageDescriptor(EVCPlugin.getImageDescriptor("presources"+File.separator+"editors"+File.separator+"comments_refresh_disabled.png") );
		setId(actionId2);
		this.commentsManager = commentsManager;

		// The cast requires the comments manager's project to be a ScenarioProjectModel; the
		// action starts enabled only for a positive cloud ID, so a project with ID 0 gives a
		// disabled action.
		currentProject= (ScenarioProjectModel) commentsManager.getProject();
		if (currentProject.getCloudID()>0)
		{
			this.setEnabled(true);
		}
		else
		{
			this.setEnabled(false);
		}
		
	}

	@Override
	public void run()
	{
		super.run();
		// Codes 2 and -1 end the action here, before the workspace search reads workspaces.
		if(this.resultCode== 2 || this.resultCode== -1)
		{
			return;
		}
		
		// Reset so that a match from an earlier run is not reused.
		cloudProject= null;
		if (currentProject.getCloudID()> 0)
		{
			// The ID is boxed to Long so that equals can compare it with each project's id; the
			// inner break stops at the first match, and the check after it leaves the workspace
			// loop.
			Long cloudId= currentProject.getCloudID();
			for (Notebook workspace : workspaces)
			{
				for(Note project : workspace.getChildren())
				{
					if(project.getId().equals(cloudId))
					{
						cloudProject= project;
						break;
					}
				}
				if(cloudProject!= null)
				{
					break;
				}
			}
		}
		// No workspace holds the linked project, so the user is warned and nothing is imported.
		if(cloudProject== null)
		{
			MessageDialog2.showWarning(Display.getDefault().getActiveShell(), Messages2.getMessage("UsernoteImportCommentsDialog.errorNotFoundTitle"), Messages2.getMessage("UsernoteImportCommentsDialog.errorNotFound"));
			return;
		}
		
		ProgressRunnable op = createConnectionOperation();
	    // Any exception raised while the dialog runs the operation becomes result code -1, which
	    // skips the import dialog.
	    ProgressDialog dlg = new ProgressDialog(EditorManager.getActiveShell(), 0);
	    dlg.setImage(ResourceManager.getImage(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, "presources"+File.separator+"pcontrols"+File.separator+"pdialog"+File.separator+"commit.png")));
	    dlg.setMessage("Opening connection...");

		try
		{
			dlg.run(true, true, op);
		}
		catch (Exception e1)
		{
			this.resultCode= -1;
		}

		if (this.resultCode < 0)
			return;

		ImportCommentsDialog dialog = new ImportCommentsDialog(getShell(),true,false);
		dialog.openDialog();

		// Return code 0 means the user confirmed; the dialog's import-all flag and its selected
		// legend item are passed on to the import command.
		if (dialog.getReturnCode() == 0)
		{
			replaceExisting = dialog.isImportAll();
			legendItem = dialog.getSelectedLegendItem();
			applyImportedComments(importedFile,replaceExisting, legendItem);
			// The downloaded file is removed once its comments are applied; a null file is left
			// alone.
			if (importedFile != null)
				importedFile.delete();
		}
	}
	
	protected ProgressRunnable createConnectionOperation() 
	{
		return new ShareOperation(this);
	} 
	
	/**
	 * Runs the operation with an empty parameter list and reads its note id as a status. A value
	 * of 0 calls onAfterConnect. Any other value shows the operation's usernote error when it has
	 * one, and otherwise passes the code to onConnectError. An exception is reported as code -1.
	 */
	@Override
	protected void executeOperation(IUsernoteOperation operation) 
	{
		try
		{
			((Operation)operation).execute2(new ArrayList(),true);
			if(operation.getNoteId()== 0)
			{
				onAfterConnect();
				return;
			}
			if(operation.getUsernote()!= null)
			{
				showErrorResult(operation.getUsernote());
			}
			else
			{
				this.onConnectError(operation.getNoteId());
			}
		}
		catch (Exception e)
		{
			this.onConnectError(-1);
		}
	}

	@Override
	public String getErrorTitleKey()
	{		
		// Messages2 key that WarningDialogTask resolves as the dialog title.
		return "ImportCommentsDialog.0";
	}
	/**
	 * Wraps the import in a command and runs it on the application's command stack, instead of
	 * changing the comments model directly.
	 */
	private void applyImportedComments(File importedComments,boolean importAll,LegendItem itemWithImportedComments)
	{
		com.synezo.evc.igu.Commands.ImportCommentsCommand importCommentsCmd = new com.synezo.evc.igu.Commands.ImportCommentsCommand(commentsManager,importedComments,importAll,itemWithImportedComments);

		Application.commandStack.execute(importCommentsCmd);
	}

	/**
	 * Maps the numeric code to a UsernoteError and resolves its localized text.
	 * ImportCommentsTask2 shows it through syncExec, so the calling thread waits until the UI
	 * thread has run the task.
	 */
	protected void showError(Integer errorType)
	{
		UsernoteError error= UsernoteError.getErrorTypeByCode(errorType);
		String errorMessage = Messages2.getMessage(error.getErrorString());
		Display.getDefault().syncExec(new com.synezo.usernote.ImportCommentsTask2(this,
				errorMessage));
	}

	/**
	 * Fetches the accounts, then the selected account's workspaces, and sets resultCode to the
	 * note id of the workspace fetch. Returns 0 when at least one workspace came back. Returns 2
	 * after showing the empty-list error when none did. Returns -1 when the session is not
	 * connected or when either fetch fails.
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor)
	{
		super.runOperation(monitor);
		if (this.isConnected()) 
		{
			int result= this.showConnectDialog(monitor);
			if(result== -1)
			{
				return -1;
			}
			
			UsernoteFetchProjectsOperation operation= new UsernoteFetchProjectsOperation(selectedAccount);
			monitor.setTaskName(operation.getDescription());
			this.executeOperation(operation);
			this.resultCode= operation.getNoteId();
			
			if (resultCode>= 0)
			{
				workspaces= operation.getProjects();
				if(workspaces.size()<= 0)
				{
					this.showError(UsernoteError.EMPTY_PROTOTYPES_LIST_IMPORT_ERROR.getErrorCode());
					return 2;
				}
				return 0;
			}
			else
			{
				return -1;
			}
		} 
		return -1;
	}
	/**
	 * Downloads the comments of cloudProject. A negative note id returns -1 and leaves
	 * importedFile unchanged; otherwise the file is kept for run.
	 */
	protected int updateSharedLibraries(IProgressMonitor monitor)
	{
		UsernoteImportCommentsOperation operation= new UsernoteImportCommentsOperation(cloudProject);
		monitor.setTaskName(operation.getDescription());
		this.executeOperation(operation);
		if(operation.getNoteId()< 0)
		{
			return -1;
		}
		this.importedFile= operation.getFile();
		
		return 0;
	}
	/**
	 * Fetches the user's accounts and picks one: a single account is used directly, otherwise the
	 * one whose id equals the project's account cloud ID. A failed fetch or an empty list returns
	 * -1. On success a DOWNLOAD_COMMENTS metric is sent and 0 is returned.
	 */
	protected int showConnectDialog(IProgressMonitor monitor)
	{
		
		UsernoteFetchAccountsOperation operation= new UsernoteFetchAccountsOperation();
		monitor.setTaskName(operation.getDescription());
		this.executeOperation(operation);
		if(operation.getNoteId()< 0)
		{
			return -1;
		}
		
		if(operation.getAccounts().size()== 0)
		{
			return -1;
		}
		accounts= operation.getAccounts();
		selectedAccount=null;
		boolean auto= accounts.size()==1;
		if(auto)
		{
			selectedAccount= accounts.get(0);
		}
		else
		{	
			// Pick the account the current project belongs to
			for(Annotation account: accounts)
			{
				if(account.getId().equals(currentProject.getAccountCloudID()))
				{
					selectedAccount= account;
					break;
				}
			}
		}
		this.saveMetrics(null);
		return 0;
	}
	
	@Override
	public String getMetricName() 
	{
		return UserAction.DOWNLOAD_COMMENTS.name();
	}
	
	/**
	 * No extra parameters are reported with this metric.
	 */
	@Override
	public HashMap getMetricParams(List<OperationParameter> operationParameters)	
	{
		return null;
	}

	@Override
	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}
	
	@Override
	public void saveMetrics(List<OperationParameter> params)
	{
		MetricsReporter.getInstance().sendOperationMetric(this,params);
	}
	
	/**
	 * Recomputed from the project's cloud ID on each query, so the answer does not depend on the
	 * value last passed to setEnabled.
	 */
	@Override
	public boolean isEnabled() 
	{
		
		if (currentProject.getCloudID()>0)
			return true;
		else
			return false;
	}
	
	/**
	 * A prototypeShared event enables the action, but isEnabled still decides from the cloud ID.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) 
	{
		super.propertyChange(evt);
		if (evt.getPropertyName().equals("prototypeShared"))
			setEnabled(true);
	}
}
