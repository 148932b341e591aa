/*
 * Builds a RadioButtonDataView in its item group, applying the optional "writable" and "selected"
 * attributes, then loads its style and registers it under its id.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

/**
 *
 * Cargador de objetos Radio.
 */
public class RadioButtonDataViewLoader {

    /**
     * Carga el objeto a través de su elemento
     *
     *
     * @param me
     * @param parentObject
     * @param utils
     * @return RadioButtonDataView
     */
    public static RadioButtonDataView loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        RadioButtonDataView radio = new RadioButtonDataView((AbstractItemGroup) parentObject);
        radio.setUuid(me.getAttributeValue("id"));
        // Editability changes only when "writable" is present, and then only "true", ignoring
        // case, makes the view editable.
        if (me.getAttributeValue("writable") != null) {
            radio.setEditable(Boolean.parseBoolean(me.getAttributeValue("writable")));
        }
        // The selected value is stored unchanged as the default value string.
        if (me.getAttributeValue("selected") != null) {
            radio.setDefaultValue(me.getAttributeValue("selected"));
        }
        radio.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), radio, utils));
        utils.addElementToCurrentProject(me.getAttributeValue("id"), radio);

        return radio;
    }
}
