/*
 * Contract for one page of a multi-step wizard: it validates, fills and applies a model, and
 * reports progress as property-change events on its event handler. The default methods fire
 * step_complete, step_restart, step_hide and step_update with the step number. They keep that
 * number and a done flag in the node's own property map, so the state lives on the node. load
 * clears the done flag before setData and apply.
 */
package com.synezo.evc.gui.main.dialogs.steps;

import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.Pair;

import javafx.scene.Node;

public interface StepContract {

	String PROPERTY_KEY = "step_property";
	String DONE_PROPERTY_KEY = "step_done_property";
	
	Pair<Boolean, String> validate(Object model);
	void setValue(Object model);
	void setData(Object model, boolean restore);
	boolean isAvailable(Object model);
	void apply(Object model);
	StepInfo getStepInfo();
	AnimationEnum.AnimationType getAnimationType();
	boolean isVisibleStep();
	PropertyModel getEventHandler();
	Node getNode();
	
	default void complete() {
		getEventHandler().firePropertyChange("step_complete", null, getStep());
	}

	default void restart() {
		getEventHandler().firePropertyChange("step_restart", null, getStep());
	}

	default void hide() {
		getEventHandler().firePropertyChange("step_hide", null, getStep());
	}

	/**
	 * Unlike hide, this sends the given step number instead of this step's own number.
	 */
	default void hideAt(int step) {
		getEventHandler().firePropertyChange("step_hide", null, step);
	}
	
	default void load(Object model, boolean force) {
		setDone(false);
		setData(model, force);
		apply(model);
	}
	
	default void update() {
		getEventHandler().firePropertyChange("step_update", null, getStep());
	}
	
	/**
	 * A flag that was never stored reads as false.
	 */
	default boolean isDone() {
		Object property = getNode().getProperties().get(DONE_PROPERTY_KEY);
		return property != null ? (boolean)property : false;
	}
	
	default void setDone(boolean state) {
		getNode().getProperties().put(DONE_PROPERTY_KEY, state);
	}
	
	default void setStep(int step) {
		getNode().getProperties().put(PROPERTY_KEY, step);
	}
	
	/**
	 * A step whose number was never set reports 1.
	 */
	default int getStep() {
		Object property = getNode().getProperties().get(PROPERTY_KEY);
		return property != null ? (int)property : 1;
	}
	
}
