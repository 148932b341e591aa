/*
 * Background style whose copies keep this subclass type: copy delegates to copyBackground, which
 * builds an unowned instance and fills it from this one.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.actions.ImageFile;

import java.util.List;

/**
 * Class that extends the Background Style Component
 *
 */
public class ModifiableBackgroundStyle extends BackgroundStyle {

	public ModifiableBackgroundStyle () {
		super();
	}
	
	public ModifiableBackgroundStyle (ElementLookAndFeel owner) {
		super(owner);
	}

	ImageFile actionSet;

	@Override
	public ModifiableBackgroundStyle copyBackground() {
		final ModifiableBackgroundStyle n = new ModifiableBackgroundStyle();
		n.copyFrom(this);
		// After the general copyFrom, the fill type, color, image and repeat flags are set on the
		// copy.
		n.setFillType(getFillType());
		n.setColor(getColor());
		n.setImage(getImage());
		n.setRepeatX(getRepeatX());
		n.setRepeatY(getRepeatY());
		return n;
	}
	
	@Override
	public void copyFrom(CssStyle s, List<StyleProperty> imagePairs) {
		super.copyFrom(s, imagePairs);
		// This check runs only when assertions are enabled, and only after the copy is done.
		assert (s instanceof ModifiableBackgroundStyle);
	}
	
	@Override
	public ModifiableBackgroundStyle copy() {
		return copyBackground();
	}

	
}
