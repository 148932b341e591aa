/*
 * A selection group drawn with selected and unselected image pins. It is laid out horizontally or
 * not, with a spacing, and sized by a Size of its own. copyTo extends the SelectInput copy with
 * the layout, duplicated pins and a copy of the size, while isDirty, getFiles and the API getters
 * treat the pins as BooleanInput does. Its look comes from the SELECTIONGROUP template component.
 * Copying and cloning both go through SelectInput.copyWithContext, which builds the new object
 * with the subclass's createInstance.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.prototyper.api.ui.component.IBooleanInput;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.HashMap;
import java.util.List;

public abstract class ImageSelectInput extends SelectInput implements Pinnable, IBooleanInput {

    private boolean horizontal;
    private int spacing = 0;

    protected ImageFile selectedImage;
    protected ImageFile unselectedImage;

    private Size size;

    public ImageSelectInput(ComponentContainer parent) {
        super(parent);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
    
    @Override
    public Boolean isApiHorizontal() {
        // The API sees the stored flag here, where SelectInput reports null.
        return horizontal;
    }
    
    @Override
    public int getApiSpacing() {
        return spacing;
    }

    @Override
    public SelectInput copyWithContext(ComponentContainer newParent) {
        // Calls SelectInput's version, which builds the copy through the subclass's createInstance
        // and then runs copyTo below.
        return super.copyWithContext(newParent);
    }

    @Override
    public void copyTo(ModelElement element) {
        super.copyTo(element);
        ImageSelectInput copy = (ImageSelectInput) element;
        copy.setHorizontal(this.isHorizontal());
        copy.setSpacing(getSpacing());
        // Pins are duplicated for the copy, and a null pin clears the copy's pin.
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
        if (this.size != null) {
            // The copy gets size.copy() rather than the same object; in the null case the (Size)
            // cast binds the call to the setSize(Size) overload.
            copy.setSize(size.copy());
        } else {
            copy.setSize((Size) null);
        }
    }

    @Override
    public ElementLookAndFeel applyTemplate(LnFTemplate template, HashMap<Object, ElementLookAndFeel> lnfsApplied) {
        // Takes a copy of the template's style for this component type, then puts back copies of
        // the old dimension and positioning styles, so a template changes the look but keeps those
        // two parts. The style that was replaced is returned.
        ElementLookAndFeel oldStyle = this.getStyle();
        setStyle(template.getComponent(getLnFComponentType()).copy());
        this.getStyle().setDimensionStyle(oldStyle.getDimensionStyle().copy());
        this.getStyle().setPositioningStyle(oldStyle.getPositioningStyle().copy());
        return oldStyle;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.SELECTIONGROUP;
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
        this.selectedImage = file;
    }

    @Override
    public void setSecondPin(ImageFile file) {
        this.unselectedImage = file;
    }

    @Override
    public Size getSize2() {
        return size;
    }

    @Override
    public void setSize(Size size) {
        this.size = size;
    }

    @Override
    public boolean isDirty() {
        // Either pin makes the group dirty, whatever the inherited state.
        if (super.isDirty() || selectedImage != null || unselectedImage != null) {
            return true;
        }
        return false;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean useOriginal) {
        // Pins join the inherited file list, selected before unselected.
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
        // Needs a size: with none set, the width read fails.
        return new double[]{getSize2().width, getSize2().height};
    }

    @Override
    public String getApiSelectedImage() {
        if (getFirstPin() != null) {
            // SVG images report their SVG name and others their file name; null when no pin is
            // set.
            return getFirstPin() instanceof SvgImageFile ? ((SvgImageFile)getFirstPin()).getSvgName() : getFirstPin().getFileName();
        }
        return null;
    }

    @Override
    public String getApiUnselectedImage() {
        if (getSecondPin() != null) {
            return getSecondPin() instanceof SvgImageFile ? ((SvgImageFile)getSecondPin()).getSvgName() : getSecondPin().getFileName();
        }

        return null;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer f) {
        // Cloning for a new parent is the same operation as copyWithContext.
        return copyWithContext(f);
    }

}
