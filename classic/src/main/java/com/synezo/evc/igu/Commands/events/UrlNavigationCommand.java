package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Implementation of {@link URLNavigationEvent} redirect site to an URL.
 * 
 * The action carried out by the event only displays an informative message.
 */
public class UrlNavigationCommand extends EventCommand
{
	/** Appropriate messages for this event. */
	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	/**
	 * Both bundles use the locale current when the command is constructed.
	 */
	private ResourceBundle messagesBundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
	
	/**
	 * Constructs an UrlNavigationCommand.
	 * 
	 * @param eventAction 	event action to perform by the command
	 * @param item 			content to change
	 * @param parent 		EventCaseRunner
	 */
	public UrlNavigationCommand(EventAction eventAction, 
								AbstractExpressionItem item, 
								EventCaseRunner parent)
	{
		super(parent);
		//keep/inject parameters
		this.eventAction = eventAction;
	}
	
	/**
	 * Nothing is changed in the model, since execute() only shows a dialog, so there is nothing to
	 * undo.
	 */
	@Override
	public boolean canUndo()
	{
		return false;
	}

	@Override
	public void execute()
	{
		final URLNavigationEvent goToUrlEvent = (URLNavigationEvent) eventAction;
		
		String caption;
		String message;
		
		// Only POPUP gets the popup texts; every other target uses the same-page texts. The URL
		// follows after a blank line.
		if (goToUrlEvent.getPopupParameter() != null && goToUrlEvent.getPopupParameter().isPopup()) {
			caption = operationsBundle.getString("eventAsPopUp");
			message = messagesBundle.getString("openEventPopUp") + "\n\n" + goToUrlEvent.getUrl();
		} else {
			caption = operationsBundle.getString("eventInSamePage");
			message = messagesBundle.getString("openEventWindow") + "\n\n" + goToUrlEvent.getUrl();
		}
		
		MessageDialog2.showInformation(Application.getShell(), caption, message);
	}

	/**
	 * No view refresh is needed because no element changes.
	 */
	@Override
	public void refreshView()
	{
	}

	/**
	 * No element is affected, so no look is returned.
	 */
	@Override
	public GraphicalLook getLook()
	{
		return null;
	}

}
