/*
 * Vertical variant of the separation line item: isHorizontal answers false and both type getters
 * report VERTICALLINE; getClone builds a new line with this one's look and feel, lock, hidden
 * state, tool tip and info.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * Item that shows a vertical separation line.
 */
public class SeparationVerticalLine extends SeparationLine {

	public SeparationVerticalLine(AbstractItemGroup parent) {
		super(parent);
	}

	@Override
	public boolean isHorizontal() {
		return false;
	}

	/**
	 * The return type is narrowed to the vertical line, so callers get one without a cast.
	 */
	@Override
	public SeparationVerticalLine getClone(AbstractItemGroup parent) {
		// The look and feel is cloned, not shared.
		SeparationVerticalLine clone = new SeparationVerticalLine(parent);
		clone.setLookNFeel(this.getLookNFeel().getClone());
		clone.setLocked(this.isLocked());
		clone.setHidden(this.isHidden());
		clone.setToolTip(this.getToolTip());
		clone.setInfo(this.getInfo());
		return clone;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.VERTICALLINE;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.VERTICALLINE;
	}
}
