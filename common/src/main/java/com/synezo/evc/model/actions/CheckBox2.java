/*
 * A concrete boolean input that reports itself as a checkbox to the API, the model and the look
 * and feel, with its own vertical layout flag and spacing. Every copy is made by copy, which both
 * copyWithContext and cloneForParent call.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.IInput;

public class CheckBox2 extends BooleanInput {

    public CheckBox2() {
        this(null);
    }

    public CheckBox2(ComponentContainer parent) {
        super(parent);
    }

    /**
     * The new instance is built under newParent first, so copyTo writes into an object that
     * already has its parent.
     */
    public CheckBox2 copy(ComponentContainer newParent) {
        CheckBox2 copy = new CheckBox2(newParent);
        copyTo(copy);
        // BooleanInput.copyTo does not know these two fields, so they are carried over here after
        // it runs; any new field in this class needs the same treatment.
        copy.vertical = vertical;
        copy.spacing = spacing;
        return copy;
    }

    @Override
    public IInput.ApiInputType getApiInputType() {
        return IInput.ApiInputType.CHECKBOX;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.CHECKBOX;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.CHECKBOX;
    }

    @Override
    public String getDefaultName() {
        return "Check";
    }

    public String getInputTypeName() {
        return "checkbox";
    }

    @Override
    public String getMessageKey() {
        return "attributeCheck";
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer newParent) {
        return copy(newParent);
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer f) {
        return copy(f);
    }

    /** Whether the box and its label stand one above the other, and the space between them. */
    private boolean vertical;
    private int spacing;

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
