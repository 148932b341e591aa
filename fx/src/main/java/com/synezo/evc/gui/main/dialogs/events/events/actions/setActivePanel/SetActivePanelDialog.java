/*
 * Defines the set-active-panel event action. The dialog gives the AbstractEventsViewer base its
 * name, composite type, step prefix and message key prefix, and builds one extra step, a
 * SetActivePanelOptions pane, when asked for step number 2. The validator from getValidator checks
 * the target selection. It accepts only a non-empty list of TabbedBox items whose uuids are all
 * distinct. getStepTotal and getFinalStepIndex both report 1.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.setActivePanel;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.actions.TransitionPane;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Diálogo para la definición de las acciones del tipo SetActivePanel</p>
 */
public class SetActivePanelDialog extends AbstractEventsViewer {

	private TransitionPane valueField;

	@Override
	public String getActionName() {
		return Messages.getMessage("setActivePanel");
	}

	@Override
	public String getActionSubtitle() {
		return "com.synezo.evc.igu.dialogs.events.SetActivePanel";
	}

	@Override
	public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
		return EventActionCompositeFactory.ActionCompositeTypes.SET_PANEL;
	}

	public Object getValue() {
		return valueField.getTransition();
	}

	@Override
	protected int getFinalStepIndex() {
		return 1;
	}

	@Override
	protected String getStepPrefix() {
		return "SET_PANEL-";
	}

	@Override
	protected StepContract createStep(int stepNumber) {
		// Only step number 2 produces a pane, and every other step number returns null. The new
		// pane is also kept in optionsPane.
		switch (stepNumber) {
			case 2: // opciones
				optionsPane = createOptionsPane(stepNumber);
				return optionsPane;
		}

		return null;
	}

	private SetActivePanelOptions optionsPane;

	private SetActivePanelOptions createOptionsPane(int stepNumber)	{
		SetActivePanelOptions result = ComponentFactory.create(SetActivePanelOptions.class);
		result.setStep(stepNumber);
		// After setStep has told the pane its number, this registers it as a section under the key
		// that getStepKey builds for that step number.
		addSection(getStepKey(stepNumber), result, 71);
		return result;
	}


	@Override
	public int getStepTotal() {
		return 1;
	}

	/**
	 * Crea el validador para la pantalla de selección de objetivos
	 *
	 * @return el validador
	 */
	@Override
	protected EventStepViewer.StepValidator getValidator() {
		// The checks run in order and the first failure is returned: an empty selection, then any
		// item that is not a TabbedBox, then a repeated panel.
		return new EventStepViewer.StepValidator() {

			@Override
			public Pair<Boolean, String> validate(EventActionSettings actionSettings, List<ModelElement> items) {
				if (items.size() == 0) {
					return new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));
				}

				// Holds the uuids seen so far. For items A, B, A the third item finds A's uuid
				// already present, so validation fails with uniquepanel. For A, B both uuids are
				// added and validation passes.
				Set itemIds = new HashSet<>();

				//comprueba que sean paneles
				for (ModelElement item : items) {
					if (!(item instanceof TabbedBox)) {
						return new Pair<>(false, Messages.getMessage("EventsDialog.mustbepanel"));
					}

					//comprueba que no se repitan
					TabbedBox component = (TabbedBox) item;
					String uuid = component.getUuid();

					if (itemIds.contains(uuid)) {
						return new Pair<>(false, Messages.getMessage("EventsDialog.uniquepanel"));
					} else {
						itemIds.add(uuid);
					}
				}

				// A passing selection carries an empty message.
				return new Pair<>(true, "");
			}
		};
	}

	@Override
	protected StepInfo getStepsEnum() {
		return EventStepsEnum.SET_ACTIVE_PANEL_VIEWER;
	}

	@Override
	protected String getMessageKeyPrefix() {
		return "SetActivePanelPane";
	}
}
