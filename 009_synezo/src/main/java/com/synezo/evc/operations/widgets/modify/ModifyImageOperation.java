package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation for modifying the image of an {@link ImageComponent} object. The new image is the
 * file given under PATH, imported into the project's storage, or the ImageFile given under
 * IMAGE; IMAGE mapped to null clears the image. It is set on every image element of the SELECTED
 * list, or on the target alone when no list is given. With DATA_FIELD given instead, the images
 * are bound to that data master field and keep their image. Undo sets the originals back.
 */
public class ModifyImageOperation extends EvcBaseOperation {

    /** The new image to set to the ImageComponents; null clears it. */
    private ImageFile newImage;
    /** The modified image elements. */
    private List<ImageComponent> images = new ArrayList<>();
    /** The original image of each modified element, set back on undo. */
    private List<ImageFile> originalImages = new ArrayList<>();
    /** Whether the operation binds a data field rather than setting an image. */
    private boolean bindsDataField;
    /** The data field to bind the images to. */
    private ObjectAttribute dataField;
    /** The original data field of each modified element, set back on undo. */
    private List<ObjectAttribute> originalFields = new ArrayList<>();

    public ModifyImageOperation(ModelElement target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        List<?> selected = getSettings().getTyped(List.class, ParameterKeyType.SELECTED.name());
        images.clear();
        originalImages.clear();
        originalFields.clear();
        for (Object element : selected != null ? selected : List.of(getTarget())) {
            if (element instanceof ImageComponent) {
                images.add((ImageComponent) element);
                originalImages.add(((ImageComponent) element).getImageFile());
                originalFields.add(((ImageComponent) element).getAttributeBinding());
            }
        }
        bindsDataField = getSettings().keys().contains(ParameterKeyType.DATA_FIELD.name());
        if (bindsDataField) {
            dataField = getSettings().getTyped(ObjectAttribute.class, ParameterKeyType.DATA_FIELD.name());
            return doRedo();
        }
        File pathFile = getSettings().getTyped(File.class, ParameterKeyType.PATH.name());
        if (pathFile != null) {
            try {
                newImage = new ImageFile(pathFile, ((ImageComponent) getTarget()).getProject().getStorage());
            } catch (IOException e) {
                return TaskStatus.IO_ERROR;
            }
        } else {
            newImage = getSettings().getTyped(ImageFile.class, ParameterKeyType.IMAGE.name());
        }
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        for (int i = 0; i < images.size(); i++) {
            if (bindsDataField) {
                images.get(i).setAttributeBinding(originalFields.get(i));
            } else {
                images.get(i).setImageFile(originalImages.get(i));
            }
            addRedoEntry(new Binding(images.get(i), "p_modify_image"));
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        for (ImageComponent image : images) {
            if (bindsDataField) {
                image.setAttributeBinding(dataField);
            } else {
                image.setImageFile(newImage);
            }
            addUndoEntry(new Binding(image, "p_modify_image"));
        }
        return TaskStatus.OK;
    }
}
