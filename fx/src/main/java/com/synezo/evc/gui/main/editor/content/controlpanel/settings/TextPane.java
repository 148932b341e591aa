package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptext.ValidatedTextBox;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.theme.ThemeType;

public class TextPane extends ValidatedTextBox<BaseTextField> {

    @Override
    protected BaseTextField createField() {
        // The factory result is cast to BaseTextField; the control is always created in the light
        // theme.
        return ControlFactory.createThemedNode(BaseTextField.class, ThemeType.LIGHT);
    }

}
