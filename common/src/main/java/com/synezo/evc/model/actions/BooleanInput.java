/*
 * Models a two-state input whose value starts as the string "false" and is exposed as an
 * expression property of type Boolean, with optional image pins for its selected and unselected
 * looks. The two pins travel together through several methods. copyTo gives the copy duplicates of
 * them, and isDirty and getFiles count them as content and stored files. The API getters report
 * each pin by its SVG name or its file name. setSize and getSize2 read and write the item size,
 * which getApiImageSize turns into a width and height pair.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.prototyper.api.ui.component.IBooleanInput;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public abstract class BooleanInput extends AbstractInput implements Pinnable, IBooleanInput {

    public static final int ICON_SIZE = 16;

    protected ImageFile selectedImage;
    protected ImageFile unselectedImage;

    public BooleanInput() {
        this(null);
    }

    public BooleanInput(ComponentContainer parent) {
        super(true, parent);

        // The cast binds the call to setValue(Object), so the starting value is the string
        // "false", not a Boolean object.
        this.setValue((Object) "false");
    }

    @Override
    public void copyTo(ModelElement element) {
        super.copyTo(element);
        BooleanInput copy = (BooleanInput) element;
        // Each pin is duplicated, so the copy never shares an ImageFile with the source; a null
        // pin clears the copy's pin instead of leaving whatever it had.
        if (selectedImage != null) {
            copy.setFirstPin(selectedImage.duplicate());
        } else {
            copy.setFirstPin(null);
        }
        if (unselectedImage != null) {
            copy.setSecondPin(unselectedImage.duplicate());
        } else {
            copy.setSecondPin(null);
        }
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        // Registers VALUE as an expression of type Boolean, seeded with the value field as it
        // stands at this call.
        this.properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, value, Boolean.class));
    }

    @Override
    public ObjectAttributeType getAttributeType() {
        return ObjectAttributeType.BOOLEAN;
    }

    @Override
    public ImageFile getFirstPin() {
        return selectedImage;
    }

    @Override
    public ImageFile getSecondPin() {
        return unselectedImage;
    }

    @Override
    public void setFirstPin(ImageFile file) {
        selectedImage = file;
    }

    @Override
    public void setSecondPin(ImageFile file) {
        unselectedImage = file;
    }

    @Override
    public void setSize(Size size) {
        setItemSize(size);
    }

    @Override
    public Size getSize2() {
        return getItemSize();
    }

    @Override
    public boolean isDirty() {
        // Either pin alone marks the input dirty, even when the inherited state is clean.
        if (super.isDirty() || selectedImage != null || unselectedImage != null) {
            return true;
        }
        return false;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean useOriginal) {
        // Pins are appended after the inherited files, selected first, so the list returned by
        // super must accept additions.
        final List<StoredFile<?>> files = super.getFiles(useOriginal);
        if (selectedImage != null) {
            files.add(selectedImage);
        }
        if (unselectedImage != null) {
            files.add(unselectedImage);
        }
        return files;
    }

    // API BooleanInput interface implementation

    @Override
    public double[] getApiImageSize() {
        // Reads the item size twice; with no item size set the width read fails, so
        // usesWidgetImageSize tells whether this can be called.
        return new double[]{getSize2().width, getSize2().height};
    }

    @Override
    public String getApiSelectedImage() {
        if (getFirstPin() != null) {
            // An SvgImageFile is named by its SVG name and any other image by its file name; with
            // no selected pin the result is null.
            return getFirstPin() instanceof SvgImageFile ? ((SvgImageFile)getFirstPin()).getSvgName() : getFirstPin().getFileName();
        }
        return null;
    }

    @Override
    public String getApiUnselectedImage() {
        if (getSecondPin() != null) {
            // Same naming rule as for the selected image, applied to the unselected pin.
            return getSecondPin() instanceof SvgImageFile ? ((SvgImageFile)getSecondPin()).getSvgName() : getSecondPin().getFileName();
        }

        return null;
    }

    /** The size of the pin images, which setSize and getSize2 store and read (as in ImageSelectInput). */
    private Size itemSize;

    public Size getItemSize() {
        return itemSize;
    }

    public void setItemSize(Size itemSize) {
        this.itemSize = itemSize;
    }

    /** Whether the widget sets the size of its pin images itself (an item size is set). */
    public boolean usesWidgetImageSize() {
        return getItemSize() != null;
    }

    /** The canvas element the input targets; null for none. */
    private ModelElement target;

    public ModelElement getTarget() {
        return target;
    }

    public void setTarget(ModelElement target) {
        this.target = target;
    }
}
