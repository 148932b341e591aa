/*
 * Toolbar or menu action that deletes events by running a RemoveEventOperation through a
 * FilledOperationCommand on the application command stack. The label comes from the operation name
 * looked up in the Operations bundle for the current locale. A second constructor also takes
 * explicit events, which are placed in the operation's first parameter before the command runs.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.operations.events.RemoveEventOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

/**
 * Aquesta acció crida al RemoveEventOperation. 
 *
 */
public class RemoveEventAction extends Action  {

   /** Contigut on s'esborren les Events */
   AbstractModel model;
   /** Operation a executar*/
   RemoveEventOperation operation;
   /**
    * Copied from the caller's list by the second constructor; null when the action was built from
    * the model alone.
    */
   List<Event> events;
   
   
   /**
    * Constructor on es rep l'item al contigut on s'esborra el item
    * @param m
    */
   public RemoveEventAction(AbstractModel m) {
      model = m;
      operation = new RemoveEventOperation(m);
      this.setText(translate(operation.getName()));
      ResourceBundle.getBundle("locale.OperationsIcons", SXDLocale.getCurrent());      
      
      // Enabled state is set only for graphical looks: enabled when the model fires events and has
      // event cases, otherwise disabled; other models keep the default state.
      if (model instanceof GraphicalLook) {    		  
    	  if ((model.isEventFirer()) && (model.getEventFirer().hasEventCases())) {
    	         this.setEnabled(true);
      	  }
      	  else {
      		  this.setEnabled(false);
      	  }
      }
   }
   
   public RemoveEventAction(AbstractModel m, List<Event> events) {
	    this(m);
	    this.events = new ArrayList<>();
	    this.events.addAll(events);
	   }

   /**
    * Retorna el text
    * 
    * @param s
    * @return el text
    */
   public static String translate(String s) {
      ResourceBundle res = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
      // Throws MissingResourceException if the operation name has no entry in the current locale's
      // bundle.
      return res.getString(s);
   }

   /**
    * S'encarrega de centralittzar l'execucio de l'accio
    */
   @Override
   public void run() {
	      List params =  operation.getParametersToShow();      
	      FilledOperationCommand command = new FilledOperationCommand(operation, params);
	      // With a null or empty list the first parameter keeps whatever value the operation
	      // provides.
	      if (events != null && events.size()>0){
	    	  ((OperationParameter) params.get(0)).setValue(events);
	      }
	      Application.commandStack.execute(command);
   }

}
