/*
 * Converts a RadioButtonDataView to and from a "radioGrid" element with its id, a "writable" flag,
 * a "selected" child holding the default value and a nested style element. loadObject expects an
 * AbstractItemGroup as the parent object. It restores the same fields and registers the new view
 * in the current project under its id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.List;

import org.jdom2.Element;

public class RadioButtonDataViewTranslator implements IElementTranslator<RadioButtonDataView> {

    /**
     * Shared instance, created on the first getInstance call; the public constructor still allows
     * other instances.
     */
    protected static RadioButtonDataViewTranslator et = null;

    public static RadioButtonDataViewTranslator getInstance() {
        if (et == null){
            et = new RadioButtonDataViewTranslator();
        }
        return et;
    }

    public RadioButtonDataViewTranslator() {
    }

    public Element getElementObject(RadioButtonDataView element, TranslatorsUtilities utils) throws MalformedSiteXml {

        Element radioElem = new Element("radioGrid");
        radioElem.setAttribute("id", element.getUuid());
        // Written as "true" or "false". On load, Boolean.parseBoolean turns a missing attribute,
        // or any text other than "true" in any letter case, into false.
        radioElem.setAttribute("writable", Boolean.toString(element.isEditable()));

        Element selectedElement = new Element("selected");
        selectedElement.setText(element.getDefaultValue());
        radioElem.addContent(selectedElement);
        radioElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));

        return radioElem;
    }

    public RadioButtonDataView loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        RadioButtonDataView radio = new RadioButtonDataView((AbstractItemGroup) parentObject);
        radio.setUuid(me.getAttributeValue("id"));
        radio.setEditable(Boolean.parseBoolean(me.getAttributeValue("writable")));
        // getChildText returns null when there is no "selected" child, so the default value is
        // then set to null.
        radio.setDefaultValue(me.getChildText("selected"));
        // The style is read with the new radio view passed as its owning object, after id and
        // value are set.
        radio.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), radio, utils));
        utils.addElementToCurrentProject(me.getAttributeValue("id"), radio);

        return radio;
    }

    public List<RadioButtonDataView> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
