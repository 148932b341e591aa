/*
 * Builds the options step of the scroll-to action: a combo for the scroll type next to an effect
 * pane that starts inactive. The pane moves values between its controls and a shared
 * EventActionSettings object. onUpdate writes defaults into the settings: no effect with a
 * duration of 500, no easing, and SCROLL_XY. onApply copies the settings into the controls, and
 * onRemove copies the controls back into the settings. Validation returns true for any input, and
 * the step reports itself as available and visible.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.scrollTo;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EffectPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.util.Pair;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class ScrollParametersStepPane extends ActionPanelWithTooltip {

	private static final String ID = "com.synezo.evc.igu.dialogs.events.actionCompos.scrollTo.ScrollParametersStepComposite";

	//controls
	private PComboBox<IScrollTo.ApiScrollType> scrollTypeCombo;
	private EffectPane targetSelector;
	protected int index;


	public ScrollParametersStepPane() {
		buildLayout();
	}

	private void buildLayout() {
		final HBox row = ComponentFactory.create(HBox.class);
		// The margins are 22 on the top, right and left and 1 on the bottom, so the row sits close
		// to whatever follows it.
		setMargin(row, new Insets(22, 22, 1, 22));
		row.setSpacing(25);

		final VBox combosColumn = ComponentFactory.create(VBox.class);
		combosColumn.setSpacing(10);

		final PLabel directionLabel = ComponentFactory.create(PLabel.class);
		directionLabel.setText(Messages.getMessage("ScrollToElementPane.direction"));
		scrollTypeCombo = ComponentFactory.create(PComboBox.class);
		scrollTypeCombo.setPrefWidth(182);
		// The items are every ApiScrollType constant in declaration order, and index 0 is
		// preselected so the combo has a value before onApply runs.
		scrollTypeCombo.setItems(FXCollections.observableArrayList(IScrollTo.ApiScrollType.values()));
		scrollTypeCombo.getSelectionModel().select(0);
		scrollTypeCombo.setConverter(new StringConverter<IScrollTo.ApiScrollType>() {
			@Override
			public String toString(IScrollTo.ApiScrollType scrollType) {
				// The label key is the prefix plus the lowercase constant name, so SCROLL_XY looks
				// up "ScrollToElementPane.scroll_xy".
				return Messages.getMessage("ScrollToElementPane." + scrollType.name().toLowerCase());
			}

			@Override
			public IScrollTo.ApiScrollType fromString(String s) {
				// The text is ignored and the current selection is returned, so converting a
				// string never picks a different item.
				return scrollTypeCombo.getSelectionModel().getSelectedItem();
			}
		});

		combosColumn.getChildren().addAll(directionLabel, scrollTypeCombo);

		targetSelector = ComponentFactory.create(EffectPane.class);
		// The pane is inactive, but onApply still sets its effect and onRemove still reads it
		// back.
		targetSelector.setActive(false);

		row.getChildren().addAll(combosColumn, targetSelector);
		getChildren().add(row);
	}

	@Override
	public Pair<Boolean, String> validateData(EventActionSettings settings) {
		return new Pair<>(true, "");
	}

	@Override
	public StepInfo getStepInfo() {
		return EventStepsEnum.OPTIONS;
	}

	@Override
	public void onRemove(EventActionSettings settings) {
		// Leaving the step writes both choices into the shared settings, which the owning action
		// reads later.
		settings.effect = targetSelector.getSelectedEffect();
		settings.scrollType = scrollTypeCombo.getSelectionModel().getSelectedItem();
	}

	@Override
	protected void onApply(EventActionSettings settings) {
		targetSelector.setEffect(settings.effect);
		scrollTypeCombo.getSelectionModel().select(settings.scrollType);
	}

	@Override
	public boolean isAvailable(Object sourceItem) {
		return true;
	}

	@Override
	public AnimationEnum.AnimationType getAnimationType() {
		return AnimationEnum.AnimationType.RESIZE;
	}

	@Override
	protected void onUpdate(EventActionSettings settings, boolean forceUpdate) {
		// Both fields are overwritten with defaults whatever the value of forceUpdate.
		settings.setEffect(new Effect(EffectType.NONE, 500L, EffectEasing.NONE));
		settings.setScrollType(IScrollTo.ApiScrollType.SCROLL_XY);
	}

	@Override
	public boolean isVisibleStep() {
		return true;
	}


}
