/*
 * Plain style set whose copy builds a new PlainLookAndFeel and replaces its margin, dimension,
 * positioning, transparency, rotation, blending and effect styles with copies of this set's; the
 * margin copy is made for the new set.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Class that implements a Plain Widget Look And Feel (Style Set)
 *
 */
public class PlainLookAndFeel extends StyleSet {

	@Override
	public ElementLookAndFeel copy() {
		PlainLookAndFeel estilouno = new PlainLookAndFeel();
		estilouno.setMarginStyle(getMarginStyle().copyFor(estilouno));
		estilouno.setDimensionStyle(getDimensionStyle().copyDimension());
		estilouno.setPositioningStyle(getPositioningStyle().copyPositioning());
		estilouno.setTransparencyStyle(getTransparencyStyle().copyTransparency());
		estilouno.setRotationStyle(getRotationStyle().copyRotation());
		estilouno.setBlendingStyle( getBlendingStyle().copy());
		estilouno.setEffectStyle(getEffectStyle().copy());
		return estilouno;
	}

}
