/*
 * Reworks the inherited effect pane so the easing and duration controls sit in two indented rows
 * that stay disabled until the panel's enabled flag is switched on. buildLayout lifts the controls
 * out of their inherited containers into new HBoxes, and bindListeners ties each row's disabled
 * state to the flag and to the chosen easing.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.layout.HBox;

public class EasingTogglePanel extends EffectPane {

    @Override
    protected void initEnabledProperty() {
        this.enabledProperty = new SimpleBooleanProperty(false);
    }

    @Override
    public void buildLayout() {
        super.buildLayout();

        setSpacing(0);

        Parent easingParent = easingCombo.getParent();
        Parent durationParent = durationSpinner.getParent();
        getChildren().removeAll(easingCombo.getParent(), durationSpinner.getParent());

        HBox easingHBox = ComponentFactory.create(HBox.class);
        easingHBox.setSpacing(10);
        easingHBox.setAlignment(Pos.CENTER_LEFT);
        // Adding the children to easingHBox reparents them, so any later easingCombo.getParent()
        // call names the new row rather than the inherited container.
        easingHBox.getChildren().addAll(easingParent.getChildrenUnmodifiable());
        HBox.setMargin(easingHBox, new Insets(0d, 0d, 0d, 30d));

        HBox durationHBox = ComponentFactory.create(HBox.class);
        durationHBox.setSpacing(10);
        HBox.setMargin(durationHBox, new Insets(0d, 0d, 0d, 30d));
        durationHBox.setAlignment(Pos.CENTER_LEFT);
        durationHBox.getChildren().addAll(durationParent.getChildrenUnmodifiable());
        getChildren().addAll(easingHBox, durationHBox);
    }

    @Override
    protected void bindListeners() {

        easingCombo.getParent().setDisable(true);
        durationSpinner.getParent().setDisable(true);

        // Turning the flag on enables only the easing row; the duration row changes only when the
        // easing value changes while active is false. For example, picking NONE disables it.
        enabledProperty.addListener((observable, oldValue, newValue) -> easingCombo.getParent().setDisable(!enabledProperty.get()));

        easingCombo.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (!active) {
                durationSpinner.getParent().setDisable(newValue.equals(EffectEasing.NONE) || !enabledProperty.get());
            }
        });

    }

}
