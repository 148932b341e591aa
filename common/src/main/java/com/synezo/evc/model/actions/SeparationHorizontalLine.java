/*
 * Horizontal variant of the separation line item: isHorizontal answers true, both type getters
 * report HORIZONTALLINE, and getClone builds a new line carrying this one's look and feel, lock,
 * hidden state, tool tip and info.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;

/**
 * Item that shows a horizontal separation line.
 */
public class SeparationHorizontalLine extends SeparationLine {

	public SeparationHorizontalLine(AbstractItemGroup parent) {
		super(parent);
	}

	@Override
	public boolean isHorizontal() {
		return true;
	}

	/**
	 * The clone is built under the group passed in, which need not be this line's own group.
	 */
	@Override
	public SeparationHorizontalLine getClone(AbstractItemGroup parent) {
		// The look and feel is cloned, not shared.
		SeparationHorizontalLine clone = new SeparationHorizontalLine(parent);
		clone.setLookNFeel(this.getLookNFeel().getClone());
		clone.setLocked(this.isLocked());
		clone.setHidden(this.isHidden());
		clone.setToolTip(this.getToolTip());
		clone.setInfo(this.getInfo());
		return clone;
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.HORIZONTALLINE;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.HORIZONTALLINE;
	}
}
