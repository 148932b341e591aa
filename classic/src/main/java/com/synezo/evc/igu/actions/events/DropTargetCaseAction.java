/*
 * A menu action that, when run, puts a ChangeDropTargetCommand for one event case onto the
 * application's shared command stack, and gets its menu label from Messages2 rather than from text
 * set on the action.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class DropTargetCaseAction extends Action
{
	private EventCase eventCase;
	private AbstractModel model;
	private ChangeDropTargetCommand dropTargetCommand;

	public DropTargetCaseAction(AbstractModel model, EventCase eventCase)
	{
		this.model = model;
		this.eventCase = eventCase;
	}

	@Override
	public void run()
	{
		// Each run builds a new command, so this field only keeps the one executed most recently.
		this.dropTargetCommand = new ChangeDropTargetCommand(this.model, this.eventCase, null);
		Application.commandStack.execute(this.dropTargetCommand);
	}

	/**
	 * Returns the text for the given key from the Operations bundle.
	 */
	public static String getLocalizedString(String key)
	{
		return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString(key);
	}

	@Override
	public String getText()
	{
		return Messages2.getMessage("DropTargetSmallComposite.4");
	}

}
