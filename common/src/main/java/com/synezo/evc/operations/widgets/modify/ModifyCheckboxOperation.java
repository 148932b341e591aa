/*
 * Changes a CheckBox2's layout (vertical orientation and spacing) and its two pin images, and can
 * resize the item to fit a new image. The first pin takes the check image and the second pin takes
 * the uncheck image. doExecute records the current values. captureParameter turns each setting
 * into a field, building ImageFile objects through createImage, and applyValue writes those fields
 * to the target. prepare then derives checkSize when an image was captured. Undo always restores
 * orientation and spacing, but restores the pins and the item size only where this operation
 * changed them; redo sets the size before the base redo.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.Dimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.core.commands.ExecutionException;

public class ModifyCheckboxOperation extends BaseModifyWidgetOperation {

    /**
     * Each original* field holds what doExecute read from the target, and doUndo writes it back.
     */
    private boolean vertical;
    private boolean originalVertical;
    private int spacing;
    private int originalSpacing;
    /**
     * The raw files from the settings are kept beside the ImageFile objects built from them; only
     * the ImageFile objects are set on the target.
     */
    private File checkImageFile;
    private File uncheckImageFile;
    private ImageFile originalCheckImage;
    private ImageFile originalUncheckImage;
    private ImageFile checkImage;
    private ImageFile uncheckImage;
    private Size originalCheckSize;
    /**
     * Null unless prepare computed a size, and also null when computeImageSize found no image;
     * doUndo and doRedo touch the item size only when it is non-null.
     */
    private Dimension checkSize;

    /**
     * Set by captureParameter when either image key is read; prepare checks it to decide whether
     * to compute checkSize.
     */
    private boolean hasCustomImage;

    public ModifyCheckboxOperation(final ModelElement target) {
        super(target);
    }

    @Override
    public CheckBox2 getTarget() {
        return (CheckBox2) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // These must be read before super.doExecute() runs, because captureParameter passes
        // originalCheckImage and originalUncheckImage to createImage as the image to reuse when
        // the setting holds a bare file name.
        originalVertical = getTarget().isVertical();
        originalSpacing = getTarget().getSpacing();
        originalCheckSize = getTarget().getItemSize();
        originalCheckImage = getTarget().getFirstPin();
        originalUncheckImage = getTarget().getSecondPin();

        return super.doExecute();
    }

    @Override
    protected void prepare() {
        super.prepare();

        // hasCustomImage is set only in captureParameter, so checkSize is computed only if an
        // image key was captured before prepare runs.
        if(hasCustomImage) {
            checkSize = computeImageSize();
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        super.doUndo();
        if (getTarget() instanceof CheckBox2) {
            getTarget().setVertical(originalVertical);
            getTarget().setSpacing(originalSpacing);
        }
        try {
            // A pin is restored only when its key was among the settings, so a pin this operation
            // never set is left as it is.
            if (getSettings().getKeys().contains(ParameterKeyType.CUSTOM_CHECK_IMAGE.name())) {
                getTarget().setFirstPin(originalCheckImage);
            }
        } catch (RuntimeException e) {
            throw e;
        }
        try {
            if (getSettings().getKeys().contains(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name())) {
                getTarget().setSecondPin(originalUncheckImage);
            }
        } catch (RuntimeException e) {
            throw e;
        }

        try {
            if (checkSize != null){
                // The item size goes back to the Size recorded in doExecute.
                getTarget().setItemSize(originalCheckSize);
            }
        } catch (RuntimeException e) {
            throw e;
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException{
        try {
            // The size is set here, ahead of the base redo.
            if (checkSize != null){
                getTarget().setItemSize(checkSize);
            }
        } catch (RuntimeException e) {
            throw e;
        }

        return super.doRedo();
    }

    /**
     * When the widget does not use its own image size, the size comes from the new check image,
     * then from the new uncheck image, and is otherwise null; for example, a 24x20 check image
     * gives Dimension(24, 20). When the widget does use its own image size, the size comes from
     * the target's current pins. With CUSTOM_CHECK_IMAGE set it uses the second pin, and with only
     * CUSTOM_UNCHECK_IMAGE it uses the first pin.
     */
    public Dimension computeImageSize(){
        final BooleanInput widget = getTarget();
        final Dimension newSize;
        if(!widget.usesWidgetImageSize()){
            if(checkImage != null){
                newSize = new Dimension(checkImage.getWidth(), checkImage.getHeight());
            } else if(uncheckImage != null){
                newSize = new Dimension(uncheckImage.getWidth(), uncheckImage.getHeight());
            }
            else{
                newSize = null;
            }
        } else {
            if(getSettings().getKeys().contains(ParameterKeyType.CUSTOM_CHECK_IMAGE.name()) && widget.getSecondPin() != null){
                newSize = new Dimension(widget.getSecondPin().getWidth(), widget.getSecondPin().getHeight());
            } else if(getSettings().getKeys().contains(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name()) && widget.getFirstPin() != null) {
                newSize = new Dimension(widget.getFirstPin().getWidth(), widget.getFirstPin().getHeight());
            } else {
                // This default applies when no image key is set or the matching pin is null.
                newSize = new Dimension(16d, 16d);
            }

        }

        return newSize;
    }

    @Override
    protected void captureParameter(String key) {
        super.captureParameter(key);
        if (key.equals(ParameterKeyType.ORIENTATION.name())) {
            vertical = settings.getValue(Boolean.class, ParameterKeyType.ORIENTATION.name());
        } else if (key.equals(ParameterKeyType.SPACING.name())) {
            spacing = settings.getValue(Integer.class, ParameterKeyType.SPACING.name());
        } else if (key.equals(ParameterKeyType.CUSTOM_CHECK_IMAGE.name())) {
            checkImageFile = getSettings().getValue(File.class, ParameterKeyType.CUSTOM_CHECK_IMAGE.name());
            final File svgFile = getSettings().getValue(File.class, ParameterKeyType.SVG_CUSTOM_CHECK_FILE_PATH.name());
            // createImage may return the original image, a duplicate of it, a newly loaded image,
            // or null when the setting holds no file.
            checkImage = createImage(originalCheckImage, checkImageFile, svgFile, getTarget().getProject());
            hasCustomImage = true;
        } else if (key.equals(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name())) {
            uncheckImageFile = getSettings().getValue(File.class, ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name());
            final File svgFile = getSettings().getValue(File.class, ParameterKeyType.SVG_CUSTOM_UNCHECK_FILE_PATH.name());
            uncheckImage = createImage(originalUncheckImage, uncheckImageFile, svgFile, getTarget().getProject());
            hasCustomImage = true;
        }
    }

    @Override
    protected void applyValue(String key) {
        super.applyValue(key);
        if (key.equals(ParameterKeyType.ORIENTATION.name())) {
            getTarget().setVertical(vertical);
        } else if (key.equals(ParameterKeyType.SPACING.name())) {
            getTarget().setSpacing(spacing);
        } else if (key.equals(ParameterKeyType.CUSTOM_CHECK_IMAGE.name())) {
            getTarget().setFirstPin(checkImage);
        } else if (key.equals(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name())) {
            getTarget().setSecondPin(uncheckImage);
        }
    }

    @SneakyThrows
    private ImageFile createImage(ImageFile originalImage, File imageFile, File svgFile, final EVCProjectModel projectModel) {
        if (imageFile != null) {
            String nameFromPath = imageFile.getName();
            // getPath() equals getName() only for a bare name. "check.png" therefore reuses the
            // original image, while "img/check.png" differs from its name "check.png" and is
            // loaded as a new resource.
            if (!imageFile.getPath().equals(nameFromPath)) {
                File file = new File("" + imageFile);
                ImageFile imageResource = null;
                try {
                    // When an SVG file is given, the image is loaded as an SvgImageFile paired
                    // with that SVG; otherwise it is loaded as a plain ImageFile. Both use the
                    // project's storage.
                    if (svgFile != null) {
                        imageResource = new SvgImageFile(file, svgFile, projectModel.getStorage());
                    } else {
                        imageResource = new ImageFile(file, projectModel.getStorage());
                    }
                } catch (IOException e) {
                    throw new ExecutionException("Cannot create the image", e);
                }
                return imageResource;
            } else {
                try {
                    // A modified SVG original is not returned as is; a duplicate with its modified
                    // flag cleared is returned instead. Any other original, including null, is
                    // returned unchanged.
                    if (originalImage instanceof SvgImageFile && ((SvgImageFile) originalImage).isModified()) {
                        SvgImageFile originalSvg = (SvgImageFile) originalImage;
                        final SvgImageFile svgResource = (SvgImageFile) originalSvg.duplicate();
                        svgResource.setModified(false);
                        return svgResource;
                    }
                } catch (RuntimeException e) {
                    throw e;
                }
                return originalImage;
            }
        } else {
            return null;
        }
    }

}
