package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.events.RemoveEventCasesOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

/*
 * permet esborrar uno o mes Event Cases
 */
public class RemoveEventCasesAction extends Action {
	
   /** Contigut on s'esborren els Events */
   AbstractModel model;
   /** Operation a executar*/
   RemoveEventCasesOperation operation;

   /** Cases a esborrar */
   List <EventCase> cases;
   
   /**
    * Esborra casos de la llista d'events d'un element
    * @param m el contingut on esta la llista d'events
    * @param lcases els casos a esborrar
    */
   public RemoveEventCasesAction(AbstractModel m, List <EventCase> lcases) {
      model = m;
      // The cases are copied, so later changes to the caller's list do not reach run.
      cases = new ArrayList<>();
      cases.addAll(lcases);
      operation = new RemoveEventCasesOperation(m);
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
      // throw.
      ResourceBundle res = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
      return res.getString(s);
   }

   @Override
   public void run() {
      
      // The first parameter receives the cases to remove. An empty list is still passed on and
      // executed.
      List params =  operation.getParametersToShow();      
      FilledOperationCommand command = new FilledOperationCommand(operation, params);
      ((OperationParameter) params.get(0)).setValue(cases);
      
      Application.commandStack.execute(command);
   }

}
