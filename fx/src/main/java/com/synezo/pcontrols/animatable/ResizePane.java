/*
 * A grid pane that animates its minimum width or height toward a target size with ease-in-out
 * easing. Direction, duration and target are read when animate builds the timeline, so they must
 * be set first; animate only builds it, and play and stop then drive it. Any direction other than
 * HORIZONTAL, null included, animates the height.
 */
package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.animatable.AnimationEnum.Direction;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.scene.layout.GridPane;
import javafx.util.Duration;

public class ResizePane extends GridPane {

	public static final String ID 			= "ResizePane";
	protected int duration 					= 500;
	protected Timeline timeline;
	protected Direction	direction		 	= Direction.VERTICAL;
	protected int targetSize;
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	
	/**
	 * Target for the minimum width or height, not for the preferred size.
	 */
	public void setTargetSize(int targetSize) {
		this.targetSize = targetSize;
	}
	
	public void animate() {
		if(Direction.HORIZONTAL.equals(direction)) {
			timeline = new Timeline(
			  new KeyFrame(Duration.millis(duration),
			    new KeyValue (this.minWidthProperty(), targetSize, Interpolator.EASE_BOTH))
		    );
		}
		else {
			timeline = new Timeline(
			  new KeyFrame(Duration.millis(duration),
			    new KeyValue(this.minHeightProperty(), targetSize, Interpolator.EASE_BOTH))
		    );
		}
		timeline.setOnFinished(e -> {
		});
	}

	public void play() {
		if(timeline != null)
			timeline.play();
	}
	
	public void stop() {
		if(timeline != null)
			timeline.stop();
	}
}
