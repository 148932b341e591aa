package com.synezo.pcontrols.animatable.animatedelements;

import com.synezo.pcontrols.ControlFactory;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

/**
 * Animated element that displays a combo with an animated label. 
 */
public class AnimatedComboElement<T> extends AnimatedElementBase{

    public static final String ID = "PAnimatedElement";

    private AnimatedComboBox<T> comboBox = ControlFactory.createNode(AnimatedComboBox.class);

    private boolean focusListenerAdded = false;

    public AnimatedComboElement() {
        super();
        StackPane.setMargin(comboBox, new Insets(8, 0, 0, 0));
        // Order matters: the label is added after the combo so it is painted over it.
        getChildren().addAll(comboBox, label);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation adds a show label listener
     *
     */
    @Override
    public void setLabelText(String t) {
        super.setLabelText(t);
        // The focus listener is registered only on the first call.
        if (focusListenerAdded) {
            return;
        }
        focusListenerAdded = true;
        comboBox.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // The label shows when the combo gains focus or already has editor text.
            if(newValue || !comboBox.getEditorText().isEmpty()){
                showLabel();
                // The rise plays only when focusing an empty combo. With text present the label
                // just appears in place.
                if(newValue && comboBox.getEditorText().isEmpty() ){
                 transition.play();
                }
                // Emptied so the next showLabel starts again from exactly two elements.
                path.getElements().clear();
            }
        });
    }
    
    /**
     * Adds items to the combo
     * @param items Items to add
     */
    public void addItems(T... items) {
        comboBox.getItems().addAll(items);
    }
    
    /**
     * Sets the selected value
     * @param value Value to be selected
     */
    public void setValue(T value) {
        comboBox.setValue(value);
    }
    
    /**
     * Gets the selected value
     * @return T
     */
    public T getValue() {
      return comboBox.getValue();
    }
    
}
