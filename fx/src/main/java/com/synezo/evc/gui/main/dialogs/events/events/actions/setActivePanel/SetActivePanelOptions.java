package com.synezo.evc.gui.main.dialogs.events.events.actions.setActivePanel;

import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.actions.TransitionPane;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;
import com.synezo.util.Pair;

import javafx.geometry.Insets;
import javafx.scene.layout.HBox;

/**
 * Panel de opciones para cambiar el panel activo
 */
public class SetActivePanelOptions extends ActionPanelWithTooltip {
	/**
	 * Field initializers run before the constructor, so this box already exists when initLayout
	 * puts it in place.
	 */
	private HBox valueFieldPanel = ComponentFactory.create(HBox.class);
	private TransitionPane valueField;

	public SetActivePanelOptions() {
		initLayout();
	}

	/**
	 * Crea el layout del panel
	 */
	private void initLayout() {
		//Margenes del panel del title and textField
		Insets margin =  new Insets(22, 22, 1, 22);
		setMargin(valueFieldPanel, margin);
		valueFieldPanel.setSpacing(10);

		// The transition editor is read in onRemove and written in onApply. It must exist before
		// either runs, which is why it is created in the constructor path.
		valueField = ComponentFactory.create(TransitionPane.class);

		valueFieldPanel.getChildren().add(valueField);
		getChildren().add(valueFieldPanel);
	}

	/**
	 * Valida los datos leídos por el panel
	 *
	 * @param settings Datos leídos por el panel
	 * @return un par con el resultado y el mensaje si hubiera que mostrarlo
	 */
	@Override
	public Pair<Boolean, String> validateData(EventActionSettings settings) {
		// Always accepts: no setting of the transition can block this step.
		return new Pair<>(true, "");
	}

	@Override
	public StepInfo getStepInfo() {
		return EventStepsEnum.OPTIONS;
	}

	@Override
	protected void onUpdate(EventActionSettings settings, boolean isVisible) {
		// Every update replaces the transition with a new TransitionModel of type NONE,
		// discarding whatever transition the settings held before.
		settings.setTransition(new TransitionModel(TransitionType.NONE, 700));
	}

	@Override
	public void onRemove(EventActionSettings settings) {
		// The settings receive whatever transition the editor currently shows; onApply copies the
		// other way.
		settings.transition = valueField.getTransition();
	}

	@Override
	protected void onApply(EventActionSettings settings) {
		valueField.setTransition(settings.transition);
	}

	@Override
	public boolean isAvailable(Object dataModel) {
		return true;
	}

	@Override
	public AnimationEnum.AnimationType getAnimationType() {
		return AnimationEnum.AnimationType.RESIZE;
	}

	@Override
	public boolean isVisibleStep() {
		return true;
	}
}
