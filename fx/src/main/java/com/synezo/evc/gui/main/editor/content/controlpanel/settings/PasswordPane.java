/*
 * Validated text box whose input field is a password field created through ComponentFactory in the
 * light theme. setPromptText2 sets the prompt text directly on that inner field.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ptext.ptext.ValidatedTextBox;
import com.synezo.pcontrols.ptext.ptextpassword.PXTextPassword;
import com.synezo.pcontrols.theme.ThemeType;

public class PasswordPane extends ValidatedTextBox<PXTextPassword> {


    @Override
    protected PXTextPassword createField() {
        return ComponentFactory.create(PXTextPassword.class, ThemeType.LIGHT);
    }

    public void setPromptText2(String promptText) {
        getField().setPromptText(promptText);
    }

}
