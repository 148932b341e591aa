/*
 * Supplies the radio-button variant of the check-list translator: a shared instance, the
 * "radio-list" tag, and a RadioButtonList built under the given parent.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.evc.model.actions.ComponentContainer;

import org.jdom2.Element;

/**
 * Used to translate Radio buttons widgets
 */
public class RadioListTranslator extends AbstractCheckListTranslator<RadioButtonList> {

    /**
     * Instance of translator
     */
    protected static RadioListTranslator instance = null;

    /**
     * The instance is created on the first call and reused afterward.
     */
    public static RadioListTranslator getInstance() {
        if (instance == null) {
            instance = new RadioListTranslator();
        }
        return instance;
    }


    @Override
    protected String getTagName() {
        return "radio-list";
    }

    @Override
    protected RadioButtonList createWidget(Element existingElement,
                                     Object parent) {
        // The parent must be a ComponentContainer, or the cast throws ClassCastException.
        return new RadioButtonList((ComponentContainer) parent);
    }
}
