/*
 * Translates checkbox widgets under the tag "checkbox", with all reading and writing inherited
 * from the checkable translator.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.ComponentContainer;

import org.jdom2.Element;

public class CheckboxTranslator extends CheckableWidgetTranslator<CheckBox2> {
    protected static CheckboxTranslator instance = null;

    /**
     * Creates the shared instance on first call and returns that instance after.
     */
    public static CheckboxTranslator getInstance() {
        if (instance == null) {
            instance = new CheckboxTranslator();
        }

        return instance;
    }

    @Override
    protected String getTagName() {
        return "checkbox";
    }

    @Override
    protected CheckBox2 createWidget(Element element, Object parent) {
        // The parent must be a ComponentContainer, or the cast throws.
        return new CheckBox2((ComponentContainer) parent);
    }
}
