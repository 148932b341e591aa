/*
 * A rich text that reports itself as a button through its message key, model and look types and
 * default name. It copies itself onto a new parent through RichTextModel's copyTo, so the text,
 * the ranges and the attribute binding carry over.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.prototyper.api.ui.component.IButton;

public class ButtonModel extends RichTextModel implements IButton
{
	public ButtonModel()
	{
		this(null);
	}

	public ButtonModel(ComponentContainer parent)
	{
		super(parent);
	}

	@Override
	public String getMessageKey()
	{
		return "button";
	}

	@Override
	public ButtonModel cloneForParent(ComponentContainer parent)
	{
		// The constructor only sets the parent. copyTo then fills in the text, rebuilds the ranges
		// for the clone and binds the clone to the same attribute.
		ButtonModel clone = new ButtonModel(parent);

		this.copyTo(clone);

		return clone;
	}

    @Override
    public IModelComponent.ModelComponentType getModelComponentType()
    {
        return IModelComponent.ModelComponentType.BUTTON;
    }

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType()
	{
		return ILnFComponent.LnFComponentType.BUTTON;
	}

	@Override
	public String getDefaultName()
	{
		return "Button";
	}

	@Override
	public ActionComponent copyWithContext(ComponentContainer parent) 
	{
		// Both copy paths give the same result: a full clone under the given parent.
		return cloneForParent(parent);
	}

    /** Whether the button's label follows its text (a new button's does). */
    private boolean autoLabel;

    public void setAutoLabel(boolean autoLabel) {
        this.autoLabel = autoLabel;
    }

}
