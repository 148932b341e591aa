package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.internal.base.BaseHelpSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A help button placed on a tool bar.
 */
public class HelpToolItem {

	/** The tool bar. */
	private ToolBar toolBar;
	
	/** The help context id. */
	private String helpContextId;
	
	/**
	 * Instantiates a new help tool item.
	 *
	 * @param toolBar the tool bar
	 * @param helpContextId the help context id
	 * @param color the color
	 */
	public HelpToolItem(ToolBar toolBar, String helpContextId, IconColor color) {
		this.toolBar = toolBar;
		this.helpContextId = helpContextId;
		ToolItem toolItem = new ToolItem(this.toolBar, SWT.PUSH);
		// Icon path is the theme's dialogs directory, then "help", then the file name for the
		// given color, joined with the platform separator.
		Image image = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"help"+File.separator+IconColor.getFileName(color)));
		toolItem.setImage(image);
		toolItem.addSelectionListener(new HelpToolItemListener(this));
	}
	
	/**
	 * Invoke help.
	 */
	private void openHelp() {
		// Opens only the first related topic; helpContextId must resolve to a context that has at
		// least one related topic.
		IContext context = HelpSystem.getContext(helpContextId);
		BaseHelpSystem.getHelpDisplay().displayHelpResource(context.getRelatedTopics()[0].getHref(), false);
	}

	/**
	 * Invoke help.
	 *
	 * @param helpToolItem the help tool item
	 */
	static void invokeHelp(HelpToolItem helpToolItem) {
		// Package route so the listener can reach the private openHelp.
		helpToolItem.openHelp();
	}
}
