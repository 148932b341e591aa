package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to relocate the vertex of a callout, updating its size and position.
 */
public class CalloutVertexRelocate extends EvcBaseOperation {

    /**
     * The new size of the callout
     */
    private Size newSize;

    /**
     * The new bounds of the callout
     */
    private Point newBounds;

    /**
     * The old offset of the callout's vertex
     */
    private float oldOffset;

    /**
     * The new offset of the callout's vertex
     */
    private float newOffset;

    /**
     * The old location of the callout's vertex
     */
    private Callout.CalloutVertexLocation oldVertexLocation;

    /**
     * The new location of the callout's vertex
     */
    private Callout.CalloutVertexLocation newVertexLocation;

    /**
     * The old bounds of the callout
     */
    private Point oldBounds;

    /**
     * The old size of the callout
     */
    private Size oldSize;

    /**
     * The old width percent of the callout
     */
    private float oldWidthPercent;
    /**
     * The new width percent of the callout
     */
    private float newWidthPercent;
    /**
     * The old height percent of the callout
     */
    private float oldHeightPercent;
    /**
     * The new height percent of the callout
     */
    private float newHeightPercent;

    /**
     * Modify operation constructor.
     *
     * @param target The model to modify
     */
    public CalloutVertexRelocate(ModelElement target, Point newBounds, Size newSize, Callout.CalloutVertexLocation newVertexLocation, float offset) {
        super(target);
        this.newSize = newSize;
        this.newBounds = newBounds;
        this.newOffset = offset;
        this.newVertexLocation = newVertexLocation;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // For a non-Callout target nothing is captured or applied, and SUCCESS is returned.
        if (target instanceof Callout) {

            Callout targetCallout = (Callout)target;

            // All of the old state is captured before doRedo overwrites it.
            oldBounds = targetCallout.getPosition();
            oldSize = targetCallout.getSize();
            oldWidthPercent = targetCallout.getBoxWidth();
            oldHeightPercent = targetCallout.getBoxHeight();
            double oldAbsoluteWidth = targetCallout.getWidth();
            double oldAbsoluteHeight = targetCallout.getHeight();
            oldOffset = targetCallout.getVertexOffset();
            oldVertexLocation = targetCallout.getVertexLocation();

            // A percent stays 1 when the new size is not positive on that axis.
            newHeightPercent = 1;
            newWidthPercent = 1;

            // Clone the new size in order to calculate the final relative size.
            Size tempNewSize = new Size(newSize);
            // Use absolute size to calculate the final size as a relative.
            try {
                tempNewSize.set(newSize);
                if (newSize.height > 0) {
                    // Old absolute height as a percentage of the absolute height. For example, 50
                    // against 200 gives 25.
                    newHeightPercent = (float)(oldAbsoluteHeight * 100/tempNewSize.height);
                }
            } catch (RuntimeException ex) {
                throw ex;
            }

            try {
                if (newSize.width > 0) {
                    // Same calculation for the width. For example, 30 against 120 gives 25.
                    newWidthPercent = (float)(oldAbsoluteWidth * 100/tempNewSize.width);
                }
            } catch (RuntimeException ex) {
                throw ex;
            }

            doRedo();
        }

        return TaskStatus.OK;

    }

    /**
     * Sets offset, vertex location, percentages, size and then position; doUndo restores the old
     * values in the same order.
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {

        ((Callout)target).setVertexOffset(newOffset);
        ((Callout)target).setVertexLocation(newVertexLocation);
        ((Callout)target).setBoxHeight(newHeightPercent);
        ((Callout)target).setBoxWidth(newWidthPercent);
        ((Callout)target).setSize(newSize);
        ((Callout)target).setPosition(newBounds);

        addUndoEntry(new Binding(target, "vertex_moved"));

        return TaskStatus.OK;

    }

    /**
     * Reports undoable only when the target is a Callout.
     */
    public boolean canUndo() {
        return target instanceof Callout;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        ((Callout)target).setVertexOffset(oldOffset);
        ((Callout)target).setVertexLocation(oldVertexLocation);
        ((Callout)target).setBoxHeight(oldHeightPercent);
        ((Callout)target).setBoxWidth(oldWidthPercent);
        ((Callout)target).setSize(oldSize);
        ((Callout)target).setPosition(oldBounds);

        addRedoEntry(new Binding(target, "vertex_moved"));

        return TaskStatus.OK;

    }

    @Override
    public String getLabel() {

        return null;

    }
}
