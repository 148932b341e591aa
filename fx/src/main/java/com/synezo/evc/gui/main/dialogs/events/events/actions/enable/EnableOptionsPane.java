/*
 * Lets the user choose between enabling and disabling the target items with two radio buttons, and
 * stores the choice as a Boolean in settings.confirmed. onApply selects a button from
 * settings.confirmed, defaulting to enable when it is null, and onRemove writes true when the
 * enable button is selected and false otherwise. setEnabled is the one path in this class that
 * selects a button, and the layout ends by calling it so that enable starts selected.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.enable;

import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.util.Pair;

import javafx.geometry.Insets;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Panel that defines whether the items are enabled or disabled.
 */
public class EnableOptionsPane extends ActionPanelWithTooltip {

    private RadioButtonControl enableButton;
    private RadioButtonControl disableButton;
    /**
     * Records the last value passed to setEnabled; within this class only setEnabled writes it, so
     * a click on a radio button leaves it as it was.
     */
    protected boolean enabled;

    public EnableOptionsPane() {
        buildLayout();
    }

    public void buildLayout() {
        VBox contentPane = ComponentFactory.create(VBox.class);
        setMargin(contentPane, new Insets(22, 22, 10, 22));
        contentPane.setSpacing(15);

        PLabel actionLabel = ComponentFactory.create(PLabel.class);
        actionLabel.setText(Messages.getMessage("EnableElementPane.action") + ":");
        PGridPane.setMargin(actionLabel, new Insets(0, 0, 0, 15));

        HBox actionButtons = ComponentFactory.create(HBox.class);
        actionButtons.setSpacing(10);

        enableButton = ComponentFactory.create(RadioButtonControl.class);
        enableButton.setText(Messages.getMessage("EnableElementPane.enable"));

        disableButton = ComponentFactory.create(RadioButtonControl.class);
        disableButton.setText(Messages.getMessage("EnableElementPane.disable"));

        // The shared ToggleGroup makes the two buttons exclusive, so selecting one in setEnabled
        // clears the other.
        ToggleGroup gr = new ToggleGroup();
        gr.getToggles().addAll(enableButton, disableButton);

        actionButtons.getChildren().addAll(enableButton, disableButton);
        contentPane.getChildren().addAll(actionLabel, actionButtons);

        getChildren().add(contentPane);

        // Must run after both buttons exist, because setEnabled dereferences them.
        setEnabled(true);
    }

    @Override
    public Pair<Boolean, String> validateData(EventActionSettings settings) {
        return new Pair(true, "");
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.OPTIONS;
    }

    @Override
    protected void onRemove(EventActionSettings settings) {
        // Example: with disable selected, confirmed becomes false, and a later onApply with false
        // selects disable again.
        settings.confirmed = enableButton.isSelected();
    }

    @Override
    protected void onApply(EventActionSettings settings) {

        if (settings.confirmed != null) {
            setEnabled(settings.confirmed);
        } else {
            setEnabled(true);
        }

    }

    @Override
    public boolean isAvailable(Object action) {
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.RESIZE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (enabled) {
            enableButton.setSelected(true);
        } else {
            disableButton.setSelected(true);
        }
    }

    @Override
    protected void onUpdate(EventActionSettings settings, boolean changed) {
        // Ignores the changed flag and the buttons, always setting confirmed to true, the same
        // value onApply falls back to when it finds null.
        settings.setConfirmed(true);
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }

}
