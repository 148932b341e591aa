/*
 * Progress job that writes the owner's selection to the owner's image path in BMP format through
 * GMF's CopyToImageUtil. A set holding exactly one DiagramEditPart is copied as a whole diagram;
 * any other set is copied as elements together with the owner's edit part. A CoreException is
 * logged as a warning and its status added to the caller's MultiStatus, so the caller reads
 * failures from that status rather than from an exception.
 */
package com.synezo.evc.igu.actions;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.render.internal.DiagramUIRenderPlugin;
import org.eclipse.gmf.runtime.diagram.ui.render.internal.l10n.DiagramUIRenderMessages;
import org.eclipse.gmf.runtime.diagram.ui.render.util.CopyToImageUtil;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

/** Runnable for copying to a file. */
class CopyToImageRunnable
implements IRunnableWithProgress {
    
    /**
     * Supplies the operation set, the target path and the edit part used for the copy.
     */
    final CopyToImageAction owner;
    
    /** Status of this copy. */
    private final MultiStatus status;
    
    /**
     * Creates a runnable that copies the owner's selection to its image file.
     */
    CopyToImageRunnable(CopyToImageAction owner, MultiStatus status) {
        super();
        this.owner = owner;
        this.status = status;
    }
    
    /**
     * @see IRunnableWithProgress#run(IProgressMonitor)
     */
    public void run(IProgressMonitor progressMonitor) {
        try {
            
            // since there is no accurate indication of progress
            // here, completely made-up numbers are displayed
            List operationSet = owner.createOperationSet();
            // Example: a set of one DiagramEditPart takes the whole-diagram branch; a set of one
            // shape, or of two parts, takes the element branch.
            if (operationSet.size() == 1 && ( operationSet.get(0) instanceof DiagramEditPart )) {
                // The task is sized at 6 units and 1 is reported at once; the same monitor is then
                // passed to CopyToImageUtil.
                progressMonitor.beginTask( "", 6); //$NON-NLS-1$
                progressMonitor.worked(1);
                progressMonitor.setTaskName( NLS.bind( DiagramUIRenderMessages.CopyToImageAction_copyingDiagramToImageFileMessage,
                                                      CopyToImageAction.getPath(owner)));
                new CopyToImageUtil().copyToImage( (DiagramEditPart)operationSet.get(0), CopyToImageAction.getPath(owner), ImageFileFormat.BMP, progressMonitor);
            } else {
                progressMonitor.beginTask( "", 6); //$NON-NLS-1$
                progressMonitor.worked(1);
                progressMonitor.setTaskName( NLS.bind( DiagramUIRenderMessages.CopyToImageAction_copyingSelectedElementsToImageFileMessage,
                                                      CopyToImageAction.getPath(owner)));
                new CopyToImageUtil().copyToImage( CopyToImageAction.getEditPart(owner), operationSet, CopyToImageAction.getPath(owner),
                                                  ImageFileFormat.BMP, progressMonitor);
            }
        } catch (CoreException e) {
            Log.warning(DiagramUIRenderPlugin.getInstance(), 9, e.getMessage(), e);
            // Only CoreException is caught here; its status goes into the status supplied by the
            // caller.
            status.add(e.getStatus());
        } finally {
            // done is called on every path, including when the copy throws.
            progressMonitor.done();
        }
    }
    
}
