package com.synezo.evc.model.lookAndFeel;

/**
 * Class that implements an Extended Table Look And Feel (Style Set)
 *
 */
public class ExtendedTableLookAndFeel extends TableLookAndFeel {

	/**
	 * Overridden so the copy is an ExtendedTableLookAndFeel and not a TableLookAndFeel. Each style
	 * goes through the same setters and in the same order as the parent's copy.
	 */
	@Override
	public ElementLookAndFeel copy() {
		ExtendedTableLookAndFeel estilo = new ExtendedTableLookAndFeel();
		estilo.setBackgroundStyle((BackgroundStyle) getBackgroundStyle().copyBackground());
		estilo.setBorderStyle((BorderStyle) getBorderStyle().copyFor(estilo));
		estilo.setMarginStyle((MarginStyle)getMarginStyle().copyFor(estilo));
		estilo.setDimensionStyle((DimensionStyle) getDimensionStyle().copyDimension());
		estilo.setTableStyle((TableStyle) getTableStyle().copy());
		estilo.setPositioningStyle((PositioningStyle) getPositioningStyle().copyPositioning());
		estilo.setTransparencyStyle((TransparencyStyle) getTransparencyStyle().copyTransparency());
		estilo.setRotationStyle((RotationStyle) getRotationStyle().copyRotation());
		estilo.setBlendingStyle( getBlendingStyle().copy());
		estilo.setEffectStyle((EffectStyle) getEffectStyle().copy());
		return estilo;
	}
}
