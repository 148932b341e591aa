/*
 * Shared base for inputs that hold one value. It registers a VALUE expression property and copies
 * the editable flag, the attribute binding and the value into copies. The no-argument constructor
 * builds one without a parent.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

public abstract class InputBase extends AbstractInput {
    public InputBase() {
        this((ComponentContainer) null);
    }

    public InputBase(ComponentContainer parent) {
        super(true, parent);
    }

    public String getDefaultName() {
        return "Input_text";
    }

    public void copyTo(ModelElement e) {
        super.copyTo(e);
        InputBase m = (InputBase) e;
        // The binding is copied only when set, so a target keeps its own binding when copied from
        // an unbound source.
        m.setEditable(this.isEditable2());

        if (this.getAttributeBinding() != null) {
            m.setAttributeBinding(this.getAttributeBinding());
        }
        m.setValue(this.getValueObject());
    }

    protected void initProperties() {
        super.initProperties();
        // The VALUE property starts from the current value field and is typed as String.
        this.properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, this.value, String.class));
    }

    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.INPUTTEXT;
    }
}
