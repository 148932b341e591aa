/*
 * Supplies the Theme a caller draws with, through one getter.
 */
package com.synezo.pcontrols.theme;

public interface ThemeProvider {

	public Theme getTheme();
}
