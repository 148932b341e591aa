/*
 * A progress dialog whose cancel button first cleans up the output of the action behind its
 * GenerationRunnable, then cancels as usual.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.StyledProgressDialog;
import com.synezo.util.file.FileUtils;

import org.eclipse.swt.widgets.Shell;

class OperationCancelHandler extends StyledProgressDialog
{
	final GenerationRunnable owner;

    /**
     * @param owner the parent runnable.
     */
    OperationCancelHandler(GenerationRunnable owner,Shell parentShell)
    {
        super(parentShell);
        this.owner=owner;
    }

    /**
     * Deletes the temporary dir and closes the output before cancelling
     */
    @Override
    protected void cancelPressed()
    {
        // The output file and the stream may each be null, so each cleanup step runs only if its
        // object exists. The file's path is removed with deepDeleteDir.
        if(GenerationRunnable.getAction(owner).outputFile != null)
        {
            FileUtils.deepDeleteDir(GenerationRunnable.getAction(owner).outputFile.getAbsolutePath());
        }

        if(GenerationRunnable.getAction(owner).outputStream != null)
        {
            GenerationRunnable.getAction(owner).outputStream.close();
        }

        // The normal cancel is called last, after the output is removed and closed.
        super.cancelPressed();
    }
}
