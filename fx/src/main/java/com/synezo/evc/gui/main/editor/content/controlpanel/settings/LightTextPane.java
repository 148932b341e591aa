/*
 * Validated text box whose input field is an IntegerTextField, created through ComponentFactory
 * and always in the light theme.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ptext.ptext.ValidatedTextBox;
import com.synezo.pcontrols.ptext.ptext.IntegerTextField;
import com.synezo.pcontrols.theme.ThemeType;

public class LightTextPane extends ValidatedTextBox<IntegerTextField> {

    @Override
    protected IntegerTextField createField() {
        return ComponentFactory.create(IntegerTextField.class, ThemeType.LIGHT);
    }

}
