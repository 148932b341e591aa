/*
 * Runs the final steps of a screen export: a warning dialog when the export left a warning,
 * closing the progress monitor, resuming autosave, clearing the editor manager's busy flag,
 * restoring the guides setting, reopening the current canvas and releasing the off-screen export
 * shells. It keeps no state of its own and reaches the export action through
 * ExportScreensRunnable.getAction, reading each value with PrototypeImagesAction's static
 * accessors.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.AutosaveJob;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import org.eclipse.core.runtime.IProgressMonitor;

class ProgressCloseTask
  implements Runnable
{
  /**
   * Source of the export action whose saved state this task restores.
   */
  final ExportScreensRunnable exportScreensRunnable;
  private final IProgressMonitor monitor;

  /**
   * The monitor is the one reporting the export's progress; run calls done on it.
   */
  ProgressCloseTask(ExportScreensRunnable exportScreensRunnable, IProgressMonitor monitor)
  {
    this.exportScreensRunnable = exportScreensRunnable;
    this.monitor = monitor;
  }

  public void run()
  {
    // A warning dialog appears only when the collected warning message is non-empty.
    if (PrototypeImagesAction.getWarningMessage(ExportScreensRunnable.getAction(this.exportScreensRunnable)).length() > 0) {
      MessageDialog2.showWarning(Application.getMainShell(), PrototypeImagesAction.getWarningTitle(ExportScreensRunnable.getAction(this.exportScreensRunnable)), PrototypeImagesAction.getWarningMessage(ExportScreensRunnable.getAction(this.exportScreensRunnable)));
    }
    this.monitor.done();

    // Autosave and the busy flag are released together once the export has finished.
    AutosaveJob.getInstance().setPaused(false);

    EditorManager.busy = false;

    // The guide setting saved before the export is put back before the canvas is reopened.
    GefUtilities.showGuides = PrototypeImagesAction.getPreviousShowGuides(ExportScreensRunnable.getAction(this.exportScreensRunnable));

    EditorManager.openCanvas(EditorManager.getCurrentCanvas());

    // Release the off-screen shells and viewers used during the export
    if ((PrototypeImagesAction.getExportShell(ExportScreensRunnable.getAction(this.exportScreensRunnable)) != null) && (!PrototypeImagesAction.getExportShell(ExportScreensRunnable.getAction(this.exportScreensRunnable)).isDisposed()))
    {
      // For the first export shell, the viewer control's parent is disposed before the viewer's
      // contents and control are cleared and the shell is closed.
      PrototypeImagesAction.getExportViewer(ExportScreensRunnable.getAction(this.exportScreensRunnable)).getControl().getParent().dispose();

      PrototypeImagesAction.getExportViewer(ExportScreensRunnable.getAction(this.exportScreensRunnable)).setContents(null);
      PrototypeImagesAction.getExportViewer(ExportScreensRunnable.getAction(this.exportScreensRunnable)).setControl(null);
      PrototypeImagesAction.getExportShell(ExportScreensRunnable.getAction(this.exportScreensRunnable)).close();
    }
    // The second export shell is released the same way, except that no parent control is disposed.
    if ((PrototypeImagesAction.getSecondExportShell(ExportScreensRunnable.getAction(this.exportScreensRunnable)) != null) && (!PrototypeImagesAction.getSecondExportShell(ExportScreensRunnable.getAction(this.exportScreensRunnable)).isDisposed()))
    {
      PrototypeImagesAction.getSecondExportViewer(ExportScreensRunnable.getAction(this.exportScreensRunnable)).setContents(null);
      PrototypeImagesAction.getSecondExportViewer(ExportScreensRunnable.getAction(this.exportScreensRunnable)).setControl(null);
      PrototypeImagesAction.getSecondExportShell(ExportScreensRunnable.getAction(this.exportScreensRunnable)).close();
    }
  }
}
