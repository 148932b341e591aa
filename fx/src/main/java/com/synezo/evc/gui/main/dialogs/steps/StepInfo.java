/*
 * Describes how a step is presented: its color, image name and message key.
 */
package com.synezo.evc.gui.main.dialogs.steps;

import com.synezo.evc.model.lookAndFeel.EVCColor;

public interface StepInfo {

	public EVCColor getColor();
	public String getImageName();
	public String getMessageKey();
	
}
