/*
 * Acts as the finishing step of the event dialog's step sequence: it identifies itself as
 * EventStep.FINISH, always validates and allows advancing, and never reports itself complete or
 * blocking. The model, context, read-only, layout, editable and highlight calls are accepted and
 * ignored, so it keeps no state beyond what PButton holds.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.Pair;

public class FinishStepButton extends PButton implements StepControl {

	public FinishStepButton(PComposite iconGenerator, int buttonType) {
		super(iconGenerator, buttonType);
	}
	
	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public Pair<Boolean, String> validate(Object currentModel) {
		// A true flag paired with an empty message, whatever model is passed, including null.
		return new Pair<Boolean, String>(true, "");
	}

	@Override
	public void activate() {

	}

	@Override
	public StepInfo getInfo() {
		return EventStep.FINISH;
	}

	@Override
	public void setModel(Object model) {

	}

	@Override
	public boolean canAdvance(Object currentModel) {
		return true;
	}

	@Override
	public void setContext(Object context) {
		
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		
	}

	@Override
	public void layout2() {
		
	}

	@Override
	public AnimationType getAnimation() {
		// With NONE and a zero duration the button supplies no transition of its own when the step
		// changes.
		return AnimationType.NONE;
	}

	@Override
	public int getAnimationDuration() {
		return 0;
	}

	@Override
	public void setEditable(Object droppedItem, boolean flag) {
		
	}

	@Override
	public void setHighlighted(Object droppedItem, boolean flag) {
		
	}
	
}
