/*
 * Translates radio button widgets under the tag "radiobutton", with all reading and writing
 * inherited from the checkable translator.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RadioButton;

import org.jdom2.Element;

public class RadioButtonTranslator extends CheckableWidgetTranslator<RadioButton> {
    protected static RadioButtonTranslator instance = null;

    /**
     * Creates the shared instance on first call and returns that instance after.
     */
    public static RadioButtonTranslator getInstance() {
        if (instance == null) {
            instance = new RadioButtonTranslator();
        }

        return instance;
    }

    @Override
    protected String getTagName() {
        return "radiobutton";
    }

    @Override
    protected RadioButton createWidget(Element element, Object parent) {
        // The parent must be a ComponentContainer, or the cast throws.
        return new RadioButton((ComponentContainer) parent);
    }
}
