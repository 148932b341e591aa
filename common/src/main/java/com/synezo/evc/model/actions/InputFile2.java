/*
 * File upload input. It adds a FILE expression property, starting empty, to the base input
 * properties and reports itself as a FILE attribute and a FILE API input. Copies also carry the
 * background and foreground colours.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;

public class InputFile2 extends InputBase {

    public InputFile2() {
        this(null);
    }

    public InputFile2(ComponentContainer parent) {
        super(parent);
    }

    protected void initProperties() {
        super.initProperties();
        // The FILE property starts as an empty String, not from the input's value.
        this.properties2.put(MutablePropertyType.FILE, new ExpressionProperty(MutablePropertyType.FILE, this, "", String.class));
    }

    public InputFile2 copy(ComponentContainer parent) {
        InputFile2 ret = new InputFile2(parent);
        this.copyTo(ret);
        return ret;
    }

    public void copyTo(ModelElement element) {
        super.copyTo(element);
        // The target must be an InputFile2, or this cast throws ClassCastException after the base
        // copy has already run.
        InputFile2 m = (InputFile2) element;
        m.setBackgroundColor(getBackgroundColor());
        m.setForegroundColor(getForegroundColor());
    }


    @Override
    public ObjectAttributeType getAttributeType() {
        return ObjectAttributeType.FILE;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.INPUTFILE;
    }

    @Override
    public String getDefaultName() {
        return "File";
    }

    @Override
    public String getMessageKey() {
        return "attributeFile";
    }

    /**
     * Returns the same key as getMessageKey.
     */
    public String getFileAttributeName() {
        return "attributeFile";
    }

    @Override
    public IInput.ApiInputType getApiInputType() {
        return IInput.ApiInputType.FILE;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer container) {
        return this.copy(container);
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer container) {
        // Like cloneForParent, returns a copy built by copy and parented to the given container.
        return copy(container);
    }

}
