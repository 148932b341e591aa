/*
 * Shows a clickable help icon and opens a help topic when it is pressed. The constructor builds an
 * SWT Label on the parent with the normal icon and a hand cursor, then attaches two listeners. The
 * track listener swaps between the shared normal and hover images through the static accessors.
 * The mouse listener calls invokeHelp, which looks up the context for the stored id and displays
 * the href of its first related topic.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Cursors;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.internal.base.BaseHelpSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

public class HelpLabel {

	private Label helpLabel;
	private String helpContextId;
	/**
	 * Both images are static, so they are loaded once when the class initializes and every
	 * instance shares them.
	 */
	private static final Image normalImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"help"+File.separator+"help_button_normal.png"));
	private static final Image overImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir+"help"+File.separator+"help_button_over.png"));

	public HelpLabel(PComposite parent, String helpContextId) {
		this.helpContextId = helpContextId;
		helpLabel = new Label(parent, SWT.NONE);
		helpLabel.setImage(normalImage);
		helpLabel.setBackground(ThemeResources.dialogBackground);
		helpLabel.setCursor(Cursors.HAND);
		helpLabel.addMouseTrackListener(new HelpLabelTrackListener(this));
		helpLabel.addMouseListener(new HelpLabelMouseListener(this));
	}

	private void showHelp() {
		IContext context = HelpSystem.getContext(helpContextId);
		// The context id must resolve to a context with at least one related topic, because index
		// 0 is read directly; only that first topic is shown.
		BaseHelpSystem.getHelpDisplay().displayHelpResource(context.getRelatedTopics()[0].getHref(), false);
	}

	/**
	 * These package-level static accessors let the listener classes reach the private label,
	 * images and help action without keeping copies.
	 */
	static Label getHelpLabel(HelpLabel helpLabel) {
		return helpLabel.helpLabel;
	}

	static Image getNormalImage() {
		return normalImage;
	}

	static Image getOverImage() {
		return overImage;
	}

	static void invokeHelp(HelpLabel helpLabel) {
		helpLabel.showHelp();
	}
}
