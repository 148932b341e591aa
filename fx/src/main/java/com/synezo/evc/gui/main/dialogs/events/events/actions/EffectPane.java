/*
 * Lets the user choose an effect type, an easing and a duration in milliseconds, and turns those
 * choices into an Effect or loads them back from one. The constructor builds three labelled
 * columns, attaches change listeners, then selects the first item of each combo so the listeners
 * run once for the starting values. The active flag decides which choice gates the others: when
 * active, an effect type of NONE disables the easing and duration columns; when inactive, the
 * effect column is hidden and an easing of NONE disables only the duration column.
 * getSelectedEffect and setEffect are the read and write ends of this state.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class EffectPane extends HBox {

    /**
     * Mode switch read by the listeners, setEffect and getSelectedEffect; change it through
     * setActive so the effect column's visibility follows it.
     */
    protected boolean active = true;
    protected SimpleBooleanProperty enabledProperty;
    protected VBox effectBox;


    protected PComboBox<EffectType> effectCombo;
    protected PComboBox<EffectEasing> easingCombo;
    protected PXSpinner durationSpinner;


    public EffectPane() {
        initEnabledProperty();

        buildLayout();
        bindListeners();
        // Runs after bindListeners so that selecting index 0 fires onEffectChanged and
        // onEasingChanged, which sets the columns' enabled state for the first values.
        effectCombo.getSelectionModel().select(0);
        easingCombo.getSelectionModel().select(0);
    }

    protected void initEnabledProperty() {
        enabledProperty = new SimpleBooleanProperty(true);
    }

    public SimpleBooleanProperty getEnabledProperty() {
        return enabledProperty;
    }

    public void setActive(boolean active) {
        this.active = active;
        NodeThemes.setVisibleManaged(effectBox, this.active);
        // In inactive mode the easing column is re-enabled, because setDisable receives active,
        // which is false here; the duration column is left to onEasingChanged and setEffect.
        if (!this.active) {
            easingCombo.getParent().setDisable(this.active);
        }
    }


    /**
     * Builds the layout of this pane.
     *
     */
    public void buildLayout() {
        setSpacing(25);
        setAlignment(Pos.CENTER_LEFT);


        effectBox = ComponentFactory.create(VBox.class);
        effectBox.setSpacing(10);
        PLabel effectLabel = ComponentFactory.create(PLabel.class);
        effectLabel.setText(Messages.getMessage("EffectsPane.effect"));

        effectCombo = ComponentFactory.create(PComboBox.class);
        effectCombo.setPrefWidth(150);
        effectCombo.setItems(FXCollections.observableArrayList(EffectType.values()));
        effectCombo.setConverter(new StringConverter<EffectType>() {
            @Override
            public String toString(EffectType object) {
                // Each constant is shown through a message key built from its lower-cased name, so
                // an EffectsPane entry must exist for every constant; a null value shows as an
                // empty string.
                return object == null ? "" : Messages.getMessage("EffectsPane." + object.name().toLowerCase());
            }

            @Override
            public EffectType fromString(String string) {
                // Ignores the typed text and returns the constant at the current selection index,
                // which lines up because the items are exactly values() in order.
                return EffectType.values()[effectCombo.getSelectionModel().getSelectedIndex()];
            }
        });

        effectBox.getChildren().addAll(effectLabel, effectCombo);


        VBox easingBox = ComponentFactory.create(VBox.class);
        easingBox.setSpacing(10);
        PLabel easingLabel = ComponentFactory.create(PLabel.class);
        easingLabel.setText(Messages.getMessage("EffectsPane.easing"));

        easingCombo = ComponentFactory.create(PComboBox.class);
        easingCombo.setPrefWidth(150);
        easingCombo.setItems(FXCollections.observableArrayList(EffectEasing.values()));
        easingCombo.setConverter(new StringConverter<EffectEasing>() {
            @Override
            public String toString(EffectEasing object) {
                return object == null ? "" : Messages.getMessage("EffectsPane." + object.name().toLowerCase());
            }

            @Override
            public EffectEasing fromString(String string) {
                return EffectEasing.values()[easingCombo.getSelectionModel().getSelectedIndex()];
            }
        });

        easingBox.getChildren().addAll(easingLabel, easingCombo);


        VBox durationBox = ComponentFactory.create(VBox.class);
        durationBox.setSpacing(10);
        PLabel durationLabel = ComponentFactory.create(PLabel.class);
        durationLabel.setText(Messages.getMessage("EffectsPane.duration"));

        durationSpinner = ComponentFactory.create(PXSpinner.class);
        durationSpinner.setUnit("ms");
        // Duration starts at 500 ms and moves by 5 ms per spinner step.
        durationSpinner.setIntValue(500);
        durationSpinner.setStep(5);

        durationBox.getChildren().addAll(durationLabel, durationSpinner);


        getChildren().addAll(effectBox, easingBox, durationBox);
    }

    protected void bindListeners() {
        // Raw ChangeListener casts let the lambdas pass typed old and new values on to the
        // handlers.
        effectCombo.valueProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onEffectChanged(value, (EffectType) oldValue, (EffectType) newValue));
        easingCombo.valueProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onEasingChanged(value, (EffectEasing) oldValue, (EffectEasing) newValue));
    }

    public Effect getSelectedEffect() {
        Effect effect = null;
        // A disabled pane yields null instead of an Effect, so callers must handle the case of no
        // effect.
        if (!isDisabled()) {
            EffectType selectedEffectType = EffectType.NONE;

            // Inactive mode always reports NONE as the type, even if a value is selected, because
            // the effect column is hidden then.
            if (active && effectCombo.getValue() != null) {
                selectedEffectType = effectCombo.getValue();
            }

            EffectEasing selectedEasingType = EffectEasing.NONE;
            if (easingCombo.getValue() != null) {
                selectedEasingType = easingCombo.getValue();
            }

            // For example, an active pane with a selected type, no easing and the default spinner
            // gives Effect(type, 500, NONE).
            Long duration = durationSpinner.getValue().longValue();

            effect = new Effect(selectedEffectType, duration, selectedEasingType);
        }
        return effect;
    }


    public void setEffect(Effect effect) {
        // A null effect leaves all controls unchanged.
        if (effect != null) {
            effectCombo.setValue(effect.getType());
            easingCombo.setValue(effect.getEasing());
            durationSpinner.setNullableValue(effect.getDuration().doubleValue());
            // setValue only fires onEasingChanged when the easing actually changes, so this
            // repeats its rule to keep the duration column correct even when the easing value
            // stays the same.
            if (!active) {
                boolean hasNoEasing = effect.getEasing().equals(EffectEasing.NONE);
                durationSpinner.getParent().setDisable(hasNoEasing);
            }

        }
    }

    private void onEffectChanged(ObservableValue value, EffectType oldValue, EffectType newValue) {
        // Disabling the parent VBox greys out the label and the control together; in inactive mode
        // both columns stay enabled here whatever the type.
        easingCombo.getParent().setDisable(newValue.equals(EffectType.NONE) && active);
        durationSpinner.getParent().setDisable(newValue.equals(EffectType.NONE) && active);
    }

    private void onEasingChanged(ObservableValue value, EffectEasing oldValue, EffectEasing newValue) {
        // Only inactive mode lets easing gate duration; in active mode the effect type controls it
        // through onEffectChanged.
        if (!active) {
            durationSpinner.getParent().setDisable(newValue.equals(EffectEasing.NONE));
        }
    }
}
