/*
 * Defines a native dropdown whose vertical extent is tied to the device. copyWithContext,
 * cloneForParent and onDeviceChanged apply one offset rule: x stays the current width, and y is
 * IOS_FONT_SIZE on an iOS device and DEFAULT_FONT_SIZE otherwise. Styles are forced to resize
 * east-west only, and getLockType adds a vertical lock to some superclass lock types. setValue
 * keeps the selection inside the value list.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.prototyper.api.ui.component.ISelect;
import com.synezo.prototyper.api.ui.device.Device;

import java.util.ArrayList;
import java.util.List;

public class NativeDropDownAttributeForm extends SingleSelect {


    public static final int IOS_FONT_SIZE = 18;
    public static final int DEFAULT_FONT_SIZE = 20;

    //CONSTRUCTOR
    public NativeDropDownAttributeForm(ComponentContainer parent) {
        super(parent);
    }



    // B) other abstract definitions

    public String getAttributeFormName() {
        return "nativeSelectionAttributeForm";
    }

    @Override

    public ObjectAttributeType getAttributeType() {

        return ObjectAttributeType.NATIVE_DROP_DOWN;
    }
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.NATIVEDROPDOWN;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {

        return ILnFComponent.LnFComponentType.NATIVEDROPDOWN;
    }

    public ISelect.ApiSelectType getApiSelectType() {
        return ISelect.ApiSelectType.NATIVEDROPDOWN;
    }

    @Override

    public String getInputKey() {
        return "nativedropdown";
    }

    @Override
    protected SelectInput createInstance(ComponentContainer parent) {
        return new NativeDropDownAttributeForm(parent);
    }

    @Override
    public SelectInput copyWithContext( ComponentContainer container) {
        // A null container leaves the offset of the superclass copy; a container without a canvas
        // gets DEFAULT_FONT_SIZE, since only a canvas gives a device to test.
        SelectInput copy = super.copyWithContext(container);

        if(container!= null){
            if(container.getCanvas() != null && Device.isiOSDevice(container.getCanvas().getDevice())){

                copy.setOffset(copy.getSize().width, IOS_FONT_SIZE);
            }else{

                copy.setOffset(copy.getSize().width, DEFAULT_FONT_SIZE);
            }
        }
        return copy;
    }

    @Override
    protected void initLookNFeel(){
        super.initLookNFeel();
        this.getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.EAST_WEST);
    }

    @Override
    public void setStyle(ElementLookAndFeel style){
        super.setStyle(style);
        // The passed style object itself is changed, so any style set here, a template copy
        // included, can only resize east-west.
        style.getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.EAST_WEST);
    }

    @Override
    public LockType getLockType() {
        LockType superType = super.getLockType();
        // Adds a vertical lock to the superclass lock: NONE becomes VERTICAL, POSITION becomes
        // POSITIONVERTICAL and HORIZONTAL becomes BOTHSIZES; any other value is returned
        // unchanged.
        if(superType == LockType.NONE){
            return LockType.VERTICAL;
        }else if(superType == LockType.POSITION){
            return LockType.POSITIONVERTICAL;
        }else if(superType == LockType.HORIZONTAL){
            return LockType.BOTHSIZES;
        }else{
            return super.getLockType();
        }
    }

    @Override
    public void setValue(Object values) {
        super.setValue(values);
        // values must be a List of strings. When it is non-empty and nothing is selected, or the
        // first selected value is not in it, the selection becomes its first value alone; values
        // [a, b] with selection [c] give [a]. An empty list leaves the selection as it is.
        if(((List)values).size()>0 && (getSelectedValues().isEmpty() || !((List)values).contains(getSelectedValues().get(0))))
        {
            List newSelectedValues=new ArrayList();
            newSelectedValues.add((String)((List) values).get(0));
            this.setSelectedValues(newSelectedValues);

        }

    }

    @Override
    public void onDeviceChanged(Device device) {
        if(Device.isiOSDevice(device)){
            setOffset(getSize().width, IOS_FONT_SIZE);
        }else{
            setOffset(getSize().width, DEFAULT_FONT_SIZE);
        }
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer newParent) {
        // Goes through copyWithContext, so the copy gets the device offset rule.
        return copyWithContext(newParent);
    }
}
