/*
 * Shows an information dialog on the active shell that describes a URL navigation event, as a
 * command that cannot be undone. execute reads the event's URL and popup flag and picks localized
 * title and message text to match.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Display;

public class OpenUrlCommand extends EventActionCommand{

	/**
	 * Both bundles are loaded per command instance with the locale current at construction; a
	 * missing key makes getString throw MissingResourceException.
	 */
	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private ResourceBundle messagesBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
	
	public OpenUrlCommand(EventAction pEvent, AbstractExpressionItem pItem, EventThread pTask){
		super(pTask);
		
		action = pEvent;
		
	}
	
	public boolean canUndo() {
		return false;
	}
	
	
	public void execute() {
		URLNavigationEvent urlOpenEvent = (URLNavigationEvent)(Object)action;
		
		String openIn = "";
		String message = "";
		// A missing popup parameter is treated as same-page navigation.
		if(urlOpenEvent.getPopupParameter() != null && urlOpenEvent.getPopupParameter().isPopup())
		{
			openIn = operationsBundle.getString("eventAsPopUp");
			message = messagesBundle.getString("openEventPopUp") + "\n\n" + urlOpenEvent.getUrl();
		}
		else
		{
			openIn = operationsBundle.getString("eventInSamePage"); 
			message = messagesBundle.getString("openEventWindow") + "\n\n"  + urlOpenEvent.getUrl();

		}
		MessageDialog2.showInformation(Display.getDefault().getActiveShell(), openIn, message);
	}


	public void refresh() {
	}


	public GraphicalLook getLook() {
		return null;
	}

}
