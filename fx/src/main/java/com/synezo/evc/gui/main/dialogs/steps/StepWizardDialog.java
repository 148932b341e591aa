/*
 * Drives a multi-step wizard over one model: steps are created lazily by number, cached under
 * "Step_n", and filled, validated, shown and hidden as the user completes them. In sequential mode
 * a step is revealed only after every step before it validates, and activeStep tracks the highest
 * step reached. Otherwise activeStep starts at maxStep and showStep walks forward from step 1.
 * Steps that are PropertyModels report completion through step_complete, which handleChange turns
 * into a changeStep call for that step. Subclasses supply the steps, the model, error display and
 * the next-button state.
 */
package com.synezo.evc.gui.main.dialogs.steps;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.animatable.FadePane;
import com.synezo.pcontrols.animatable.SectionContainer;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.HashMap;

import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Implements most of the common functionality for multi step components
 *
 * @param <T> the type of the model handled by the steps
 */
public abstract class StepWizardDialog<T> extends OperationDialogPane implements PropertyChangeListener {

	public static final String COMPLETE_EVENT = "step_complete";
	public static final String AUTO_COMPLETE_EVENT = "auto_step_complete";
	public static final String RESTART_EVENT = "step_restart";
	public static final String UPDATE_EVENT = "step_update";
	public static final String HIDE_EVENT = "step_hide";

	protected boolean sequential = true;
	protected int maxStep = 2;
	/**
	 * Takes maxStep's initial value 2 at construction; setMaxStep does not change it, only
	 * setStartStep does, and next is enabled only once the validated step reaches this number.
	 */
	private int stepLimit = maxStep;
	/**
	 * Highest step reached so far; showStep ignores any step above it.
	 */
	protected int activeStep = 0;
	protected int displayStep = 1;
	protected HashMap<String, StepContract> steps = new HashMap<String, StepContract>();

	protected abstract StepContract createStep(final int step);

	protected abstract T getModel();

	@Override
	public VBox createBodyBox() {
		VBox v = super.createBodyBox();
		// The model must exist before any step is applied or validated, and activeStep must be set
		// before showInitialStep reads it.
		ensureModel();
		resetActiveStep();
		showInitialStep();
		return v;
	}

	protected void showInitialStep() {
		if (sequential) {
			// Step 0 is the starting point; when no step is cached for it, it counts as valid, so
			// step 1 is created, applied and revealed.
			changeStep(true, 0,true);
		} else {
			showStep(1);
		}
	}

	protected void resetActiveStep() {
		if (!sequential) {
			activeStep = maxStep;
		}
	}

	@SuppressWarnings("unchecked")
	protected void ensureModel() {
		if (getModel() == null) {
			createModel();
		}
	}

	/**
	 * A null result from createStep is stored too, but because get then returns null, createStep
	 * runs again on the next request. The dialog subscribes once per created step, and only to
	 * steps that are PropertyModels.
	 */
	protected StepContract getOrCreateStep(int step) {
		String key = stepKey(step);
		if (steps.get(key) != null) {
			return steps.get(key);
		} else {
			StepContract s = createStep(step);
			steps.put(key, s);
			if (s != null) {
				onStepCreated(s, sequential);
			}
			if (s instanceof PropertyModel) {
				((PropertyModel) s).addListener(this);
			}
			return s;
		}
	}

	protected void onStepCreated(StepContract s, boolean sequential) {

	}

	/**
	 * Steps never created, or unavailable for the model, count as valid with an empty message;
	 * this method never creates a step.
	 */
	protected Pair<Boolean, String> validateStep(int step) {
		Pair<Boolean, String> pair = new Pair<Boolean, String>(true, "");
		String key = stepKey(step);
		if ( steps.get(key) != null) {
			StepContract s = steps.get(key);
			if (s.isAvailable(getModel())) {
				pair = s.validate(getModel());
			}
		}
		return pair;
	}

