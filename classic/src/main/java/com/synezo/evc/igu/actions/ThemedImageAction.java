package com.synezo.evc.igu.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Image;

/**
 * An action whose toolbar drop-down shows the light image while the action is checked and the
 * dark image otherwise.
 */
public abstract class ThemedImageAction extends Action {

	/**
	 * @return the image shown while this action is checked
	 */
	public abstract Image getLightImage();

	/**
	 * @return the image shown while this action is not checked
	 */
	public abstract Image getDarkImage();
}
