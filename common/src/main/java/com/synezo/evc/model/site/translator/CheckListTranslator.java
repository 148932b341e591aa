/*
 * Supplies the check-box variant of the check-list translator: a shared instance, the "check-list"
 * tag, and a CheckBoxList built under the given parent.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.evc.model.actions.ComponentContainer;

import org.jdom2.Element;

public class CheckListTranslator extends AbstractCheckListTranslator<CheckBoxList> {

    /**
     * Instance of translator
     */
    protected static CheckListTranslator instance = null;

    /**
     * The instance is created on the first call and reused afterward.
     */
    public static CheckListTranslator getInstance() {
        if (instance == null) {
            instance = new CheckListTranslator();
        }
        return instance;
    }

    @Override
    protected String getTagName() {
        return "check-list";
    }

    @Override
    protected CheckBoxList createWidget(Element existingElement,
                                  Object parent) {
        // The parent must be a ComponentContainer, or the cast throws ClassCastException.
        return new CheckBoxList((ComponentContainer) parent);
    }
}
