package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptext.ptext.AbstractTextPane;
import com.synezo.pcontrols.ptext.ptext.PTextField;
import com.synezo.pcontrols.theme.ThemeType;

public class TextPane extends AbstractTextPane<PTextField> {

    @Override
    protected PTextField createControl() {
        // The factory result is cast to PTextField; the control is always created in the light
        // theme.
        return (PTextField) ControlFactory.create(PTextField.class, ThemeType.LIGHT);
    }

}
