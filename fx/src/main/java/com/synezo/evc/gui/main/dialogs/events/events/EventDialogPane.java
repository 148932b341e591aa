package com.synezo.evc.gui.main.dialogs.events.events;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepWizardDialog;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.util.Pair;

import javafx.scene.Node;

/**
 * A step wizard over the settings of an event action. Its result is valid when every shown step
 * accepts the settings; otherwise the message of the first step that does not is held under DOE.
 */
public abstract class EventDialogPane extends StepWizardDialog<EventActionSettings> {

	/**
	 * Validates the shown, available steps in order and stops at the first one that fails.
	 */
	public ValidationResult validate() {
		ValidationResult result = new ValidationResult();
		for (int i = 1; i <= getMaxStep(); i++) {
			StepContract step = steps.get(stepKey(i));
			if (step != null && ((Node) step).isVisible() && step.isAvailable(getModel())) {
				Pair<Boolean, String> r = step.validate(getModel());
				if (!r.first) {
					result.add(ParameterKeyType.DOE.name(), r.second);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Shows the step message the result holds, or hides the error when it holds none.
	 */
	@Override
	public void validate(ValidationResult result) {
		String message = result.getError(ParameterKeyType.DOE.name());
		if (message == null) {
			super.validate(result);
		} else {
			showError(message);
		}
	}
}
