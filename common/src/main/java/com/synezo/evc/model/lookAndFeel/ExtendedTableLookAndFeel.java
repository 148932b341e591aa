/*
 * Table style set that keeps all of TableLookAndFeel's styles and defaults. Its copy repeats the
 * parent's steps but constructs this subclass, so a copied set keeps its runtime type.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Class that implements an Extended Table Look And Feel (Style Set)
 *
 */
public class ExtendedTableLookAndFeel extends TableLookAndFeel {

	@Override
	public ElementLookAndFeel copy() {
		ExtendedTableLookAndFeel estilo = new ExtendedTableLookAndFeel();
		estilo.setBackgroundStyle(getBackgroundStyle().copyBackground());
		// Border and margin copies are made for the new set, and the other styles get their owner
		// from the setters.
		estilo.setBorderStyle(getBorderStyle().copyFor(estilo));
		estilo.setMarginStyle(getMarginStyle().copyFor(estilo));
		estilo.setDimensionStyle(getDimensionStyle().copyDimension());
		estilo.setTableStyle(getTableStyle().copy());
		estilo.setPositioningStyle(getPositioningStyle().copyPositioning());
		estilo.setTransparencyStyle(getTransparencyStyle().copyTransparency());
		estilo.setRotationStyle(getRotationStyle().copyRotation());
		estilo.setBlendingStyle( getBlendingStyle().copy());
		estilo.setEffectStyle(getEffectStyle().copy());
		return estilo;
	}
}
