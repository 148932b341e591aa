/*
 * Callout for one WalkthroughSlide, whose dialog is a CallbackNavigationDialog. The dialog gets
 * the title and message looked up from the slide's key plus ".title" and ".message", and an image
 * from the walkthrough folder.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.TipDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

public class WalkthroughCallout extends CalloutPopup {

	/**
	 * Theme dialogs directory plus "walkthrough" and a separator; the slide's image name is
	 * appended to it.
	 */
	protected static final String imageDir = ThemeResources.dialogsDir + "walkthrough" + File.separator;

	public WalkthroughCallout(Shell parentShell, WalkthroughSlide stepInfo) {
		super(parentShell, stepInfo);
	}

	@Override
	protected TipDialog createDialog(Shell parent, Direction d) {
		// position and d are the values show has just chosen. Example: WIDGETS looks up
		// "WalkthroughWidgets.title" and "WalkthroughWidgets.message".
		return new CallbackNavigationDialog(this, parent,
				Messages2.getMessage(step.getMessageKey() + "." + "title"), 
				Messages2.getMessage(step.getMessageKey() + "." + "message"),
				EVCPlugin.getImageDescriptor(imageDir + step.getImageName()), position, d);
	}

	@Override
	public PComposite getComposite() {
		return composite;
	}
	
}
