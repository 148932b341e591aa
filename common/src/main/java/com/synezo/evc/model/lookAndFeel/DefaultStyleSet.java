package com.synezo.evc.model.lookAndFeel;

public class DefaultStyleSet extends StyleSet {

	@Override
	public ElementLookAndFeel copy() {
		DefaultStyleSet styleSet = new DefaultStyleSet();

		// Margin is copied with copyFor for the new set. The other styles use their copy
		// methods, and each setter re-owns the result to the new set.
		styleSet.setMarginStyle(getMarginStyle().copyFor(styleSet));
		styleSet.setDimensionStyle(getDimensionStyle().copy());
		styleSet.setPositioningStyle(getPositioningStyle().copy());
		styleSet.setTransparencyStyle(getTransparencyStyle().copy());
		styleSet.setRotationStyle(getRotationStyle().copy());
		styleSet.setBlendingStyle(getBlendingStyle().copy());
		styleSet.setEffectStyle(getEffectStyle().copy());
		
		return styleSet;
	}

}
