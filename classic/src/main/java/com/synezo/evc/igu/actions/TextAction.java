/*
 * Base for localized text-styling actions that each supply a light and a dark image.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.graphics.Image;

public abstract class TextAction extends LocalizedAction {

	public abstract Image getLightImage();
	public abstract Image getDarkImage();
}
