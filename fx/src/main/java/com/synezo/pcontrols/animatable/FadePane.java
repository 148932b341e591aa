/*
 * A grid pane that fades itself in or out. Each animate call stops the running transition and
 * builds a fresh one, which starts from its fixed start value rather than the current opacity. At
 * the end of a fade-out the pane is hidden and unmanaged. A fade-in does not make the pane
 * visible, so a hidden pane stays hidden unless it is shown elsewhere.
 */
package com.synezo.pcontrols.animatable;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.layout.GridPane;
import javafx.util.Duration;

public class FadePane extends GridPane {

	public static final String ID 			= "FadePane";
	protected int duration 					= 200;
	protected FadeTransition transition;
	
	/**
	 * Milliseconds; the value is read only when a transition is built, so a change applies from
	 * the next animate call.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	protected FadeTransition createFadeIn() {
		FadeTransition ftransition  				= new FadeTransition(Duration.millis(duration), this);
		ftransition.setFromValue(0.0);
		ftransition.setToValue(1.0);
		ftransition.setAutoReverse(false);
		return ftransition;
	}
	
	protected FadeTransition createFadeOut() {
		FadeTransition ftransition  				= new FadeTransition(Duration.millis(duration), this);
		ftransition.setFromValue(1.0);
		ftransition.setToValue(0.0);
		ftransition.setAutoReverse(false);
		ftransition.setOnFinished(new EventHandler<ActionEvent>(){
			@Override public void handle(ActionEvent e) {
				setVisible(false);
				setManaged(false);
			}
		});
		return ftransition;
	}
	
	public void animate(boolean show) {
		if(transition != null)
			transition.stop();
		transition = show ? createFadeIn() : createFadeOut();
		if(transition != null)
			transition.play();
	}
	
	public void stop() {
		if(transition != null)
			transition.stop();
	}
}
