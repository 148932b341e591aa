/*
 * Models a single radio button whose live boolean state sits in a MutableValue that starts from
 * the default string "false". The default is kept in its own field and is pushed into the live
 * value by setDefaultValue and resetValue, so the two can differ until a reset. The look and feel
 * is made non-resizable on creation and again whenever a new one is set. The API methods report
 * the default as the value and the editable flag as read-only status.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.MutableValue;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.data.IField;

public class RadioButtonDataView extends AbstractItem implements IMutableValueItem, IInput{
    /**
     * Typed Boolean. It is built in the constructor from defaultValue, whose initializer has
     * already run by then.
     */
    private MutableValue mutable;

    private String defaultValue = "false";
    /**
     * False by default, so a new button reports read-only through the API until setEditable(true).
     */
    private boolean editable;

    public RadioButtonDataView(AbstractItemGroup parent) {
        super(parent);
        createLookNFeel();
        this.mutable = new MutableValue(this, defaultValue, Boolean.class);
        this.setCommentable(true);
        this.setEventFirer(true);
    }

    @Override
    public AbstractItem getClone(AbstractItemGroup parent) {
        RadioButtonDataView clone = new RadioButtonDataView(parent);
        clone.setPosition(this.getPosition());
        clone.setSize(this.getSize());
        // This also sets the clone's live value, so the clone starts at the source's default, not
        // at its current live value. The clone keeps the fresh look and feel from its constructor.
        clone.setDefaultValue(this.getDefaultValue());
        clone.setLocked(this.isLocked());
        clone.setHidden(this.isHidden());
        clone.setToolTip(this.getToolTip());
        clone.setEditable(this.isEditable());
        clone.setInfo(this.getInfo());
        return clone;
    }

    @Override
    protected void createLookNFeel() {
        super.createLookNFeel();
        // Buttons keep a fixed size; setLookNFeel repeats this so a replacement look cannot bring
        // back resizing.
        this.getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
    }

    @Override
    public void setLookNFeel(LookNFeel lnf){
        super.setLookNFeel(lnf);
        // Applied to the passed object after super stores it, so lnf must be non-null.
        lnf.getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
    }

    @Override
    public boolean canGroup() {
        return true;
    }

    @Override
    public String getLocaleKey() {
        return "radioButtonGrid";
    }

    @Override
    public String getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        // Example: setDefaultValue("true") sets both; a later setMutableValue(false) changes only
        // the live value, and resetValue brings it back to "true".
        this.mutable.setValue(defaultValue);
    }

    @Override
    public MutableValue getMutableValue(){
        return this.mutable;
    }

    @Override
    public void resetValue() {
        this.mutable.setValue(this.defaultValue);
    }

    @Override
    public void setMutableValue(Object bValue) {
        this.mutable.setValue(bValue);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.RADIOBUTTON;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.RADIOBUTTON;
    }

    @Override
    public String getBaseId() {
        return "Radio_button";
    }

    // Api Input implementation

    public String getApiValue() {
        // Returns the default, not the current live value held in the MutableValue.
        return defaultValue;
    }

    public Boolean isApiReadOnly() {
        return !editable;
    }

    public IField getApiField() {
        // There's no field set
        return null;
    }

    public IInput.ApiInputType getApiInputType() {
        return IInput.ApiInputType.RADIOBUTTON;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        // Same result as getClone with the container as parent group.
        return getClone(parent);
    }

    /**
     * A classic input has no placeholder and sets no colours of its own for the selection (null:
     * none set).
     */
    @Override
    public String getApiPlaceholder() {
        return "";
    }

    @Override
    public String getApiPlaceholderColor() {
        return null;
    }

    @Override
    public String getApiSelectedBackgroundColor() {
        return null;
    }

    @Override
    public String getApiSelectedForegroundColor() {
        return null;
    }
}
