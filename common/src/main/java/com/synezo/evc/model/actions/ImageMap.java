/*
 * Defines a hotspot item that gets its own look and feel when created, can carry comments and fire
 * events, and reports the IMAGEMAP kinds to the model and look-and-feel layers.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.prototyper.api.ui.component.IImageMap;

/**
 * Hotspot: a clickable area laid over an image.
 */
public class ImageMap extends AbstractItem implements IImageMap {

	public ImageMap(AbstractItemGroup parent) {
		super(parent);
		createLookNFeel();
		this.setCommentable(true);
		this.setEventFirer(true);
	}

	@Override
	public String getName() {
		return "Hotspot";
	}

	/**
	 * Only the look, lock, hidden flag, tool tip and info are set on the new item; everything else
	 * comes from the constructor.
	 */
	@Override
	public ImageMap getClone(AbstractItemGroup parent) {
		// The look and feel is cloned, not shared.
		ImageMap clone = new ImageMap(parent);
		clone.setLookNFeel(this.getLookNFeel().getClone());
		clone.setLocked(this.isLocked());
		clone.setHidden(this.isHidden());
		clone.setToolTip(this.getToolTip());
		clone.setInfo(this.getInfo());
		return clone;
	}

	@Override
	public String getLocaleKey() {
		return "imageMap";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.IMAGEMAP;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		return ILnFComponent.LnFComponentType.IMAGEMAP;
	}

	@Override
	public String getBaseId() {
		return "Hotspot";
	}

	/**
	 * Hands the container on to getClone unchanged, so both ways of copying give the same result.
	 */
	@Override
	public AbstractItem cloneForParent(ComponentContainer parent) {
		return getClone(parent);
	}
}
