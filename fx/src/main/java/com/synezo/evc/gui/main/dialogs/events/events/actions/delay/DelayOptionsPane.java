/*
 * Lets the user set a delay in milliseconds with a spinner and moves that value between the
 * spinner and an EventActionSettings. onApply copies settings.duration into the spinner, and
 * onRemove copies the spinner's value back into the settings. validateData and onRemove both go
 * through getDuration, which turns a negative value into null, so a negative delay fails
 * validation. onUpdate writes a fixed 1000 ms, the same figure the spinner starts with.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.delay;

import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.util.Pair;

import javafx.geometry.Insets;
import javafx.scene.layout.VBox;

/**
 * Panel to select the options of the delay.
 */
public class DelayOptionsPane extends ActionPanelWithTooltip {

    private PXSpinner durationSpinner;
    /**
     * Set by onApply to the spinner's value right after the settings have been loaded into it.
     */
    protected Double lastValue;

    public DelayOptionsPane() {
        buildLayout();
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.DELAY;
    }

    @Override
    public boolean isAvailable(Object action) {
        return true;
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.FADE;
    }

    public void buildLayout() {
        VBox contentPane = ComponentFactory.create(VBox.class);
        contentPane.setSpacing(10);
        setMargin(contentPane, new Insets(28, 20, 20, 20));

        PLabel delayLabel = ComponentFactory.create(PLabel.class);
        delayLabel.setText(Messages.getMessage("DelayActionPane.delay"));

        this.durationSpinner = ComponentFactory.create(PXSpinner.class);
        durationSpinner.setUnit("ms");
        durationSpinner.setMaxWidth(90);
        durationSpinner.setIntValue(1000);

        contentPane.getChildren().addAll(delayLabel, durationSpinner);
        getChildren().add(contentPane);
    }

    private Long getDuration() {

        // Negative values become null, which validateData reports as an invalid delay and onRemove
        // stores unchanged; zero passes. Example: -5 gives null, while 250.7 gives 250 because
        // longValue truncates the fraction.
        if (durationSpinner.getValue() < 0) {
            // Validation error
            return null;
        }

        return durationSpinner.getValue().longValue();
    }

    @Override
    public Pair<Boolean, String> validateData(EventActionSettings settings) {

        if (getDuration() == null) {
            return new Pair(false, Messages.getMessage("EventsDialog.invalidDelay"));
        }

        return new Pair(true, "");
    }

    @Override
    protected void onUpdate(EventActionSettings settings, boolean changed) {
        // Ignores both the changed flag and the spinner, always setting 1000.
        settings.setDuration(1000l);
    }

    @Override
    public void onRemove(EventActionSettings settings) {
        settings.duration = getDuration();
    }

    @Override
    protected void onApply(EventActionSettings settings) {

        // A null duration leaves the spinner as it is, so lastValue then takes whatever the
        // spinner already shows.
        if (settings.duration != null) {
            durationSpinner.setNullableValue(settings.duration.doubleValue());
        }

        lastValue = durationSpinner.getValue();
    }
}
