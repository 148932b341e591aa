package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ptext.ptext.AbstractTextPane;
import com.synezo.pcontrols.ptext.ptext.NumericTextFieldControl;
import com.synezo.pcontrols.theme.ThemeType;

/**
 * Text pane whose control is a numeric text field in the light theme.
 */
public class LightTextPane extends AbstractTextPane<NumericTextFieldControl> {

    @Override
    protected NumericTextFieldControl createControl() {
        return ComponentFactory.create(NumericTextFieldControl.class, ThemeType.LIGHT);
    }

}
