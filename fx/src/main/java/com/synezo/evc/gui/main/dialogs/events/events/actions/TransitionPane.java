/*
 * Edits a screen transition as a type chosen from a combo plus a duration spinner in milliseconds,
 * and converts between those controls and a TransitionModel. The layout is built once in the
 * constructor, and a listener on the combo enables the duration spinner only while the type is not
 * NONE. getTransition reads the controls and setTransition writes them, with the listener keeping
 * the spinner's enabled state in step with the combo.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.event.transition.TransitionType;

import java.util.Locale;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Panel that contains the components to display and edit a screen transition
 */
public final class TransitionPane extends HBox {

    private PComboBox<TransitionType> transitionCombo;
    private PXSpinner durationSpinner;


    /**
     * Constructor
     */
    public TransitionPane() {
        buildLayout();
    }


    /**
     * Build the layout of the view.
     */
    private void buildLayout() {
        setSpacing(25);
        setAlignment(Pos.CENTER_LEFT);

        VBox typeBox = ComponentFactory.create(VBox.class);
        typeBox.setSpacing(10);

        PLabel typeLabel = ComponentFactory.create(PLabel.class);
        typeLabel.setText(Messages.getMessage("TransitionsPane.type"));

        transitionCombo = ComponentFactory.create(PComboBox.class);
        transitionCombo.setPrefWidth(150);
        transitionCombo.setItems(FXCollections.observableArrayList(TransitionType.values()));
        // Index 0 is selected before the listener is added, so no change event fires for it; the
        // spinner's starting disabled state is set explicitly below instead.
        transitionCombo.getSelectionModel().select(0);
        transitionCombo.setConverter(new StringConverter<TransitionType>() {
            @Override
            public String toString(TransitionType object) {
                // Lower-casing with Locale.ENGLISH keeps the message key the same under any
                // default locale, for example avoiding a dotless i under Turkish rules.
                return Messages.getMessage("TransitionTypeValues." + object.name().toLowerCase(Locale.ENGLISH));
            }

            @Override
            public TransitionType fromString(String string) {
                // Returns the constant at the selection index and ignores the typed text; the
                // items are values() in order, so index and constant line up.
                return TransitionType.values()[transitionCombo.getSelectionModel().getSelectedIndex()];
            }
        });

        typeBox.getChildren().addAll(typeLabel, transitionCombo);

        VBox durationBox = ComponentFactory.create(VBox.class);
        durationBox.setSpacing(10);
        PLabel durationLabel = ComponentFactory.create(PLabel.class);
        durationLabel.setText(Messages.getMessage("TransitionsPane.duration"));

        durationSpinner = ComponentFactory.create(PXSpinner.class);
        durationSpinner.setUnit("ms");
        // Defaults are 700 ms with a 5 ms step, and the spinner stays disabled until a type other
        // than NONE is chosen.
        durationSpinner.setIntValue(700);
        durationSpinner.setDisable(true);
        durationSpinner.setStep(5);

        durationBox.getChildren().addAll(durationLabel, durationSpinner);


        transitionCombo.valueProperty().addListener((ChangeListener) (value, oldValue, newValue) -> onTransitionChanged(value, (TransitionType) oldValue, (TransitionType) newValue));

        getChildren().addAll(typeBox, durationBox);

    }


    /**
     * @return The selected transition on this view.
     */
    public TransitionModel getTransition() {
        TransitionModel transition = null;

        // Returns null when the pane is disabled or the type is NONE, so callers cannot tell the
        // two apart; otherwise a chosen type with the spinner at 700 gives TransitionModel(type,
        // 700).
        if (!isDisabled() && !transitionCombo.getValue().equals(TransitionType.NONE)) {
            transition = new TransitionModel(transitionCombo.getValue(), durationSpinner.getValue().intValue());
        }

        return transition;
    }


    /**
     * Set transition information in the View
     *
     * @param transition Transition to be set.
     */
    public void setTransition(TransitionModel transition) {
        if (transition != null) {
            // Setting the combo fires onTransitionChanged when the type changes, which enables or
            // disables the spinner before its value is written.
            transitionCombo.setValue(transition.getType());
            durationSpinner.setIntValue(transition.getDuration());
        }
    }


    // Listeners.
    private void onTransitionChanged(ObservableValue value, TransitionType oldValue, TransitionType newValue) {
        // The spinner is enabled for any type except NONE.
        if (newValue.equals(TransitionType.NONE)) {
            durationSpinner.setDisable(true);
        } else {
            durationSpinner.setDisable(false);
        }
    }


}
