/*
 * Lets the user edit an event case's graphical look in a `DropTargetDialog` opened on the active
 * workbench window's shell. When the dialog ends with OK, the look it returns replaces the stored
 * one. That new look goes into a `ChangeDropTargetCommand` run on the application command stack.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.dialogs.DropTargetDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class EditEventCaseAction extends Action {
   
   /**
    * Not final because each accepted dialog overwrites it. The next run therefore opens the dialog
    * on the last accepted look.
    */
   private GraphicalLook look;
   private final EventCase eventCase;
   private final AbstractModel model;
   private ChangeDropTargetCommand editor;

   public EditEventCaseAction(AbstractModel model, EventCase eventCase, GraphicalLook look) {
      this.model = model;
      this.eventCase = eventCase;
      this.look = look;
   }
   
   private Shell getShell(){
      // Throws if no workbench window is active, because `getActiveWorkbenchWindow` then returns
      // null.
      return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
   }
   
   public void run() {
      DropTargetDialog dialog = new DropTargetDialog(getShell(), look);
      // Only OK leads to a command. Cancel or close leaves both the look and the model as they
      // were.
      if (dialog.open() == Dialog.OK){
         look = dialog.getLook();
         editor = new ChangeDropTargetCommand(model, eventCase, look);
         Application.commandStack.execute(editor);
      }
   }
   
   public static String translate( String message ){
      ResourceBundle operations  = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
      return operations.getString(message);
   } 
}
