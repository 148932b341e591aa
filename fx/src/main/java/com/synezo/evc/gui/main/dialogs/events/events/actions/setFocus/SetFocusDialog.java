/*
 * Defines the focus event action on top of AbstractEventsViewer. It reports itself as a single
 * step, builds no step panes of its own, and returns false from isStepEnabled. Its validator is
 * the only code that inspects the selection, and it accepts a list that holds exactly one
 * AbstractInput.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.setFocus;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

/**
 * Diálogo para la definición de las acciones del tipo focus
 *
 */
public class SetFocusDialog extends AbstractEventsViewer {

	@Override
	public String getActionName() {
		return Messages.getMessage("focusElement");
	}

	@Override
	public String getActionSubtitle() {
		return "com.synezo.evc.igu.dialogs.events.SetFocus";
	}

	@Override
	protected boolean isStepEnabled() {
		return false;
	}

	@Override
	public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
		return EventActionCompositeFactory.ActionCompositeTypes.FOCUS;
	}

	@Override
	protected String getStepPrefix() {
		return "FOCUS-";
	}

	@Override
	protected int getFinalStepIndex() {
		return 1;
	}

	@Override
	protected StepContract createStep(int stepNumber) {
		// No step number yields a pane, so this dialog adds no options step after the target
		// selection.
		return null;
	}

	@Override
	public int getStepTotal() {
		return 1;
	}

	@Override
	public int getStepCount() {
		return 1;
	}

	@Override
	protected EventStepViewer.StepValidator getValidator() {
		// A focus target must be exactly one AbstractInput.
		return new EventStepViewer.StepValidator() {

			@Override
			public Pair<Boolean, String> validate(EventActionSettings actionSettings, List<ModelElement> items) {
				// Size is checked before type. Zero items fail with nouniquetargetselected, and
				// two or more fail with notdialogorcell, whatever their types.
				if (items.size() == 0) {
					return new Pair<>(false, Messages.getMessage("EventsDialog.nouniquetargetselected"));
				}

				if (items.size() > 1) {
					return new Pair<>(false, Messages.getMessage("EventsDialog.notdialogorcell"));
				}

				// By this point the list holds one item, so the loop checks just that item and
				// fails if it is not an AbstractInput.
				for (ModelElement item : items) {
					if (!(item instanceof AbstractInput))
					return new Pair<>(false, Messages.getMessage("EventsDialog.mustbeinput"));
				}
				return new Pair<>(true, "");
			}
		};
	}

	@Override
	protected StepInfo getStepsEnum() {
		return EventStepsEnum.FOCUS_VIEWER;
	}

	@Override
	protected String getMessageKeyPrefix() {
		return "SetFocusElementPane";
	}

	@Override
	public boolean isSingleStep() {
		return true;
	}

}
