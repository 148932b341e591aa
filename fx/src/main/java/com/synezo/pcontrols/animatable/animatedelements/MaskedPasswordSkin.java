/*
 * Text field skin whose masking can be switched off through a boolean property. While masking is
 * on and the control is a PasswordField, every character is drawn as one mask character; otherwise
 * the text is drawn unchanged.
 */
package com.synezo.pcontrols.animatable.animatedelements;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.skin.TextFieldSkin;

/**
 * Skin used in the Masked Pasword Field with a reveal password button. 
 */
public class MaskedPasswordSkin extends TextFieldSkin {

    /**
     * Repeated once for each character of the text while masked.
     */
    private static final char MASK_CHAR = 0x25CF;
    
    private SimpleBooleanProperty masked;

    public MaskedPasswordSkin(TextField field) {
        super(field);
    }

    
    /**
     * Lazily created with true, so text is hidden until someone sets it false.
     */
    public SimpleBooleanProperty maskedProperty() {
        if(masked == null) {
            masked = new SimpleBooleanProperty(true);
        }
        return masked;
    }

    
    @Override
    protected String maskText(String txt) {
        TextField textFieldClass = getSkinnable();
        // Both conditions are needed: a plain TextField or masked set to false shows the raw text.
        // Masked "abc" becomes three mask characters.
        if (textFieldClass instanceof PasswordField && maskedProperty().get()) {
            int n = txt.length();
            StringBuilder passwordBuilder = new StringBuilder(n);
            for (int i = 0; i < n; i++) {
                passwordBuilder.append(MASK_CHAR);
            }
            txt = passwordBuilder.toString();
        } 
        return txt;
    }
    
}
