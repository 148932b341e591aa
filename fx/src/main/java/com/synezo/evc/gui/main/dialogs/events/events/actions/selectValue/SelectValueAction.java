/*
 * Defines the select-value action as a single-step events viewer whose parameters step is a
 * SelectValueParametersStepPane. The constructor stores the project manager's current project in
 * the inherited projectModel. createStep builds the pane only for step index 2, and
 * createOptionsPane tags it with its step and registers it as a section under getStepKey(step).
 * The validator accepts exactly one selected item, which must be a SelectInput. getStepsEnum
 * reports SELECT_VALUE_VIEWER as this viewer's step set.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.selectValue;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

/**
 * Action to Select values
 */
public class SelectValueAction extends AbstractEventsViewer {

	private SelectValueParametersStepPane parametersPane;

	public SelectValueAction() {
		// The project is captured when the action is constructed, so a project switched later is
		// not reflected here.
		projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
	}

	@Override
	public String getActionName() {
		return Messages.getMessage("selectElement");
	}

	@Override
	public String getActionSubtitle() {
		return "com.synezo.evc.igu.dialogs.events.SelectValue";
	}

	@Override
	public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
		return EventActionCompositeFactory.ActionCompositeTypes.SELECT_VALUE;
	}

	@Override
	protected int getFinalStepIndex() {
		return 1;
	}

	@Override
	protected String getStepPrefix() {
		return "SELECT_VALUE-";
	}

	@Override
	protected StepContract createStep(int step) {
		switch (step) {
			//parameters
			case 2:
				// The pane is kept in parametersPane so the action can reach it after creation.
				parametersPane = createOptionsPane(step);
				return parametersPane;
			default:
				return null;
		}
	}

	public SelectValueParametersStepPane createOptionsPane(int step) {
		SelectValueParametersStepPane parameters = ComponentFactory.create(SelectValueParametersStepPane.class);
		parameters.setStep(step);
		// Registration uses the base class's key for this step, so the section and the step share
		// one identifier.
		addSection(getStepKey(step), parameters, 71);
		return parameters;
	}

	@Override
	public int getStepTotal() {
		return 1;
	}

	@Override
	protected EventStepViewer.StepValidator getValidator() {
		return new EventStepViewer.StepValidator() {
			@Override
			public Pair<Boolean, String> validate(EventActionSettings settings, List<ModelElement> items) {
				// With no items the "no unique target" message is returned. With several items the
				// "not dialog or cell" message is returned, before any type check runs.
				if (items.size() == 0) {
					return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.nouniquetargetselected"));
				} else if (items.size() > 1) {
					return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.notdialogorcell"));
				} else {
					//now check that items are only selects
					for (ModelElement item : items) {
						// The loop only ever sees that single item, and it must be an SelectInput.
						if (!(item instanceof SelectInput)) {
							// A single item of the wrong type gets its own "must be select"
							// message rather than the count message.
							return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.mustbeselect"));
						}
					}
				}
				// Reached only when the one item is a SelectInput.
				return new Pair<Boolean, String>(true, "");
			}
		};
	}

	@Override
	protected StepInfo getStepsEnum() {
		return EventStepsEnum.SELECT_VALUE_VIEWER;
	}

	@Override
	protected String getMessageKeyPrefix() {
		return "SelectValueElementPane";
	}

	@Override
	public boolean isSingleStep() {
		return true;
	}
}
