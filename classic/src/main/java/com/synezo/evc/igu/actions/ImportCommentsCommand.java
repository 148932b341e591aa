/*
 * Undoable command that asks for a comments file and imports it through an ImportCommentsOperation
 * bound to the owner action's comments manager. execute opens the dialog; only a return of 0
 * creates and runs the operation, while any other return sets result to -1 so canUndo reports
 * false. undo, redo and the change-record getters all use the operation created in execute.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ImportCommentsDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.comments.ImportCommentsOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImportCommentsCommand extends BaseCommand {
   /**
    * Stays 0 after a confirmed import and becomes -1 when the dialog returns anything else.
    */
   int result;
   ImportCommentsOperation operation;
   final ImportCommentsAction owner;

   ImportCommentsCommand(ImportCommentsAction action) {
      this.owner = action;
   }

   @Override
   public boolean isThumbnailAllowed() {
      return false;
   }

   @Override
   public void execute() {
      ImportCommentsDialog dialog = new ImportCommentsDialog(Application.getMainShell(), false, true);
      int openDialog = dialog.openDialog();
      if(openDialog == 0) {
         this.operation = new ImportCommentsOperation(ImportCommentsAction.getCommentsManager(this.owner));
         File file = new File(dialog.getSelectedPath());
         // Parameters are passed in a fixed order: the chosen file first, then the import-all
         // flag.
         List<OperationParameter> params = new ArrayList();
         OperationParameter param1 = new OperationParameter();
         param1.setValue(file);
         OperationParameter param2 = new OperationParameter();
         param2.setValue(Boolean.valueOf(dialog.isImportAll()));
         params.add(param1);
         params.add(param2);
         this.operation.execute2(params, true);
      } else {
         this.result = -1;
      }

      // The base execute runs in both branches, after the dialog has closed.
      super.execute();
   }

   @Override
   public void undo() {
      this.operation.undo();
      super.undo();
   }

   @Override
   public void redo() {
      this.operation.redo();
      // Redo replays the operation and then calls the base execute, not a base redo.
      super.execute();
   }

   @Override
   public boolean canUndo() {
      return this.result != 0?false:true;
   }

   @Override
   public List<PropertyChangeRecord> getForwardChanges() {
      return this.operation.getFirePropertiesRedo();
   }

   @Override
   public List<PropertyChangeRecord> getReverseChanges() {
      return this.operation.getFirePropertiesUndo();
   }

   @Override
   public boolean isSelectionNeeded() {
      return false;
   }

   @Override
   public AbstractModel getFirstModel() {
      return null;
   }

   @Override
   public AbstractModel getUndoSelectedModel() {
      return null;
   }
}
