/*
 * Lists the seven walkthrough slides. Each carries an RGB color, an image file name and a message
 * key, read through StepInfo. The factory uses the color for the frame shell. WalkthroughCallout
 * adds the image name to its image folder and uses the key as the prefix for ".title" and
 * ".message".
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.lookAndFeel.EVCColor;

public enum WalkthroughSlide implements StepInfo {

	/**
	 * Declaration order sets the ordinals, which differ from the case order in
	 * WalkthroughDialogFactory; the trailing comma before the semicolon is legal.
	 */
	WIDGETS(new EVCColor(102, 213, 204), "widget-slide.png", "WalkthroughWidgets"), 
	ZOOM(new EVCColor(54, 202, 225), "zoom-slide.png", "WalkthroughZoom"), 
	SCREENS(new EVCColor(253, 102, 115), "screens-slide.png", "WalkthroughScreens"),
	PROPERTIES(new EVCColor(151, 104, 209), "properties-slide.png", "WalkthroughProperties"),
	OUTLINE(new EVCColor(119, 211, 84), "outline-slide.png", "WalkthroughOutline"),
	EVENTS(new EVCColor(236, 205, 81), "events-slide.png", "WalkthroughEvents"),
	SIMULATION(new EVCColor(189, 201, 92), "simulate-slide.png", "WalkthroughSimulation"),;

	private final EVCColor color;
	private final String imageName;
	private final String messageKey;

	private WalkthroughSlide(EVCColor color, String imageName, String messageKey) {
		this.color = color;
		this.imageName = imageName;
		this.messageKey = messageKey;
	}

	@Override
	public EVCColor getColor() {
		return color;
	}

	@Override
	public String getImageName() {
		return imageName;
	}

	@Override
	public String getMessageKey() {
		return messageKey;
	}

}
