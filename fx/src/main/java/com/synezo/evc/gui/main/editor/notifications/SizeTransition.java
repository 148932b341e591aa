/*
 * Animates a Region's preferred width, height or both in a straight line from their values at
 * construction to the given targets, over a duration in milliseconds. Example: a start height of 0
 * and a target of 36 give 18 at frac 0.5.
 */
package com.synezo.evc.gui.main.editor.notifications;

import javafx.animation.Transition;
import javafx.scene.layout.Region;
import javafx.util.Duration;

public class SizeTransition extends Transition {

	private double initialWidth;
	private double targetWidth;
	private double initialHeight;
	private double targetHeight;
	
	private boolean animateWidth = false;
	private boolean animateHeight = false;

	private Region region;
	
	public SizeTransition(Region region, double time, boolean animateWidth, boolean animateHeight, 
			double targetWidth, double targetHeight) {
		
		// Start sizes are captured here, so the caller must set the preferred size before
		// constructing the transition.
		this.initialHeight = region.getPrefHeight();
		this.initialWidth = region.getPrefWidth();
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.region = region;

		this.animateWidth = animateWidth;
		this.animateHeight = animateHeight;

		setCycleDuration(Duration.millis(time));
	}

	@Override
	protected void interpolate(double frac) {
		
		if(animateWidth) {
			region.setPrefWidth(initialWidth + ((targetWidth - initialWidth) * frac));
		}
		
		if(animateHeight) {
			region.setPrefHeight(initialHeight + ((targetHeight - initialHeight) * frac));
		}
		
	}
	
}
