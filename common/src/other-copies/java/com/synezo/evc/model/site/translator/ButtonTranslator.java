/*
 * Converts buttons to and from button elements that hold an id, the XML-escaped label text and the
 * look-and-feel. Loading builds the button under its parent item group, restores its text and id,
 * registers it with the project, and then loads its look-and-feel from the style child.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom.Element;

/**
 * Translates the Button object into an element of the site.xml configuration file.
 * 
 */
public class ButtonTranslator implements IElementTranslator<Button> {

    /**
     * Shared instance, null until getInstance first runs.
     */
    protected static ButtonTranslator et = null;

    /**
     * Returns the shared translator instance, creating it on first use.
     * 
     * @return The instance of ButtonTranslator
     */
    public static ButtonTranslator getInstance() {
        if (et == null) {
            et = new ButtonTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(Button element, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element textBoxElem = new Element("button");
        textBoxElem.setAttribute("id", element.getUuid());
        // saving Content
        Element contentTextBox = new Element("text");
        // The label is escaped here and unescaped in loadObject, so text with XML special
        // characters comes back unchanged.
        contentTextBox.setText(XMLUtils.escapeXml(element.getText()));
        textBoxElem.addContent(contentTextBox);

        textBoxElem.addContent(LookNFeelTranslator.getInstance().getElementObject(
                element.getLookNFeel(), utils));
        return textBoxElem;
    }

    @Override
    public Button loadObject(Element elem, Object parentObject, TranslatorsUtilities utils) {
        Button button = new Button((AbstractItemGroup) parentObject);
        button.setText(XMLUtils.unescapeXml(elem.getChildText("text")));
        button.setUuid(elem.getAttributeValue("id"));
        // Registration uses the uuid just set from the id attribute, so setUuid must come before
        // it; the button is registered before its look-and-feel is loaded.
        utils.addElementToCurrentProject(button.getUuid(), button);
        button.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(elem.getChild("style"),
                button, utils));

        return button;
    }

    @Override
    public List<Button> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }
}
