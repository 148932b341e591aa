package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.BusyProgressDialog;
import com.synezo.evc.igu.dialogs.StyledProgressDialog;
import com.synezo.evc.igu.dialogs.UsernoteReplaceDialog;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.usernote.model.Notebook;
import com.synezo.usernote.model.Note;
import com.synezo.evc.operations.OperationRunner;
import com.synezo.evc.operations.actions.UsernotePublishOperation;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Action to replace an already existing prototype in Usernote
 */
public class UsernoteReplaceAction extends UsernoteActionBase {

   /**
    * Action id
    */
   public static String ACTION_ID = "com.synezo.evc.igu.actions.UsernoteReplaceWith";

   /**
    * The project reference.
    */
   private final EVCProjectModel project;

   /**
    * File that is uploaded.
    */
   private File targetFile;

   /**
    * Constructor
    */
   public UsernoteReplaceAction(EVCProjectModel project) {
      // Unlike the publish action, no image is set.
      this.setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("usernoteReplacePrototype"));
      this.setId(ACTION_ID);

      this.project = project;

   }

   /**
    * The action run override
    */
   @Override
   public void run() {

      super.run();

      // Before the replacement dialog is opened, the list of projects is obtained
      if (success) {
         List<Notebook> projects = listProjects();
         // A negative listing status ends the action silently.
         if (status < 0) {
            return;
         }

         // Checks if the user has prototypes.
         boolean userHasPrototypes = false;
         // One project with at least one prototype is enough to offer replacement.
         for (Notebook aux : projects) {
            if (aux.getChildren().size() > 0) {
               userHasPrototypes = true;
               break;
            }
         }

         if (userHasPrototypes) {
            final UsernoteReplaceDialog upd = new UsernoteReplaceDialog(getShell(), projects);
            int result = upd.open();

            if (result == Dialog.OK) {
               Note up = upd.getSelectedPrototype();
               // The chosen remote prototype takes the local project's name, and is uploaded with
               // replace set to true.
               up.setName(project.getName());
               uploadPrototype(up, true);
            }
         } else {
            // User has no prototypes
            showError(UsernoteErrorCode.EMPTY_PROTOTYPES_LIST_ERROR.getErrorCode());
         }
      }
   }

   /**
    * Uploads the prototype
    * 
    * @param usernotePrototype the prototype to upload
    */
   private void uploadPrototype(Note usernotePrototype, boolean replace) {
      try {
         List operations = new ArrayList<>();
         String filename = usernotePrototype.getName();
         StyledProgressDialog progressDialog = new ReplaceProgressDialog(this, Display.getDefault().getActiveShell());

         // Runs the save task without forking
         try {
            // filename is the local project name because of the rename done in run().
            progressDialog.run(false, true, new UsernoteProjectSaveTask(this, filename));
         } catch (Exception e) {
            showErrorDialogForCode(0);
            return;
         }

         // singleProject is always false for replacement.
         UsernotePublishOperation operation = new UsernotePublishOperation(project, targetFile, usernotePrototype.getContainer().getAnnotation(), usernotePrototype, replace, false, true, "", false);
         operations.add(operation);

         OperationRunner operationRunner = new OperationRunner(true, operations);
         // Not forked here, unlike the publish action; still cancelable.
         new BusyProgressDialog(EditorManager.getActiveShell()).run(false, true, operationRunner);

         if (operation.getNoteId() > 0) {
            // The success dialog shows the local project name.
            showSuccessDialog(operation.getPublishResult(), project.getName());
         } else {
            showErrorDialogForCode(operation.getNoteId());
         }

      } catch (Exception e) {
         showErrorDialogForCode(-1);
      }
   }

   /**
    * Shows an error dialog depending the error code
    * 
    * @param errorCode the error code
    */
   protected void showError(Integer errorCode) {
      UsernoteErrorCode errorType = UsernoteErrorCode.getErrorTypeByCode(errorCode);
      String message = Messages2.getMessage(errorType.getErrorString());

      // Button 0 is Publish, so its index equals Dialog.OK.
      String[] buttons = { Messages2.getMessage("UsernoteProjectsDialog.publish"), Messages2.getMessage("UsernoteErrorDialog.cancel") };
      MessageDialog messageDialog =
            new MessageDialog(getShell(), Messages2.getMessage("UsernoteSignInDialog.title"), null, message, MessageDialog.WARNING, buttons, 0);
      int result = messageDialog.open();

      if (result == Dialog.OK) {
         if (messageDialog.getReturnCode() == 0) {
            // Choosing Publish falls back to a publish-on-demand of the same project, which also
            // replaces PublishOnDemandAction.instance.
            PublishOnDemandAction upd = new PublishOnDemandAction(project);
            upd.run();
         }
      }
   }
   /**
    * @return the project this action replaces the prototype with
    */
   EVCProjectModel getProjectOf() {
      return project;
   }

   /**
    * Saves the project as the prototype file to upload.
    *
    * @param project the project
    * @param prototypeName the name of the prototype file
    * @return the file created
    */
   File replacePrototype(EVCProjectModel project, String prototypeName) {
      return exportPrototypeFile(project, prototypeName);
   }

   void setTargetFile(File targetFile) {
      this.targetFile = targetFile;
   }

}
