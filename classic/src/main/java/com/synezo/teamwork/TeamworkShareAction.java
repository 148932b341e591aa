/*
 * Shares a local project to a teamwork account. run first calls the inherited run, while
 * runOperation fetches the user's accounts. The user then picks an account and a prototype name,
 * ConnectSyncOperation runs in a progress dialog, and on success the project and every top-level
 * shell title take the prototype name. updateSharedLibraries carries out the share with
 * TeamworkShareOperation, disconnecting before it and again after a failure. resultCode values 2
 * or -1 stop run at each checkpoint; helper classes read and write it through setStatus and
 * getStatus.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.igu.dialogs.usernote.AccountSelectionDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.operations.actions.UsernoteFetchAccountsOperation;
import com.synezo.evc.operations.teamwork.TeamworkShareOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.usernote.model.Annotation;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TeamworkShareAction extends TeamworkAction {

    public static String shareActionId = "com.synezo.evc.igu.actions.TeamworkShareAction";
    /**
     * Filled only by runOperation; run passes it to the account dialog.
     */
    private List<Annotation> accounts;
    private String sharedName;
    /**
     * Stays null when the dialog is not confirmed with response 0, which skips the whole share.
     */
    Annotation selectedAccount;

    public TeamworkShareAction(ScenarioProjectModel project) {
        super(project);
        this.setText(java.util.ResourceBundle.getBundle("locale.MainWindow", SXDLocale
                .getCurrent()).getString("twSharePrototype"));
        this.setId(shareActionId);
    }

    @Override
    public void run() 
    {
        this.runSyncedDefault(true, false);
        super.run();
        if ((this.resultCode == 2) || (this.resultCode == -1))
        {
            return;
        }
        // Reset on each run so a cancelled dialog cannot reuse an account chosen in an earlier
        // run.
        selectedAccount = null;
        sharedName = project.getName();
        
        String defaultName = project.getName();
        
        AccountSelectionDialog dlg = new AccountSelectionDialog( getShell(), Messages2.getMessage("TeamworkShareDialog.title"), Messages2.getMessage("TeamworkShareDialog.share"), 
                                                                 accounts, defaultName, ( accounts.size() == 1), true);
        if ( dlg.openDialog() == 0)
        {
            selectedAccount = dlg.getSelectedUsernote();
            sharedName = dlg.getPrototypeName();
        }

        if( selectedAccount != null)
        {
            ProgressRunnable connectSync = createShareOperation();
            
            ProgressDialog pd = new ProgressDialog(EditorManager.getActiveShell(), SWT.NONE);
            Image image = ResourceManager.a(EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID,"presources"+ File.separator + "pcontrols" + File.separator + "pdialog" + File.separator + "commit.png"));
            pd.setIcon(image);

            pd.setMessage("Opening connection...");
            
            try
            {
                pd.run(true, true, connectSync);
            }
            catch (Exception e)
            {
                // Any exception from the progress run becomes resultCode -1 and ends run at the
                // check below.
                resultCode = -1;
            }

            if ((this.resultCode == 2) || (this.resultCode == -1))
            {
                return;
            }
            
            /*
             * show status dialog box
             */
            showPreConnectDialog();
             
            
            TeamworkManager manager = project.getTeamworkManager();
            manager.firePropertyChange("p_teamwork_state_change", null, null);

            // rename project
            String newName = manager.getPrototypeName();
            replaceProjectName(project, newName);
            
            // change the Shell name
            for (Shell shell : Display.getDefault().getShells()) 
            {
                // Only top-level shells (those with no parent) are retitled. Example: prototype
                // "Shop" in account "Team" shows "Shop (<sharedIn text> 'Team') - Mockup
                // Designer".
                if (shell.getParent() == null) 
                {
                    shell.setText(newName + " ("
                            + Messages2.getMessage("TeamworkGeneral.sharedIn") + " '"
                            + manager.getUsernoteModel().getText() + "') - Mockup Designer");
                }
            }
        }
    }

    /**
     * The project is removed from the manager before setName and added back after, so the manager
     * holds the same object under its new name.
     */
    private void replaceProjectName(ScenarioProjectModel project, String newName)
    {
        EVCProjectManagerModel.getEvcProjectManagerModel().removeItem(project);
        project.setName(newName);
        EVCProjectManagerModel.getEvcProjectManagerModel().addItem(project);
    }
    
    private ProgressRunnable createShareOperation()
    {
        return new ConnectSyncOperation(this);
    }
    
    
    /**
     * Disconnects first, then shares with the chosen account and name. A negative note id
     * disconnects again and returns -1, otherwise 0. The monitor shows the operation description
     * with unknown total work.
     */
    protected int updateSharedLibraries(IProgressMonitor monitor) 
    {
        shareSync(project.getTeamworkManager());

        TeamworkShareOperation operation = new TeamworkShareOperation(project, selectedAccount, null, sharedName);
            
        monitor.beginTask(operation.getDescription(), IProgressMonitor.UNKNOWN);
        monitor.setTaskName(operation.getDescription());
        this.executeOperation(operation);
            
        if (operation.getNoteId() < 0) 
        {
            shareSync(project.getTeamworkManager());
            return -1;
        }
        return 0;
    }
   
    @Override
    protected int runOperation(final IProgressMonitor monitor) 
    {
        if(super.runOperation(monitor) == -1)
        {
            return -1;
        }
        
        monitor.setTaskName(Messages2.getMessage("UsernoteTransferDialog.retrieveAccounts"));

        if (isConnected()) 
        {
            UsernoteFetchAccountsOperation operation = new UsernoteFetchAccountsOperation();
            executeOperation(operation);

            if (operation.getNoteId() < 0) 
            {
                return -1;
            }
            // An empty account list warns the user and returns -1 without storing accounts.
            if (operation.getAccounts().size() == 0) 
            {
                showWarning(Messages2.getMessage("UsernoteWarningDialog.noAccounts"), null);
                return -1;
            }
            accounts = operation.getAccounts();
        }
        else
        {
            return -1;
        }
        return 0;
    }

    @Override
    public String getErrorMessage() 
    {
        return "twSharePrototype";
    }
    
    /**
     * Overridden to return true, so runOperation always takes its fetch-accounts branch.
     */
    @Override
    public boolean isConnected()
    {
        return true;
    }

    private void shareSync(TeamworkManager teamworkManager) 
    {
        // syncExec runs the disconnect check on the UI thread and waits until it finishes.
        Display.getDefault().syncExec(new DisconnectIfConnectedRunnable(this, teamworkManager));
    }
   
    // internal methods for subclasses
    static void setStatus(TeamworkShareAction shareAction, int status)
    {
         shareAction.resultCode = status;
    }

    static int getStatus(TeamworkShareAction shareAction)
    {
         return shareAction.resultCode;
    }
}
