package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.gui.dialogs.CreateImageOptionsDialog;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.CompactToolBarPanel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.jface.dialogs.Dialog;

/**
 * Panel that asks for the create image options before accepting a file, when they are enabled in EVC preferences.
 *
 */
class ImageOptionsTextField extends CompactToolBarPanel{
	
	/**Container*/
	final BackgroundEventCompoBase owner;

	/**
	 * Its shell takes focus back after the options dialog closes. This is the actual parent, not
	 * the one passed to the superclass.
	 */
	private final PComposite parentComposite;

	ImageOptionsTextField (final BackgroundEventCompoBase owner, final PComposite parent, final PComposite actualParent) {
		super(parent);
		this.owner = owner;
		this.parentComposite = actualParent;
	}
	
	/**
	 * Method that checks if we can create an image or not.
	 * 
	 * Checks the preferences, and if the option to show the create image options dialog has been selected, it shows it.
	 * If the dialog is not shown, the file is accepted.
	 * 
	 * @param path
	 * @return true if the file is accepted
	 */
	 @Override
	 protected boolean acceptsFile(final String path) {
		// Defaults to OK, so with the preference off every file is accepted without asking.
		int action = Dialog.OK;

		if(EVCPlugin.getDefault().getPreferenceStore().getBoolean("showCreateImageOptions")){ //$NON-NLS-1$
			action = new CreateImageOptionsDialog(Application.getMainShell()).openDialog();		
			
	        //give the focus back to the events dialog
	        if(BackgroundEventCompoBase.getImageChooser(owner).getShell()!=null){
	        	// Focus is returned only when the image picker lives in an EventsDialog. The
	        	// forced focus goes to the shell of the actual parent.
	        	if (BackgroundEventCompoBase.getImageChooser(owner).getShell() instanceof EventsDialog) {
	        		this.parentComposite.getShell().forceFocus();
	        	}
	        }
		}

		// Any result other than OK, such as cancelling, rejects the file.
		if(action == Dialog.OK){
			return true;
		}
		else {
			return false;
		}
	}
}
