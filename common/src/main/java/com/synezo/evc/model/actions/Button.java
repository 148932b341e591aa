/*
 * Button item built on TextBox. It reports the BUTTON model and look types, the locale key
 * "button" and the base id "Button", and clones itself by copying position, size, text, look, lock
 * and hidden state, info and tooltip into a new Button in the given group.
 */
package com.synezo.evc.model.actions;

import java.util.List;
import java.util.ArrayList;
import com.synezo.prototyper.api.ui.component.ITextRange;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.prototyper.api.ui.component.IButton;

public class Button extends TextBox implements IButton {

	public Button(AbstractItemGroup parent) {
		super(parent);
	}

	@Override
	public String getLocaleKey() {
		return "button";
	}
	@Override
    public Button getClone(AbstractItemGroup aig) {
		Button cloneTextBox = new Button(aig);
        cloneTextBox.setPosition(getPosition());
        cloneTextBox.setSize(getSize());
        cloneTextBox.setParentItemGroup(aig);
        cloneTextBox.setText(getText());
        cloneTextBox.setLookNFeel(getLookNFeel().getClone());
        cloneTextBox.setLocked(isLocked());
        cloneTextBox.setHidden(isHidden());
        cloneTextBox.setInfo(getInfo());
	    cloneTextBox.setToolTip(getToolTip());
        return cloneTextBox;
	}

	@Override
    public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.BUTTON ;
    }
	
	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.BUTTON;
	}

	/**
	 * @see com.synezo.evc.model.actions.TextBox#getBaseId()
	 */
	@Override
    public String getBaseId() {
		return "Button";
	}


    /**
     * A classic button holds no text ranges.
     */
    public List<ITextRange> getApiChildren() {
        // A new empty list is built on every call, so callers can change it without affecting the
        // button.
        return new ArrayList<ITextRange>();
    }
}
