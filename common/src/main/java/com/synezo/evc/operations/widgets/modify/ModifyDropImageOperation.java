/*
 * Changes the drop image of a DropDownAttributeForm together with its image size and its
 * background and foreground colours. doExecute records the current image and size, plus copies of
 * the two colour properties, before running the base execution. captureParameter builds the new
 * image through createImage and derives dropSize from it, and applyValue writes the image and the
 * colours to the target. Undo restores the image only when its key was set and the size only when
 * one was derived, but always restores both colours. Redo sets the size before the base redo.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.Dimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.core.commands.ExecutionException;

public class ModifyDropImageOperation extends BaseModifyWidgetOperation {

    private File customDropImageFile;
    private ImageFile originalDropImage;
    private ImageFile dropImage;
    private Size originalDropSize;
    /**
     * Every capture of the drop image key sets this, so it is non-null exactly when that key was
     * captured; doUndo and doRedo use it to decide whether to touch the size.
     */
    private Dimension dropSize;
    private Property<EVCColor> backgroundColor;
    private Property<EVCColor> originalBackgroundColor;
    private Property<EVCColor> color;
    private Property<EVCColor> originalColor;

    public ModifyDropImageOperation(final ModelElement target) {
        super(target);
    }

    @Override
    public DropDownAttributeForm getTarget() {
        return (DropDownAttributeForm) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Recorded before super.doExecute() because captureParameter passes originalDropImage to
        // createImage as the image to reuse for a bare file name.
        originalDropSize = getTarget().getImageSize();
        originalDropImage = getTarget().getDropImage();
        // The result of copy() is stored, not the live property, and doUndo assigns it back to the
        // live one.
        originalBackgroundColor = getTarget().backgroundProperty().copy();
        originalColor = getTarget().foregroundProperty().copy();

        return super.doExecute();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        super.doUndo();
        try {
            if (getSettings().getKeys().contains(ParameterKeyType.CUSTOM_DROP_IMAGE.name())) {
                getTarget().setDropImage(originalDropImage);
            }
        } catch (RuntimeException e) {
            throw e;
        }
        try {
            if (dropSize != null){
                getTarget().setImageSize(originalDropSize);
            }
        } catch (RuntimeException e) {
            throw e;
        }
        // Both colours are assigned back even when neither colour key was set.
        getTarget().backgroundProperty().assign(originalBackgroundColor);
        getTarget().foregroundProperty().assign(originalColor);

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException{
        try {
            if (dropSize != null){
                getTarget().setImageSize(dropSize);
            }
        } catch (RuntimeException e) {
            throw e;
        }

        return super.doRedo();
    }

    @Override
    protected void captureParameter(String key) {
        super.captureParameter(key);
        if (key.equals(ParameterKeyType.CUSTOM_DROP_IMAGE.name())) {
            customDropImageFile = getSettings().getValue(File.class, ParameterKeyType.CUSTOM_DROP_IMAGE.name());
            final File svgFile = getSettings().getValue(File.class, ParameterKeyType.SVG_CUSTOM_DROP_ICON_FILE_PATH.name());
            dropImage = createImage(originalDropImage, customDropImageFile, svgFile, getTarget().getProject());
            if(dropImage != null) {
                // The size follows the new image. A null (cleared) image falls back to 13x13.
                dropSize = new Dimension(dropImage.getWidth(), dropImage.getHeight());
            } else{
                dropSize = new Dimension(13d,13d);
            }
        } else if (key.equals(ParameterKeyType.BACKGROUND_COLOR.name())) {
            // The value is read with the raw Property class and is used as a Property of EVCColor;
            // applyValue reads its value.
            this.backgroundColor = this.getSettings().getValue(Property.class, ParameterKeyType.BACKGROUND_COLOR.name());

        }  else if (key.equals(ParameterKeyType.COLOR.name())) {
            this.color = this.getSettings().getValue(Property.class, ParameterKeyType.COLOR.name());
        }
    }

    @Override
    protected void applyValue(String key) {
        super.applyValue(key);
        if (key.equals(ParameterKeyType.CUSTOM_DROP_IMAGE.name())) {
            getTarget().setDropImage(dropImage);
        } else if (key.equals(ParameterKeyType.BACKGROUND_COLOR.name())) {
            // The plain colour is set first, and then the property is assigned from the same
            // captured Property with the target passed along.
            this.getTarget().setBackgroundColor(this.backgroundColor.getValue());
            this.getTarget().backgroundProperty().assign(this.backgroundColor, this.getTarget());
        } else if (key.equals(ParameterKeyType.COLOR.name())) {
            this.getTarget().setForegroundColor(this.color.getValue());
            this.getTarget().foregroundProperty().assign(this.color, this.getTarget());
        }
    }

    /**
     * Same rules as the checkbox image. A null file gives null, a path with a directory part loads
     * a new resource (an IOException fails the operation), and a bare name keeps the original
     * image, or an unmodified copy of it if it is a modified SVG.
     */
    @SneakyThrows
    private ImageFile createImage(ImageFile originalImage, File imageFile, File svgFile, final EVCProjectModel projectModel) {
        if (imageFile != null) {
            String nameFromPath = imageFile.getName();
            if (!imageFile.getPath().equals(nameFromPath)) {
                // The new File is built from imageFile's path string, so a relative path stays
                // relative.
                File file = new File("" + imageFile);
                ImageFile imageResource = null;
                try {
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
                    // Only a modified SVG is duplicated; any other original, including null, is
                    // returned as is.
                    if (originalImage instanceof SvgImageFile && ((SvgImageFile) originalImage).isModified()) {
                        SvgImageFile originalSvg = (SvgImageFile) originalImage;
                        final SvgImageFile svgResource = (SvgImageFile) originalSvg.duplicate();
                        // The duplicate starts out unmodified; the original's own flag is not
                        // changed here.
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
