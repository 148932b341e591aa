/*
 * A progress dialog whose cancel button closes the owning SaveScreensAsImagesAction's shell before
 * cancelling as usual.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.StyledProgressDialog;

import org.eclipse.swt.widgets.Shell;

class SaveImagesCancelHandler extends StyledProgressDialog
{
	final SaveScreensAsImagesRunnable owner;

    /**
     * @param owner the parent runnable.
     */
    SaveImagesCancelHandler(SaveScreensAsImagesRunnable owner,Shell parentShell)
    {
    	super(parentShell);
        this.owner=owner;
    }

    /**
     * Closes the owner's shell before cancelling
     */
    @Override
    protected void cancelPressed()
    {
    	
        // The action is reached through the static accessor. The shell may be null, so it is
        // closed only when set.
        if(SaveScreensAsImagesRunnable.getOwner(this.owner).shell != null)
            SaveScreensAsImagesRunnable.getOwner(this.owner).shell.close();

        super.cancelPressed();
    }
}