	protected String stepKey(int step) {
		return "Step_" + step;
	}

	/**
	 * Recursive: shows this step, then moves on to step+1 while each step validates, stopping at
	 * the first invalid step or past activeStep. On an invalid step, next stays enabled only if
	 * the step before it has reached the start step.
	 */
	protected void showStep(int step) {
		if (step <= activeStep) {
			StepContract s = getOrCreateStep(step);
			if (s != null) {
				int startW = (int)((Region)s).getWidth();
				s.apply(getModel());
				int endW = (int)((Region) s).getWidth();
				// Width is compared across apply so the layout hooks run only when apply resized
				// the last active step in sequential mode.
				if (startW != endW && sequential && step == activeStep ) {
					clearLayout();
					layoutStep(getDisplayStep(),(Node) s, s.getStepInfo());
				}
				if (!s.isAvailable(getModel())) {
					setStepVisible(false, s, step, false,null);
				} else {
					setStepVisible(false, s, step, true, null);
				}
				Pair<Boolean, String> r = validateStep(step);
				// Errors are shown only for steps already marked done, so untouched steps open
				// without messages.
				if ( s.isDone() ) {
					showError(r);
				}
				if ( !r.first ) {
					setNextEnabled ( step - 1 >= getStartStep() );
				} else {
					setNextEnabled ( step >= getStartStep() );
					setStepValue ( step, getModel() );
					showStep(step+1);
				}
			}
		}
	}

	/**
	 * Example: with activeStep 3 and step 2 failing, steps 3 to maxStep are hidden and activeStep
	 * drops to 1. changeStep on step 1 brings activeStep back to 2 if step 1 is valid, and step 2
	 * is then rechecked, with next disabled when it is invalid and not a visible step.
	 */
	protected void hideFrom(boolean animation, int step) {

		if (sequential) {
			for (int i = step + 1; i <= maxStep; i++) {
				resetStep ( i );
			}
			activeStep = step - 1;
		}

		changeStep(animation, step -1,false);
		if ((sequential && activeStep == step) || !sequential) {
			boolean isAvailable = getOrCreateStep(step).isAvailable ( getModel() );
			Pair<Boolean, String> result = new Pair<Boolean, String>(true, "");
			if ( isAvailable ) {
				result = validateStep ( step );
				if ( !result.first && !getOrCreateStep(step).isVisibleStep() ) {
					setNextEnabled ( false );
				}
			}
			if(getOrCreateStep(step).isDone()) {
				showError ( result );
			}
		}
	}

	/**
	 * Pushes the model into every created step in the range that is a visible step and is
	 * currently shown.
	 */
	private void updateRange(int startStep, int endStep) {
		for (int i = startStep; i<= endStep; i++) {
			if (getOrCreateStep(i) != null &&
					getOrCreateStep(i).isVisibleStep() &&
					((Node)getOrCreateStep(i)).isVisible() ) {
				setStepValue (i, getModel());
			}
		}
	}

	/**
	 * Fills and validates the given step. When it is invalid in sequential mode with later steps
	 * already reached, those are hidden; when it is valid, step+1 is revealed. An unavailable next
	 * step is hidden and skipped by recursing into it, with activeStep raised so the walk can go
	 * on.
	 */
	protected void changeStep(boolean animation, int step,boolean showErrors) {

		setStepValue(step, getModel());
		Pair<Boolean, String> result = validateStep(step);
		
		if (!result.first) {
			if (!getOrCreateStep(step).isVisibleStep()) {
				setNextEnabled(false);
			}
			if (activeStep > step && sequential) {
				hideFrom(animation, step);
			} else if (showErrors){
				showError(result);
			}
		} else {
			if (showErrors){
				showError(result);
			}
			setNextEnabled(step >= getStartStep());
			int nextStep = step + 1;
			StepContract next = getOrCreateStep(nextStep);
			if (next != null) {
				// Steps already reached are refreshed and rechecked through showStep; a new step
				// is applied and becomes the active one.
				if (nextStep <= activeStep) {
					updateRange(nextStep, activeStep);
					showStep(nextStep);
				} else {
					next.apply(getModel());
					activeStep++;
				}
				if (!next.isAvailable(getModel())) {
					if (activeStep < nextStep) {
						activeStep++;
					}
					setStepVisible(false, next, nextStep, false, null);
					changeStep(animation, nextStep,showErrors);
				} else {
					// Animation is kept only for the newly reached last step in sequential mode.
					animation = (nextStep == activeStep && sequential ? animation : false);
					setStepVisible(animation, next, nextStep, true,null);
				}
			}
		}
	}

