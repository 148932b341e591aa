/*
 * Exports a project's comments to an archive the user chooses. After the save dialog returns a
 * path, the cached comments are first written back to the project's documents. The project's
 * comments path is then zipped into that file, and any failure along the way goes to the error
 * reporter as fatal.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.file.FileUtils;
import com.synezo.senderror.client.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

class ExportCommentsListener implements SelectionListener {
    final CommentsTab owner;

    ExportCommentsListener(CommentsTab owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        final FileDialog dialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
        // The dialog asks before replacing an existing file, since the zip step writes to the
        // chosen path.
        dialog.setOverwrite(true);
        dialog.setFilterExtensions(new String[] { "*.vpc" });

        final String zipFileName = dialog.open();
        // A null path means the dialog was cancelled, so nothing is stored or zipped.
        if (zipFileName == null)
        	return;
        try {
          /* Update cached comments to regular doc*/
          TranslatorsUtilities translatorsUtilities = new TranslatorsUtilities();
          translatorsUtilities.setProject(CommentsTab.getEditor(owner).getProjectModel());
          translatorsUtilities.setFileManager(CommentsTab.getEditor(owner).getProjectModel().getFileManager());
          // This must run before zipping, or the archive would hold the comments as last stored
          // rather than as currently cached.
          CommentsTab.getEditor(owner).getProjectModel().getComments_manager().storeModelToDocument(translatorsUtilities);

          //create list of COMMENTS
          String projectPath = CommentsTab.getEditor(owner).getProjectModel().getPath();
          List files = new ArrayList();
          files.add(projectPath + File.separator + "comments");

          FileUtils.zip(files, zipFileName, "");
      } catch (Exception e1) {
          ErrorReporter.reportFatalError(e1);
      }
    }
}
