package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.diagram.ui.actions.DiagramAction;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.render.internal.DiagramUIRenderPlugin;
import org.eclipse.gmf.runtime.diagram.ui.render.internal.l10n.DiagramUIRenderMessages;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWTError;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Copy to Image
 */
public class CopyToImageAction extends DiagramAction {

    /**
     * Not final because setPath may replace it after construction; the progress runnable reads it
     * through getPath.
     */
    private IPath path;
    /**
     * createOperationSet casts this to ActivityScenariosDiagramEditor, so it must be one.
     */
    private final IWorkbenchPart workbenchPart;

    /**
     * Creates the action.
     * 
     * @param workbenchPage
     *            IWorkbenchPage
     * @param path
     *            the target path
     * @param workbenchPart
     *            the scenarios diagram editor
     */
    public CopyToImageAction(IWorkbenchPage workbenchPage, IPath path, IWorkbenchPart workbenchPart) {

        super(workbenchPage);
        this.path = path;
        this.workbenchPart = workbenchPart;
    }

    /**
     * Return a request to open the selected object(s).
     * 
     * @return Request
     * @see org.eclipse.gef.ui.actions.SelectionAction#createTargetRequest()
     */
    protected Request createTargetRequest() {
        // This action builds no request and always returns null.
        return null;
    }

    /**
     * Overridden to return false, because we do not want this action to listen to selection changes in the workbench.
     * 
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#isSelectionListener()
     */
    protected boolean isSelectionListener() {
        return false;
    }

    /**
     * Does nothing, because we do not want this action to listen to editor selection or activation
     * changes.
     * 
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#refresh()
     */
    public void refresh() {
    }

    /**
     * @see org.eclipse.gef.ui.actions.EditorPartAction#calculateEnabled()
     */
    protected boolean calculateEnabled() {
        // Always enabled; refresh does nothing, so enablement is never recomputed.
        return true;
    }

    /**
     * Runs the action.
     * 
     * @param monitor
     *            IProgressMonitor
     */
    public void run(IProgressMonitor monitor) {
        IPath exportPath = null;
        if (getWorkbenchPart() instanceof IEditorPart) {

            IEditorPart editor = (IEditorPart) getWorkbenchPart();

            // Default the location to the parent directory of the current file.
            IContainer parentContainer = editor.getEditorInput().getAdapter(IContainer.class);
            // A container that no longer exists is ignored, and exportPath stays null.
            if ((parentContainer != null) && parentContainer.exists()) {
                exportPath = parentContainer.getLocation();
            }

            if (exportPath == null) {
                // The editor input may have no parent container; try the model file's location instead.
                IFile file = editor.getEditorInput().getAdapter(IFile.class);
                // With neither a usable container nor a file adapter, exportPath stays null.
                if (file != null) {
                    // Strip out the last segment and the extension
                    IPath modelFileLocation = file.getLocation();
                    modelFileLocation = modelFileLocation.removeLastSegments(1);
                    String modelFileName = file.getLocation().removeFileExtension().lastSegment();

                }
            }
        }

        // The status starts OK and collects the problems that the progress runnable adds to it.
        MultiStatus multiStatus = new MultiStatus(DiagramUIRenderPlugin.getPluginId(), 0,
                DiagramUIRenderMessages.CopyToImageAction_Label, null);
        IRunnableWithProgress op = createProgressRunnable(multiStatus);
        ShellDialog progressDialog = new ShellDialog(Application.getShell());

        try {
            progressDialog.run(false, true, op);
        } catch (InvocationTargetException e) {
            Log.warning(DiagramUIRenderPlugin.getInstance(), 9, e.getTargetException().getMessage(),
                    e.getTargetException());
            // OutOfMemoryError and SWTError both show the out-of-memory message; any other cause
            // shows its own message.
            if (e.getTargetException() instanceof OutOfMemoryError) {
                showErrorDialog(DiagramUIRenderMessages.CopyToImageAction_outOfMemoryMessage);
            } else if (e.getTargetException() instanceof SWTError) {
                showErrorDialog(DiagramUIRenderMessages.CopyToImageAction_outOfMemoryMessage);
            } else {
                showErrorDialog(e.getTargetException().getMessage());
            }
            // After a failure the status check below is skipped.
            return;
        } catch (InterruptedException e) {
            // Interruption is only logged; the method then goes on to the status check.
            Log.warning(DiagramUIRenderPlugin.getInstance(), 9, e.getMessage(), e);
        }

        if (!multiStatus.isOK()) {
            // The status starts OK and can only stop being OK by gaining a child, so index 0
            // exists here. Only the first child's message is shown.
            showErrorDialog(multiStatus.getChildren()[0].getMessage());
        }
    }

    private IRunnableWithProgress createProgressRunnable(final MultiStatus multiStatus) {
        return new CopyToImageRunnable(this, multiStatus);
    }

    private void showErrorDialog(String message) {
        MessageDialog2
            .showError(Application.getShell(), DiagramUIRenderMessages.CopyToImageAction_copyToImageErrorDialogTitle,
                NLS.bind(DiagramUIRenderMessages.CopyToImageAction_copyToImageErrorDialogMessage, message));
    }

    /**
     * @param path
     *            The path to set.
     */
    public void setPath(IPath path) {
        this.path = path;
    }

    /**
     * @see org.eclipse.gmf.runtime.diagram.ui.actions.DiagramAction#createOperationSet()
     */
    protected List createOperationSet() {
        List operations = new ArrayList();
        // The operation set always holds just the scenarios editor's diagram edit part, whatever
        // the selection.
        operations.add(((ActivityScenariosDiagramEditor) workbenchPart).getDiagramEditPart());
        return operations;
    }

    /**
     * Gives the progress runnable access to the path of the given action.
     */
    static IPath getPath(CopyToImageAction action) {
        // The runnable gets the value at call time, so a later setPath is visible to it.
        return action.path;
    }

    /**
     * Gives the progress runnable access to the diagram edit part of the given action.
     */
    static DiagramEditPart getEditPart(CopyToImageAction action) {
        return action.getDiagramEditPart();
    }

}
