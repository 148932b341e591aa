package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.events.RemoveEventActionsOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

/*
 * permet esborrar una o mes acciones
 */
public class RemoveEventActionsAction extends Action {
	
   /** Contigut on s'esborren les Events */
   AbstractModel model;
   /** Operation a executar*/
   RemoveEventActionsOperation operation;

   /** Accions a esborrar */
   List <EventAction> actions;
   
   /**
    * Constructor on es rep l'item al contigut on s'esborra el item
    * @param m
    * @param actions
    */

   public RemoveEventActionsAction(AbstractModel m, List <EventAction> actions) {
      model = m;
      // The caller's list is kept as it is, not copied, so later changes to it are seen by run.
      this.actions=actions;
      operation = new RemoveEventActionsOperation(m);
      setText(translate(operation.getName()));
   }
   
   /**
    * Retorna el text
    * 
    * @param s
    * @return el text
    */
   public static String translate(String s) {
      // The bundle is looked up in the current locale on every call; a missing key makes getString
      // throw MissingResourceException.
      ResourceBundle res = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
      return res.getString(s);
   }

   @Override
   public void run() {
      // With no actions nothing is executed and nothing goes on the command stack.
      if (actions.isEmpty()) return;
      // The first parameter of the operation receives the list of actions to remove.
      List params =  operation.getParametersToShow();      
      ((OperationParameter) params.get(0)).setValue(actions);
      
      FilledOperationCommand command = new FilledOperationCommand(operation, params);
      Application.commandStack.execute(command);
   }

}
