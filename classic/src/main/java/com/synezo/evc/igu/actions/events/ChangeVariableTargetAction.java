/*
 * Menu action that clears the variable target of an event case. On each run it builds a
 * ChangeVariableTargetCommand with a null variable and executes it on the application command
 * stack, so the change can be undone.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class ChangeVariableTargetAction extends Action{

	private EventCase eventCase;
	private AbstractModel model;
	private ChangeVariableTargetCommand command;
	
	public ChangeVariableTargetAction(AbstractModel model, EventCase eventCase) {
		super();
		this.model = model;
		this.eventCase = eventCase;
	}
	
	
	@Override
	public void run() {
		// A fresh command is created on every run, and the null argument makes the case's variable
		// empty.
		command = new ChangeVariableTargetCommand(this.model, this.eventCase, null);
		 Application.commandStack.execute(command);
	}
	

    /**
     * ResourceBundle.getString throws MissingResourceException when the key is absent from the
     * current locale's bundle.
     */
    public static String translate(String s) {
        ResourceBundle res = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        return res.getString(s);  
    }
    
    @Override
    public String getText() {
    	return Messages2.getMessage("VariableTargetSmallComposite.3");
    }
    
}