	protected void setStepVisible(boolean animation,StepContract next, int nextStep,boolean visible,Runnable r) {
		// A SectionContainer parent shows the child by its stepKey. A FadePane or any other parent
		// uses node visibility.
		if (((Node) next).getParent() instanceof SectionContainer) {
			((SectionContainer)((Node) next).getParent()).setSectionVisible(stepKey(nextStep), nextStep, visible, animation ? next.getAnimationType() : AnimationEnum.AnimationType.NONE);
		} else
			if(((Node) next).getParent() instanceof FadePane){
				// While animating a hide, visibility is left to the FadePane animation instead of
				// being switched off here.
				if(!animation || visible){
					((Node) next).setVisible(visible);
					((Node) next).setManaged(visible);
				}
				if(animation){
					((FadePane)((Node) next).getParent()).animate(visible);
				}
			} else{
				((Node) next).setVisible(visible);
				((Node) next).setManaged(visible);
				// The callback runs only for parents that are neither SectionContainer nor FadePane.
				if(r!=null)
					r.run();
			}
	}

	public void setStepValue(int step, Object model) {
		if (getOrCreateStep(step) != null) {
			getOrCreateStep(step).setValue(model);
		}
	}

	protected abstract Object createModel();

	protected abstract void setNextEnabled(final boolean b);

	protected abstract void showError(Pair<Boolean, String> result);

	public void setMaxStep(int max) {
		this.maxStep = max;
	}

	public int getMaxStep() {
		return maxStep;
	}

	public void setDisplayStep(int step) {
		this.displayStep = step;
	}

	public int getDisplayStep() {
		return this.displayStep;
	}

	public void setStartStep(int start) {
		this.stepLimit = start;
	}

	public int getStartStep() {
		return this.stepLimit;
	}

	public boolean isStepVisible(String key) {
		if (steps.get(key) != null) {
			Node n = (Node) steps.get(key);
			return n.isVisible();
		}
		return false;
	}

	private void layoutStep(int newLayout, Node s, StepInfo stepInfo) {

	}

	private void clearLayout() {

	}

	protected void onFinish(boolean visible) {
	}

	/**
	 * Only completion events are handled; the event's new value is the step number sent by
	 * StepContract.complete.
	 */
	@Override
	public void handleChange(PropertyChangeEvent event) {
		if(event.getName().equals(COMPLETE_EVENT)) {
			changeStep( true, ((Integer)event.getNewValue()).intValue(), true );
		}
	}

	@Override
	public void refresh() {
		clearLayout();
		super.refresh();
	}

	/**
	 * Acts only on steps already cached, hiding them without animation; returns null otherwise.
	 */
	public StepContract resetStep(int step) {
		String key = stepKey ( step );
		if ( steps.get(key) != null ) {
			StepContract s = getOrCreateStep(step);
			if ( s != null ) {
				setStepVisible ( false, s, step, false, null );
				return s;
			}
		}
		return null;
	}

	/**
	 * Undoes the subscriptions made in getOrCreateStep; the cached steps stay in the map.
	 */
	public void detachSteps() {
		steps.forEach((key,step) -> {
			if (step instanceof PropertyModel) {
				((PropertyModel) step).removeListener(this);
			}
		});
	}
}
