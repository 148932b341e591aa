/*
 * Turns one XML element into a RadioButton attached to a given window, and records it in the
 * ProjectState under the element's id. The translator is reached through a lazily created shared
 * instance. It holds no per-call state, so one instance serves every load.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.LookAndFeelStyleTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import org.jdom2.Element;

public class ActionTranslator {

    protected static ActionTranslator instance = null;

    public static ActionTranslator getInstance() {
        if(instance == null) {
            instance = new ActionTranslator();
        }
        return instance;
    }

    /**
     * The window argument must be a ComponentContainer, or the cast throws ClassCastException
     * before anything is read.
     */
    public RadioButton loadAction(Element domElement, Object window, ProjectState projectState) throws SiteXmlSchemaException {
        RadioButton radio = new RadioButton((ComponentContainer) window);
        radio.setUuid(domElement.getAttributeValue("id"));
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // misspelled writable attribute leaves the button not editable.
        radio.setEditable(Boolean.parseBoolean(domElement.getAttributeValue("writable")));
        radio.setValue((Object) domElement.getChildText("selected"));
        radio.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(domElement.getChild("style"),radio,projectState));

        // Registered under the raw id attribute, the same string just given to setUuid, so later
        // lookups by that id find this button.
        projectState.putElement(domElement.getAttributeValue("id"),radio);

        return radio;
    }
}
