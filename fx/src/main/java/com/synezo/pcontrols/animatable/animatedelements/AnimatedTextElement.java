/*
 * Text input with a floating label. An empty, unfocused field shows the label text as its prompt
 * and keeps the label hidden. Gaining focus, or holding text on a focus change, reveals the label,
 * and the upward slide plays only on focus with an empty field. setText keeps the same rule when
 * the value changes in code.
 */
package com.synezo.pcontrols.animatable.animatedelements;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

/**
 * Animated element that displays a text field with an animated label. 
 */
public class AnimatedTextElement extends AnimatedElementBase {

    public static final String ID = "PAnimatedElement";

    /**
     * Created once per element and returned as is by getTextField, so callers style and listen to
     * this same instance.
     */
    private BaseTextField textField = ControlFactory.createNode(BaseTextField.class);

    private ChangeListener<Boolean> focusListener;

    public AnimatedTextElement() {
        super();
        StackPane.setMargin(textField, new Insets(8, 0, 0, 0));
        // Added after the field, so the label is drawn on top.
        getChildren().addAll(textField, label);
    }

    public BaseTextField getTextField() {
        return this.textField;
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
        // Start state for an empty field: hidden label, with the label text as the prompt.
        label.setVisible(false);
        textField.setPromptText(t);
        // Each call replaces the listener with one that keeps the text t from this call.
        if (focusListener != null) {
            textField.focusedProperty().removeListener(focusListener);
        }
        focusListener = (observable, oldValue, newValue) -> {
            // Focus in on an empty field plays the slide. Focus change with text shows the label
            // still. Focus out on an empty field hides it and brings back the prompt.
            if(newValue || !textField.getText().isEmpty()){
                
                showLabel();
                if(newValue && textField.getText().isEmpty() ){
                 transition.play();
                }
                // The path is emptied after use, so each reveal builds exactly one MoveTo and one
                // VLineTo.
                path.getElements().clear();
                textField.setPromptText("");
            }else if(!newValue && textField.getText().isEmpty()){
                label.setVisible(false);
                textField.setPromptText(t);
            }
        };
        textField.focusedProperty().addListener(focusListener);
    }
    
    public String getText() {
       return textField.getText();
    }
    
    /**
     * The label is shown as soon as there is text, even while unfocused; clearing the text hides
     * it and restores the prompt.
     */
    public void setText(String text) {
       textField.setText(text);
       if(textField.getText().isEmpty()){
           label.setVisible(false);
           textField.setPromptText(label.getText());
       }else{
           label.setVisible(true);
       }
    }
}
