/*
 * Checks the licence, finds plugin install operations, installs them and restarts the workbench
 * when installation requires it. The no-argument form asks the user and then searches. The list
 * form starts from given operations and asks for confirmation in an UpdatesDialog instead.
 * Searching and installing run through RunWithProgressTask and InstallRunnable on the UI thread.
 * Those helpers reach this action's exceptionsBundle and restartNeeded through the static
 * accessors.
 */
package com.synezo.evc.igu.actions;

import com.synezo.licence.LicenceStatus;
import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.MaintenanceExpiredDialog;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.igu.dialogs.UpdatesDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.operations.IInstallFeatureOperation;

/**
 * Searches for plugin updates and installs them, restarting the application when needed.
 *  
 */
public class UpdateSearchAction extends Action {

 public static String ACTION_ID = "com.synezo.evc.igu.actions.he"; //$NON-NLS-1$

 private boolean restartNeeded;

 private final ResourceBundle mainBundle;

 private final ResourceBundle exceptionsBundle;

 /**
  * True selects the ask-then-search path; the list constructor sets it false.
  */
 boolean askFirst = true;

 /**
  * Operations to install; replaced by a fresh search result when askFirst is true.
  */
 List<IInstallFeatureOperation> operations = new ArrayList<IInstallFeatureOperation>();

 PluginVersionIdentifier version;

 public UpdateSearchAction() {
  exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent()); //$NON-NLS-1$
  mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
  setText(mainBundle.getString("searchUpdates")); //$NON-NLS-1$
  setToolTipText(mainBundle.getString("searchUpdatesDescription")); //$NON-NLS-1$
  setId(ACTION_ID);
 }

 public UpdateSearchAction(List<IInstallFeatureOperation> operations) {
  exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent()); //$NON-NLS-1$
  mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()); //$NON-NLS-1$
  setText(mainBundle.getString("searchUpdates")); //$NON-NLS-1$
  setToolTipText(mainBundle.getString("searchUpdatesDescription")); //$NON-NLS-1$
  setId(ACTION_ID);
  this.operations = operations;
  askFirst = false;
 }

 /**
  * Checks the licence, looks for updates and installs them, restarting the workbench
  * when the installation requires it.
  */
 @Override
 public void run() {
  // Resets per-run state so a restart flag from an earlier run cannot trigger a restart now.
  restartNeeded = false;
  version = null;

  ResourceBundle bundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
  Shell parent = Display.getDefault().getActiveShell();
  LicenceStatus status = Application.licenseManager.getLicenceStatus();
  // An invalid licence stops before any question or search; all other statuses go on.
  if(status == LicenceStatus.LICENCE_INVALID){
   MessageDialog2.showWarning(parent, 
     bundle.getString("updates"), //$NON-NLS-1$
     bundle.getString("updatesNotAllowed")); //$NON-NLS-1$
   return;
  }else{
   if(askFirst){
    if(MessageDialog2.showQuestion(parent, bundle.getString("updates"), //$NON-NLS-1$
      bundle.getString("askForUpdates"))){ //$NON-NLS-1$
     operations = collectOperations();
    }else{
     return;
    }
   }

   // A null or empty operation list ends the run without any message.
   if(operations != null && operations.size() > 0){
    // With expired maintenance, only the expired dialog opens, and nothing is installed.
    if(status == LicenceStatus.MAINTENANCE_EXPIRED){
     new MaintenanceExpiredDialog(parent, version).open();
    }else{
     if(!askFirst){
      UpdatesDialog updatesDialog = new UpdatesDialog(parent,
        bundle.getString("updates"), Messages2.getMessage("SearchUpdates.0")); //$NON-NLS-1$
      if (updatesDialog.open() != Window.OK){
       return;
      }
     }
     runSearch();
     // restartNeeded is set during runSearch through setRestartNeeded.
     if (restartNeeded) {
      try {
       // Clears the contents of the temp folder under the plugin root before restarting.
       FileUtils.deepDeleteDirExceptRoot(EVCPlugin.getRootPath()+ File.separator +"temp"+File.separator);
      } catch (IOException e) {
       // The finally block still runs after this return, so the information message and restart
       // happen even when deletion fails.
       return;
      }finally{
       MessageDialog2.showInformation(parent, Messages2.getMessage("SearchUpdates.7"), //$NON-NLS-1$
         exceptionsBundle.getString("applicationRestart")); //$NON-NLS-1$
       PlatformUI.getWorkbench().restart();
      }
     }    
    }
   }
  }
 }

 private List<IInstallFeatureOperation> collectOperations() {
  final List<IInstallFeatureOperation> operations = new ArrayList<IInstallFeatureOperation>();
  // syncExec blocks until RunWithProgressTask has filled the list on the UI thread, so the list is
  // complete when returned.
  Display.getDefault().syncExec(new RunWithProgressTask(UpdateSearchAction.this, operations));
  return operations;
 }

 private void runSearch() {
  Display.getDefault().syncExec(new InstallRunnable(UpdateSearchAction.this));
 }

 /**
  * @return Returns the exceptionsBundle.
  */
 static ResourceBundle getExceptionsBundle(UpdateSearchAction action) {
  return action.exceptionsBundle;
 }

 /**
  * @param restartNeeded
  *         The restartNeeded to set.
  */
 static void setRestartNeeded(UpdateSearchAction action, boolean restartNeeded) {
  action.restartNeeded = restartNeeded;
 }
}
