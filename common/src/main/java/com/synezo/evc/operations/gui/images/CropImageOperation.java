/*
 * Crops an image component to a viewport rectangle and a new display size, optionally moving it to
 * a new anchor, and reverts all of it on undo. doExecute snapshots the image's position, size,
 * viewport flag, viewport and svg crop size. For SVG files it converts the crop rectangle into
 * fractions of the scaled original size, then calls doRedo. doRedo turns the viewport on, applies
 * the crop and target size, and stores a new svg crop size equal to the scaled original size
 * divided by the target size. doUndo puts the snapshot back, and both directions record dimension,
 * crop and, if the anchor moved, position bindings.
 */
package com.synezo.evc.operations.gui.images;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class CropImageOperation extends SiteOperation {

    protected Size targetSize;
    protected Point anchor;
    protected Size originalSize;
    protected boolean savedFlag;
    protected Point savedAnchor;
    /**
     * Viewport as it was before execute, restored on undo together with savedFlag.
     */
    protected Bounds savedCropState;
    /**
     * Crop rectangle passed by the caller; for SVG files execute divides this same Bounds object
     * in place.
     */
    protected Bounds cropState;
    /**
     * Svg crop size read before any change. It serves both as the factor in redo and as the value
     * undo restores; null counts as a factor of 1.0.
     */
    protected Size scale;

    public CropImageOperation(ImageComponent image, Size targetSize, Point anchor, Bounds cropState) {
        super(image);
        this.anchor = anchor;
        this.targetSize = targetSize;
        this.cropState = cropState;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        savedAnchor = getImageElement().getPosition();
        originalSize = getImageElement().getSize();
        savedFlag = getImageElement().isViewportEnabled();
        savedCropState = getImageElement().getImageViewport();

        scale = getImageElement().getSvgCropSize();
        if (getImageElement().getImageFile() instanceof SvgImageFile) {
            // Example: original width 200 and scale width 1.5 give scaleX 300, so a crop x of 60
            // becomes 0.2. A zero original width or height gives infinite or NaN values here.
            double scaleX = originalSize.width * ((scale != null) ? scale.width : 1.0d);
            double scaleY = originalSize.height * ((scale != null) ? scale.height : 1.0d);

            cropState.width /= scaleX;
            cropState.height /= scaleY;
            cropState.x /= scaleX;
            cropState.y /= scaleY;
        }
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getImageElement().setSize(targetSize);
        getImageElement().setViewportEnabled(true);
        getImageElement().setImageViewport(cropState);

        // Recomputed from the saved originalSize and scale rather than from the image, so every
        // redo yields the same ratio.
        double scaleX = originalSize.width * ((scale != null) ? scale.width : 1.0d);
        double scaleY = originalSize.height * ((scale != null) ? scale.height : 1.0d);

        // Continuing the example, scaleX 300 with a target width of 150 stores 2.0 as the new svg
        // crop width.
        scaleX = scaleX / targetSize.width;
        scaleY = scaleY / targetSize.height;

        getImageElement().setSvgCropSize(new Size(scaleX, scaleY));
        addUndoEntry(new Binding(getImageElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        // The position is changed and bound only when the requested anchor differs from the one
        // saved in execute; undo applies the same test.
        if (!anchor.equalsPoint(savedAnchor)) {
            getImageElement().setPosition(anchor);
            addUndoEntry(new Binding(getImageElement(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }
        addUndoEntry(new Binding(getTarget(), "p_crop_image"));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getImageElement().setViewportEnabled(savedFlag);
        getImageElement().setImageViewport(savedCropState);
        // Restores the factor read in execute, undoing the value set at the end of redo.
        getImageElement().setSvgCropSize(scale);
        getImageElement().setSize(originalSize);
        addRedoEntry(new Binding(getImageElement(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        if (!anchor.equalsPoint(savedAnchor)) {
            getImageElement().setPosition(savedAnchor);
            addRedoEntry(new Binding(getImageElement(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
        }
        addRedoEntry(new Binding(getTarget(), "p_crop_image"));
        return TaskStatus.OK;
    }

    protected ImageComponent getImageElement() {
        return (ImageComponent) target;
    }

}
