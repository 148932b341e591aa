/*
 * Defines a single-select dropdown input that can carry a drop image and an image size. Its type
 * getters return fixed dropdown keys, and createInstance makes instances of this same class.
 * copyPropertiesTo, hasResources and getFiles each extend the superclass behavior with the drop
 * image when one is set. applyTemplate swaps in the template's look and feel but keeps the
 * component's own dimension and positioning styles.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.prototyper.api.ui.component.ICustomDropDown;
import com.synezo.prototyper.api.ui.component.ISelect;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.HashMap;
import java.util.List;

/**
 * Class for Dropdown Component.
 *
 */

public class DropDownAttributeForm extends SingleSelect implements ICustomDropDown{

    public static final int DEFAULT_HEIGHT = 13;
    protected ImageFile dropImage;
    private Size imageSize;


    //CONSTRUCTOR
    public DropDownAttributeForm(ComponentContainer parent) {
        super(parent);
    }



    // B) other abstract definitions

    public String getAttributeFormName() {
        return "selectionAttributeForm";
    }

    @Override

    public ObjectAttributeType getAttributeType() {

        return ObjectAttributeType.DROP_DOWN;
    }
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.DROPDOWN;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {

        return ILnFComponent.LnFComponentType.SELECT ;
    }

    public ISelect.ApiSelectType getApiSelectType() {
        return ISelect.ApiSelectType.DROPDOWN;
    }

    @Override

    public String getInputKey() {
        return  "dropdown";
    }

    @Override
    protected SelectInput createInstance(ComponentContainer parent) {
        return new DropDownAttributeForm(parent);
    }

    @Override
    public void copyPropertiesTo(ModelElement element)
    {
        super.copyPropertiesTo(element);
        // The target must be a DropDownAttributeForm. A set image needs a non-null image size, as
        // both are copied together; without an image the copy's image is cleared and its size is
        // left as it was.
        DropDownAttributeForm copy=(DropDownAttributeForm)element;
        if (this.dropImage!=null)
        {
            copy.setDropImage(this.dropImage.duplicate());
            copy.setImageSize(this.getImageSize().copy());
        }
        else
            copy.setDropImage((ImageFile) null);
    }

    @Override
    public ElementLookAndFeel applyTemplate(LnFTemplate lnFTemplate, HashMap<Object, ElementLookAndFeel> lnfMap) {

        ElementLookAndFeel oldStyle = getStyle();
        // A copy of the template's style for this type replaces the current one, copies of the old
        // dimension and positioning styles are put back, and the old style is returned.
        this.setStyle(lnFTemplate.getComponent(getLnFComponentType()).copy());
        this.getStyle().setDimensionStyle(oldStyle.getDimensionStyle().copy());
        this.getStyle().setPositioningStyle(oldStyle.getPositioningStyle().copy());


        return oldStyle;
    }

    @Override
    public boolean hasResources() {
        // True when the superclass has resources or a drop image is set.
        if ((!super.hasResources()) && this.dropImage==null)
            return false;
        return true;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean includeFixedDimensions) {

        List<StoredFile<?>> subfiles = super.getFiles(includeFixedDimensions);
        // The drop image is appended to the list the superclass returned.
        if (this.dropImage !=null)
        {
            subfiles.add(this.dropImage);
        }

        return subfiles;
    }

    // II) Own methods

    /**
     * @return drop image
     */
    public ImageFile getDropImage() {
        return dropImage;
    }


    /**
     * Sets drop image
     *
     * @param dropImage
     */
    public void setDropImage(ImageFile dropImage) {
        this.dropImage = dropImage;
    }

    /**
     * @return image size
     */
    public Size getImageSize() {
        return imageSize;
    }

    /**
     * Sets image size
     *
     * @param imageSize
     */
    public void setImageSize(Size imageSize) {
        this.imageSize = imageSize;
    }

    public String getApiDropImage() {
        // An SvgImageFile reports its SVG path and any other image its file path; null when no
        // image is set.
        if(getDropImage() != null)
            return getDropImage() instanceof SvgImageFile ?
                ((SvgImageFile) getDropImage()).getSvgPath() :
                getDropImage().getFilePath();
        return null;
    }

    public double[] getApiImageSize() {
        // Needs an image size to be set; the array holds width, then height.
        return new double[]{
            getImageSize().width, getImageSize().height
        };
    }

    /** How many options the open dropdown shows at once. */
    private int visibleRows;

    public void setVisibleRows(int visibleRows) {
        this.visibleRows = visibleRows;
    }

}
