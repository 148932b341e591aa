/*
 * Runs the screen-image export inside a SaveImagesCancelHandler progress dialog and hands the
 * dialog's monitor to the owning action. When the task has not been cancelled, it asks the user
 * whether to open the output directory and opens it in a browser if they agree.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.igu.dialogs.StyledProgressDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.widgets.BrowserLauncher2;

import org.eclipse.swt.widgets.Display;

class SaveScreensAsImagesRunnable implements Runnable
{
    private final String outputDir;

    final SaveScreensAsImagesAction owner;

    /**
     * Default constructor for the runnable
     *
     * @param owner  the parent action
     * @param out the output directory where images will be saved
     */
    SaveScreensAsImagesRunnable(final SaveScreensAsImagesAction owner, final String out)
    {
        this.owner=owner;
        outputDir = out;
    }

    /**
     * execution of runnable
     */
    public void run()
    {
        // attach a progress listener
        final StyledProgressDialog dialog =
            new SaveImagesCancelHandler(this,Display.getDefault().getActiveShell());

        // The monitor is stored on the owning action before the task is built and run.
        owner.monitor = dialog.getProgressMonitor();
        try
        {
            SaveImagesRunnable task = new SaveImagesRunnable(owner,outputDir);
            // The result question below is asked only after this call returns.
            dialog.run(false, true, task);

            String title = Messages2.getMessage("SaveScreensAsImages.resultTitle");
            String description = Messages2.getMessage("SaveScreensAsImages.resultQuestion");

            //when the operation has finished
            if (!task.isCancelled() &&
                MessageDialog2.showQuestion(
                    Display.getDefault().getActiveShell(),
                    title,
                    description))
            {
                // Opens the output directory path itself.
                BrowserLauncher2.openInBrowser(outputDir);
            }
        }
        catch (Exception e)
        {
            // Any exception is logged with an empty message and reported as fatal, and no question
            // is asked.
            GefResources.LOGGER.error("",e);
            ErrorReporter.reportFatalError(e);
        }
    }
    
    /**
     * Static access to the owning action, used by SaveImagesCancelHandler to reach its shell.
     */
    static SaveScreensAsImagesAction getOwner(SaveScreensAsImagesRunnable obj)
    {
        return obj.owner;
    }
}
