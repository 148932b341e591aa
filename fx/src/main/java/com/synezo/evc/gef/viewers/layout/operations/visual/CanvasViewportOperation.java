/*
 * Applies a viewport change to a CoveringScrollCanvas: preferred width and height, content
 * transform, and horizontal and vertical scroll offsets. It takes the target values from the
 * ChangeViewportOperation getters and writes each one only when it differs from the canvas's
 * current value. When syncContentTransform is on, after the canvas is updated, the stored new
 * content transform is replaced by the viewer's current canvas transform, so
 * getNewContentTransform then returns what the viewer holds. Nothing is applied when the operation
 * has no viewer.
 */
package com.synezo.evc.gef.viewers.layout.operations.visual;

import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.utils.status.TaskStatus;

import javafx.scene.transform.Affine;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.mvc.fx.operations.ChangeViewportOperation;

/**
 * Operation for changing the layout canvas viewport (size and transforms)
 */
public class CanvasViewportOperation extends ChangeViewportOperation {

    /**
     * Off by default; only setSyncContentTransform turns it on.
     */
    private boolean syncContentTransform = false;
    private LayoutViewer viewer;

    /**
     * 
     * @param viewer Layout viewer
     * @param canvas Canvas to change
     * @param newContentTransform changed transform 
     */
    public CanvasViewportOperation(LayoutViewer viewer, CoveringScrollCanvas canvas, AffineTransform newContentTransform) {
        // The canvas passed here is what getCanvas later casts back to CoveringScrollCanvas.
        super(canvas, newContentTransform);
        this.viewer = viewer;
    }
    
    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

        // A missing viewer makes execute a no-op that still reports OK; the later viewer check is
        // therefore always true.
        if(viewer == null) {
            return TaskStatus.OK;
        }
        
        CoveringScrollCanvas canvas = getCanvas();

        // Each setter is skipped when the value is already equal, so unchanged properties are not
        // written again.
        if (canvas.getPrefWidth() != getNewWidth()) {
            canvas.setPrefWidth(getNewWidth());
        }
        if (canvas.getPrefHeight() != getNewHeight()) {
            canvas.setPrefHeight(getNewHeight());
        }
        // GEF's AffineTransform is turned into a JavaFX Affine so that it can be compared with
        // equals and set on the canvas.
        final Affine newContentFxTransform = Geometry2FX.toFXAffine(getNewContentTransform());
        if (!canvas.getContentTransform().equals(newContentFxTransform)) {
            canvas.setContentTransform(newContentFxTransform);
        }
        if (canvas.getHorizontalScrollOffset() != getNewHorizontalScrollOffset()) {
            canvas.setHorizontalScrollOffset(getNewHorizontalScrollOffset());
        }
        if (canvas.getVerticalScrollOffset() != getNewVerticalScrollOffset()) {
            canvas.setVerticalScrollOffset(getNewVerticalScrollOffset());
        }
        
        if(this.syncContentTransform && viewer != null) {
            Affine affineT = viewer.getCanvasTransform();
            // Matrix entries are passed column by column: Mxx and Myx, then Mxy and Myy, then the
            // translation Tx and Ty.
            setNewContentTransform(new AffineTransform(affineT.getMxx(), affineT.getMyx(), affineT.getMxy(), 
                    affineT.getMyy(), affineT.getTx(), affineT.getTy()));
        }

        return Status.OK_STATUS;
    }
    
    public void setSyncContentTransform(boolean syncContentTransform) {
        this.syncContentTransform = syncContentTransform;
    }
    
    public boolean isSyncContentTransform() {
        return this.syncContentTransform;
    }

    /**
     * Returns the {@link CoveringScrollCanvas} to which the operation is applied
     */
    public CoveringScrollCanvas getCanvas() {
        // Holds because the constructor only accepts a CoveringScrollCanvas.
        return (CoveringScrollCanvas) getInfiniteCanvas();
    }

}
