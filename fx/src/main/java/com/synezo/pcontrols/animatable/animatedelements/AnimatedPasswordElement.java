/*
 * Password input with a floating label. While the field is empty and unfocused, the label is
 * hidden and its text is shown as the prompt. Focusing the field, or holding text when focus
 * changes, reveals the label, and the slide animation plays only when the field is focused and
 * empty. setText applies the same visibility rule without a focus change. Subclasses change the
 * input by overriding createPasswordField.
 */
package com.synezo.pcontrols.animatable.animatedelements;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptextpassword.PXTextPassword;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

/**
 * Animated element that displays a password field with an animated label. 
 */
public class AnimatedPasswordElement extends AnimatedElementBase {

    public static final String ID = "PAnimatedElement";

    /**
     * Protected so a subclass can reach the instance returned by its own createPasswordField.
     */
    protected PXTextPassword passwordField;

    private ChangeListener<Boolean> focusListener;

    public AnimatedPasswordElement() {
        super();
        // The factory hook runs inside the constructor, before any subclass field initialisers, so
        // overrides must not read subclass fields.
        this.passwordField = createPasswordField();
        StackPane.setMargin(passwordField, new Insets(8, 0, 0, 0));
        // The label is added last, so the StackPane draws it over the field.
        getChildren().addAll(passwordField, label);
    }
    
    protected PXTextPassword createPasswordField() {
        return ControlFactory.createNode(PXTextPassword.class);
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
        // The label stays hidden until focus; meanwhile the prompt carries its text.
        label.setVisible(false);
        passwordField.setPromptText(t);
        // Same show and hide rules as the text element. Each call replaces the previous listener.
        if (focusListener != null) {
            passwordField.focusedProperty().removeListener(focusListener);
        }
        focusListener = (observable, oldValue, newValue) -> {
            // Traced cases: focus gained while empty shows the label, plays the slide and clears
            // the prompt. Focus lost with text shows the label without animating. Focus lost while
            // empty hides the label and restores the prompt t.
            if(newValue || !passwordField.getText().isEmpty()){
                
                showLabel();
                if(newValue && passwordField.getText().isEmpty() ){
                 transition.play();
                }
                // Emptying the path keeps the next showLabel from appending to the previous move.
                path.getElements().clear();
                passwordField.setPromptText("");
            }else if(!newValue && passwordField.getText().isEmpty()){
                label.setVisible(false);
                passwordField.setPromptText(t);
            }
        };
        passwordField.focusedProperty().addListener(focusListener);
    }
    
    public String getText() {
       return passwordField.getText();
    }
    
    /**
     * The label is synced here without focus, so text set in code shows the label at once and an
     * empty value brings back the prompt.
     */
    public void setText(String text) {
       passwordField.setText(text);
       if(passwordField.getText().isEmpty()){
           label.setVisible(false);
           passwordField.setPromptText(label.getText());
       }else{
           label.setVisible(true);
       }
    }
    
    public PXTextPassword getPasswordField() {
        return this.passwordField;
    }
}
