/*
 * Lists four background fill kinds, from transparent to solid color.
 */
package com.synezo.evc.igu.main;

/**
 * Available background fill types.
 * 
 */
public enum FillType {

	TRANSPARENT,
	NO_BORDER,
	GRADIENT,
	COLOR;
	
	private static final FillType[] VALUES = {TRANSPARENT, NO_BORDER, GRADIENT, COLOR};
}
