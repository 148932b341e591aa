/*
 * Fixed colours parsed once from hex strings by Color.web, which throws IllegalArgumentException
 * on a malformed string when the class loads.
 */
package com.synezo.utils;

import javafx.scene.paint.Color;

/**
 * Fixed colours the controls paint with directly (tints, dial, separators).
 */
public class ColorPalette {

	/**
	 * Each selected colour is its own constant, so changing one leaves the other and DIAL_HANDLE
	 * unchanged.
	 */
	public static final Color toolbarSelectedColor = Color.web("#0099FF");
	public static final Color defaultSelectedColor = Color.web("#0099FF");
	public static final Color defaultIdleColor = Color.web("#82888C");
	public static final Color strongColor = Color.web("#FFFFFF");
	public static final Color darkThemeIconColor = Color.web("#CDD3D6");
	public static final Color lightThemeIconColor = Color.web("#484A4F");
	public static final Color menuLightColor = Color.web("#F6F7F8");
	public static final Color menuDarkColor = Color.web("#2F3134");

	public static final Color SEPARATOR_COLOR = Color.web("#56585B");

	/**
	 * Theme reuses the dial background and line for its dark ruler's background and ticks.
	 */
	public static final Color DIAL_BACKGROUND = Color.web("#484A4F");
	public static final Color DIAL_LINE = Color.web("#82888C");
	public static final Color DIAL_HANDLE = Color.web("#0099FF");
}
