/*
 * Hosts one EffectPane, which ShowPanel and HidePanel use as their options step, and moves the
 * chosen effect between it and EventActionSettings. onApply loads settings.effect into the
 * EffectPane, onRemove copies the selected effect back, and onUpdate writes a default effect.
 * validateData accepts any input, so this step never fails on its own.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.display;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EffectPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.util.Pair;

import javafx.geometry.Insets;
import javafx.scene.layout.HBox;

/**
 * Panel that defines the options for showing and hiding items.
 */
public class EffectOptionsPane extends ActionPanelWithTooltip {

    /**
     * Created once in buildLayout and reused by onApply and onRemove for the pane's lifetime.
     */
    private EffectPane effectPane;

    public EffectOptionsPane() {
        buildLayout();
    }

    private void buildLayout() {
        HBox pane = ComponentFactory.create(HBox.class);
        setMargin(pane, new Insets(22, 22, 1, 22));
        pane.setSpacing(10);

        effectPane = ComponentFactory.create(EffectPane.class);
        pane.getChildren().add(effectPane);
        getChildren().add(pane);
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
    public void onRemove(EventActionSettings settings) {
        // Overwrites settings.effect with whatever the EffectPane reports, with no check of its
        // own.
        settings.effect = effectPane.getSelectedEffect();
    }

    @Override
    protected void onApply(EventActionSettings settings) {
        effectPane.setEffect(settings.effect);
    }

    @Override
    public boolean isAvailable(Object action) {
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.RESIZE;
    }

    @Override
    protected void onUpdate(EventActionSettings settings, boolean changed) {
        // Ignores the changed flag and the current selection; the default has type NONE, easing
        // NONE and 500 as its long argument.
        settings.setEffect(new Effect(EffectType.NONE, 500l, EffectEasing.NONE));
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }

}
