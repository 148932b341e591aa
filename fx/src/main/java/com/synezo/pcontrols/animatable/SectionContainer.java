/*
 * A grid that keeps named sections in one column or row and shows or hides them at once, by
 * fading, or by animating their minimum size between zero and their measured size. addSection
 * places each section at the next cell along the current direction and starts it hidden, so the
 * direction must be set before sections are added. setSectionVisible looks a section up by key and
 * routes to the show or hide path. One shared animation field holds the running transition, and
 * while it is not stopped every further show or hide is ignored, whatever the section. When a fade
 * or resize ends, onAnimationFinished receives the caller's step and whether it was a show.
 */
package com.synezo.pcontrols.animatable;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.animatable.AnimationEnum.AnimationType;
import com.synezo.pcontrols.animatable.AnimationEnum.Direction;

import java.util.HashMap;

import javafx.animation.Animation;
import javafx.animation.Animation.Status;
import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.util.Duration;

public class SectionContainer extends PGridPane {

	public static final String ID 	 					= "PSectionContainer";
	/**
	 * Maps each key to its section; the map's size also gives the cell index for a new key.
	 */
	protected HashMap<String,Region> sections 			= new HashMap<String,Region>();
	protected Direction direction 						= Direction.VERTICAL;
	protected Animation animation;
	
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	
	public void addSection(String key, Region node, int size) {
		// A size of -1 makes the section grow to fill along the direction; any other size becomes
		// its preferred width or height.
		boolean fillSpace							= size == -1;
		Region old									= sections.put(key, node);
		// The cell index comes from the map size. A repeated key replaces the entry and its node,
		// and the new node takes the old node's index.
		int index									= sections.size()-1;
		if(old != null) {
			// Example: adding "a" then "b" gives indexes 0 and 1; adding "a" again computes 1 from
			// the unchanged size but reuses 0. A node without a grid index keeps the computed
			// value.
			Integer oldIndex = direction.equals(Direction.HORIZONTAL) ? GridPane.getColumnIndex(old) : GridPane.getRowIndex(old);
			if(oldIndex != null)
				index = oldIndex.intValue();
			getChildren().remove(old);
		}
		if(direction.equals(Direction.HORIZONTAL))
			this.add(node, index, 0);
		else
			this.add(node, 0, index);
		// Every section starts hidden and unmanaged until it is shown.
		NodeThemes.setVisibleManaged(node, false);
		// Across the direction a section always grows; along it, it either takes the fixed size or
		// grows.
		if(direction.equals(Direction.HORIZONTAL)) {
			GridPane.setVgrow(node, Priority.ALWAYS);
			if(!fillSpace) {
				node.setPrefWidth(size);
			}
			else GridPane.setHgrow(node, Priority.ALWAYS);
		}
		else {
			GridPane.setHgrow(node, Priority.ALWAYS);
			if(!fillSpace) {
				node.setPrefHeight(size);
			}
			else GridPane.setVgrow(node, Priority.ALWAYS);
		}
	}
	
	public Region getSection(String key) {
		return sections.get(key);
	}
	
	public void setSectionVisible(String key, int step, boolean visible, AnimationType type) {
		Region r = getSection(key);
		// Unknown keys are ignored.
		if(r != null) {
			if(visible)
				showSection(r, type, step);
			else hideSection(r, type, step);
		} 
	}

	public boolean isSectionVisible(Region section) {
		return section.isVisible();
	}
	
	private boolean isAnimating(Region section) {
		// The section argument is not consulted, so any running animation blocks every section.
		if(animation != null && !animation.getStatus().equals(Status.STOPPED))
			return true;
		else return false;
	}
	private boolean isFillSection(Region section) {
		// Only a true result from the inherited fill check along the direction counts; null counts
		// as false.
		Boolean isTest = (direction.equals(Direction.HORIZONTAL)) ? isFillWidth(section) : isFillHeight(section);
		if(isTest != null && isTest.booleanValue())
			return true;
		else return false;
	}
	private double getSectionSize(Region section, boolean isFillSize) {
		// Filling sections report their current laid-out size; fixed ones report the preferred
		// size that addSection set.
		if(direction.equals(Direction.HORIZONTAL)) {
			return (isFillSize) ? section.getWidth() : section.getPrefWidth();
		}
		else return (isFillSize) ? section.getHeight() : section.getPrefHeight();
		
	}
	
    protected void hideSection(Region section, AnimationType type, int step) {
    	// An already hidden section is left alone, and so is every call while an animation runs.
    	if(!isSectionVisible(section) || isAnimating(section))
			return;
		switch(type) {
			case FADE:
				fadeOut((Node) section, step);
				break;
			case RESIZE:
				animateHide(section, step);
				break;
			case NONE:
			default:
				hideImmediately(section);
				break;
		}
	}

	protected void showSection(Region section, AnimationType type, int step) {
		if(isSectionVisible(section) || isAnimating(section))
			return;
		switch(type) {
			case FADE:
				fadeIn((Node) section, step);
				break;
			case RESIZE:
				animateShow(section, step);
				break;
			case NONE:
			default:
				showImmediately(section);
				break;
		}
	}
	/**
	 * Hook with an empty body, called after each fade or resize ends with the step passed in and
	 * true for a show; the immediate paths do not call it.
	 */
	protected void onAnimationFinished(int step, boolean isShow) {
		
	}
	/* HELPERS FROM NOW ON */
	
	private void hideImmediately(Region toHide) {
		NodeThemes.setVisibleManaged(toHide, false);
		layout();
	}

