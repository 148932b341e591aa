/*
 * Password element with a checkbox at the right edge that switches masking. The checkbox state is
 * written into the skin's masked flag, and the text is re-set so the field redraws. The element
 * builds its input through the createPasswordField override, which the cast in the listener
 * depends on.
 */
package com.synezo.pcontrols.animatable.animatedelements;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.ptext.ptextpassword.PXTextPassword;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

/**
 * Animated element that displays a password field with an animated label and a reveal password checkbox. 
 */
public class VisiblePasswordElement extends AnimatedPasswordElement {

    private final String eyeStyleClass = "eye";
    private final String inputStyleClass = "ShowPasswordInput";

    private TypedCheckBox eyeIcon;

    public VisiblePasswordElement() {
        super();

        // Tags the element with the shared ID style class.
        getStyleClass().add(ID);
        passwordField.getStyleClass().add(inputStyleClass);

        eyeIcon = ControlFactory.createNode(TypedCheckBox.class);
        eyeIcon.getStyleClass().add(eyeStyleClass);
        StackPane.setAlignment(eyeIcon, Pos.CENTER_RIGHT);
        StackPane.setMargin(eyeIcon, new Insets(10, 10, 0, 0));

        // Selected means masked, matching the skin's default of true.
        eyeIcon.setSelected(true);
        eyeIcon.selectedProperty().addListener((observable, oldValue, newValue) -> {
            ((MaskedPasswordField) passwordField).getMaskedSkin().maskedProperty().set(newValue);
            // Re-sets the same text after the flag changes, so the display is rebuilt through
            // maskText with the new setting.
            passwordField.setText(passwordField.getText());
        });

        getChildren().add(eyeIcon);
    }

    @Override
    protected MaskedPasswordField createPasswordField() {
        return ControlFactory.createNode(MaskedPasswordField.class);
    }

    public PXTextPassword getInputField() {
        return this.passwordField;
    }
}