	protected void showImmediately(Region toShow) {
		// Pinning both the minimum and the preferred size to the measured value keeps the section
		// at that size once it is shown.
		final boolean isFillSection   = isFillSection(toShow);
		final double sectionSize      = getSectionSize(toShow, isFillSection);
		
		NodeThemes.setVisibleManaged(toShow, true);
		
		if(Direction.HORIZONTAL.equals(direction)) {
			toShow.setPrefWidth(sectionSize);
			toShow.setMinWidth(sectionSize);
		}
		else {
			toShow.setPrefHeight(sectionSize);
			toShow.setMinHeight(sectionSize);
		}
		layout();
	}
	
	private void animateHide(final Region toHide, final int step) {
		final boolean isFillSection   = isFillSection(toHide);
		final double sectionSize      = getSectionSize(toHide, isFillSection);
		
		NodeThemes.setVisibleManaged(toHide, true);
		
		// The preferred size drops to zero first, so only the animated minimum holds the section
		// open while it shrinks.
		if(Direction.HORIZONTAL.equals(direction))
			toHide.setPrefWidth(0);
		else
			toHide.setPrefHeight(0);

		toHide.layout();
		
		if(Direction.HORIZONTAL.equals(direction)) {
			animation = new Timeline(new KeyFrame(Duration.millis(250), new KeyValue(toHide.minWidthProperty(), 0, Interpolator.EASE_BOTH)));
		}
		else {
			animation = new Timeline(new KeyFrame(Duration.millis(250), new KeyValue(toHide.minHeightProperty(), 0, Interpolator.EASE_BOTH)));
		}
		animation.play();
		
		animation.setOnFinished(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent ev) {
				// At the end the section is hidden, its preferred size restored to the measured
				// value and its minimum reset to -1, the computed-size marker, so a later show
				// measures the original size again.
				NodeThemes.setVisibleManaged(toHide, false);
				if(Direction.HORIZONTAL.equals(direction)) {
					toHide.setPrefWidth(sectionSize);
					toHide.setMinWidth(-1);
				}
				else {
					toHide.setPrefHeight(sectionSize);
					toHide.setMinHeight(-1);
				}
				toHide.layout();
				onAnimationFinished(step, false);
			}
		});
	}
	
	private void animateShow(final Region toShow, final int step) {
		final boolean isFillSection   = isFillSection(toShow);
		// Measured before the sizes are zeroed below, so it holds the size the section grows back
		// to.
		final double sectionSize      = getSectionSize(toShow, isFillSection);
		
		// Both sizes start at zero before the section becomes visible, so it appears collapsed and
		// the timeline grows its minimum to the measured size over 250 ms.
		if(Direction.HORIZONTAL.equals(direction)) {
			toShow.setPrefWidth(0);
			toShow.setMinWidth(0);
		}
		else {
			toShow.setPrefHeight(0);
			toShow.setMinHeight(0);
		}
		
		NodeThemes.setVisibleManaged(toShow, true);

		toShow.layout();
		
		if(Direction.HORIZONTAL.equals(direction)) {
			animation = new Timeline(new KeyFrame(Duration.millis(250), new KeyValue(toShow.minWidthProperty(), sectionSize, Interpolator.EASE_BOTH)));
		}
		else {
			animation = new Timeline(new KeyFrame(Duration.millis(250), new KeyValue(toShow.minHeightProperty(), sectionSize, Interpolator.EASE_BOTH)));
		}
		animation.play();
		
		animation.setOnFinished(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent ev) {
				// Preferred and minimum size are pinned to the measured size, which matches
				// showImmediately.
				NodeThemes.setVisibleManaged(toShow, true);
				if(Direction.HORIZONTAL.equals(direction)) {
					toShow.setPrefWidth(sectionSize);
					toShow.setMinWidth(sectionSize);
				}
				else {
					toShow.setPrefHeight(sectionSize);
					toShow.setMinHeight(sectionSize);
				}
				toShow.layout();
				onAnimationFinished(step, true);
			}
		});
	}
	
	private void fadeOut(final Node toHide, final int step) {
		// The node is made visible and managed so it stays in the layout while it fades.
		toHide.setVisible(true);
		toHide.setManaged(true);
		layout();
		animation  				= new FadeTransition(Duration.millis(500), toHide);
		((FadeTransition)animation).setFromValue(1.0);
		((FadeTransition)animation).setToValue(0.0);
		animation.setOnFinished(new EventHandler<ActionEvent>(){
			@Override public void handle(ActionEvent e) {
				// Opacity is set back to 1 after hiding, so a later show without a fade is not
				// invisible.
				NodeThemes.setVisibleManaged(toHide, false);
				toHide.setOpacity(1.0);
				onAnimationFinished(step, false);
			}
		});
		animation.play();
	}
	
	protected void fadeIn(final Node toShow, final int step) {
		// Opacity goes to zero before the node becomes visible, so no frame shows it fully opaque.
		toShow.setOpacity(0.0);
		toShow.setVisible(true);
		toShow.setManaged(true);
		layout();
		animation  				= new FadeTransition(Duration.millis(500), toShow);
		((FadeTransition)animation).setFromValue(0.0);
		((FadeTransition)animation).setToValue(1.0);
		animation.setOnFinished(new EventHandler<ActionEvent>(){
			@Override public void handle(ActionEvent e) {
				NodeThemes.setVisibleManaged(toShow, true);
				onAnimationFinished(step, true);
			}
		});
		animation.play();
	}
}
