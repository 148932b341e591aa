/*
 * Converts button models to and from JDOM "button" elements. toElement writes the field-binding
 * attributes, id, escaped text, style, rich-text ranges and, when line properties exist, position
 * info. fromElement reverses this: it registers the button in the project state, reads its style,
 * and chooses between a plain-text path and a rich-text path by project version. It then binds the
 * button to a business-object field when the element names one. getElementObject and loadObject
 * write and read the classic Button through TranslatorsUtilities, covering only id, text and
 * look&feel. getInstance lazily creates the static instance and reuses it afterwards.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectDefaults;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.site.translator.general.ObjectFieldAttributeWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class ButtonTranslator implements ComponentRefTranslator<ButtonModel>, ObjectFieldAttributeWriter {

    protected static ButtonTranslator instance = null;

    /**
     * Creates the translator on the first call and returns that same object on every later call.
     */
    public static ButtonTranslator getInstance() {
        if (instance == null) {
            instance = new ButtonTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(ButtonModel button, List<Exception> exceptions, ProjectState state)
            throws SiteXmlSchemaException {
        Element buttonElement = new Element("button");
        writeObjectFieldAttributes(button, buttonElement, exceptions, state);
        DocumentWriter.writeId(button, buttonElement, exceptions, state);
        // The text is escaped here, and both read paths in fromElement pass it through unescapeXml
        // before use.
        DocumentWriter.addTextElement("text", buttonElement, () -> XMLUtils.escapeXml(button.getText()), "", exceptions);

        Element styleElement = LookAndFeelStyleTranslator.getInstance()
                .toElement(button.getStyle(), exceptions, state);
        buttonElement.addContent(styleElement);
        Element richTextElement = TextRangeTranslator.getInstance().toRichTextElement(button, exceptions, state);
        buttonElement.addContent(richTextElement);
        // Position info is written only when line properties exist, but fromElement always calls
        // LineInfoTranslator.fromElementList, whether or not the element has any.
        if (button.getProperties2() != null) {
            Element lineInfoGroup = LineInfoTranslator.getInstance()
                    .toPositionInfo(button, exceptions, state);
            buttonElement.addContent(lineInfoGroup);
        }
        return buttonElement;
    }

    @Override
    public ButtonModel fromElement(Element buttonElement, Object container, ProjectState state) {
        // The container must be a ComponentContainer, or this cast throws ClassCastException.
        final ButtonModel button = new ButtonModel((ComponentContainer) container);
        // getChildText returns null for an absent child, and these four values decide whether the
        // field binding further down is attempted at all.
        final String objectName = buttonElement.getChildText("object");
        final String objectID = buttonElement.getChildText("objectID");
        final String fieldName = buttonElement.getChildText("field");
        final String fieldID = buttonElement.getChildText("fieldID");
        button.setUuid(buttonElement.getAttributeValue("id"));
        // The button is put into the state under its id before its style, text or ranges are read.
        state.putElement(button.getUuid(), button);

        button.setStyle(LookAndFeelStyleTranslator.getInstance()
                .fromElement(buttonElement.getChild("style"), button, state));

        // projects up to 6.6.0 keep the text as plain text and the auto-fit flag as an attribute
        if (state.getSettings().compareTo(new ProjectVersion(6, 6, 0)) <= 0) {
            // Old projects hold plain text, so newlines are normalized here, and resetRanges below
            // rebuilds the ranges from this text instead of reading a range list.
            button.setText(TextRangeTranslator.normalizeNewlines(XMLUtils.unescapeXml(buttonElement.getChildText("text"))));

            // When the attribute is absent, the auto-fit value already loaded with the style stays
            // as it is.
            if (buttonElement.getAttributeValue("auto-fit") != null) {
                button.getStyle().getDimensionStyle().setAutoFit(Boolean.parseBoolean(buttonElement.getAttributeValue("auto-fit")));
            }

            // An auto-fitting button is locked in both sizes, so the auto-fit flag read above is
            // carried into the lock type.
            if (button.getStyle().getDimensionStyle().isAutoFit()) {
                button.setLockType(LockType.BOTHSIZES);
            }

            // Max lines is set to 0 for every button read from these old projects.
            button.getStyle().getTextStyle().setMaxLines(0);

            button.resetRanges();
        } else {
            // parseBoolean returns false for a missing attribute, so an element without singleLine
            // from a project older than SINGLE_LINE_VERSION enters this branch; only
            // singleLine="true" keeps it out.
            if (state.getSettings().compareTo(EVCProjectModel.SINGLE_LINE_VERSION) < 0 && !Boolean.parseBoolean(buttonElement.getAttributeValue("singleLine"))) {
                // With API auto-fit on, the minimum size is cached and line height set to 1.0
                // before auto-fit is switched off below.
                if (button.getApiAutoFit()) {
                    button.setCachedSize(button.getStyle().getDimensionStyle().getMinSize());
                    button.getStyle().getDimensionStyle().setLineHeight(1.0);
                }

                button.setAutoSized(true);
                button.getStyle().getDimensionStyle().setAutoFit(false);
            }

            // The range list is rebuilt against the unescaped text, so the offsets refer to the
            // text as the user sees it.
            final List ranges = TextRangeTranslator.getInstance().fromElementWithText(buttonElement.getChild("rich-text-range-list"), button, state, XMLUtils.unescapeXml(buttonElement.getChildText("text")));

            // An empty result leaves the button's own ranges untouched.
            if (!ranges.isEmpty()) {
                button.setRanges(ranges);
            }
        }

        // Binding is tried only when a field name and a non-empty object name are both present;
        // with either missing, the field is never set.
        if (fieldName != null && objectName != null
                && objectName.length() > 0) {
            BusinessObject businessObject = null;
            // An objectID takes priority, and the name is used only when no id was stored.
            if (objectID != null) {
                businessObject = state.getModel().getBusiness_objects_manager().getBusinessObjectFromId(objectID);
            } else if (objectName != null) {
                businessObject = state.getModel().getBusinessObjectManager().getByName(objectName);
            }

            // In a ProjectDefaults state, an object found by objectID replaces the lookup above;
            // when none is found, the earlier result stays.
            if (state instanceof ProjectDefaults) {
                BusinessObject newObject = ((ProjectDefaults) state).findByUuid(objectID);
                if (newObject != null) {
                    businessObject = newObject;
                }
            }

            ObjectAttribute attribute = null;
            // fieldID wins over fieldName, in the same way objectID wins over the object name.
            if (businessObject != null && fieldID != null) {
                attribute = businessObject.getFieldByUuid(fieldID);
            } else if (businessObject != null && fieldName != null) {
                attribute = businessObject.getFieldByName(fieldName);
            }

            // compatible starts true, so when no attribute was found, setField is still called and
            // receives null.
            boolean compatible = true;
            if (attribute != null) {
                compatible = DataMasterUtils.areTypesCompatible(
                        attribute.getType(), button.getAttributeType());
            }

            // When the attribute's type does not match the button's attribute type, the button is
            // left with no field.
            if (compatible) {
                button.setField(attribute);
            }
        }
        button.setProperties(LineInfoTranslator.getInstance().fromElementList(buttonElement, button, state));
        return button;
    }

    @Override
    public List<ButtonModel> fromElementList(Element models, Object container, ProjectState state) {
        // Returns null for any input.
        return null;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       IItemTranslator writes and reads a classic button through these. */

    public Element getElementObject(Button element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // Only the id, escaped text and look&feel are written, with no field binding, ranges or
        // position info.
        Element textBoxElem = new Element("button");
        textBoxElem.setAttribute("id", element.getUuid());
        Element contentTextBox = new Element("text");
        // Escaped here and unescaped by loadObject.
        contentTextBox.setText(XMLUtils.escapeXml(element.getText()));
        textBoxElem.addContent(contentTextBox);
        textBoxElem.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return textBoxElem;
    }

    public Button loadObject(Element elem, Object parentObject, TranslatorsUtilities utils) {
        // parentObject must be an AbstractItemGroup, or the cast throws.
        Button button = new Button((AbstractItemGroup) parentObject);
        button.setText(XMLUtils.unescapeXml(elem.getChildText("text")));
        button.setUuid(elem.getAttributeValue("id"));
        // Registered under its id before its look&feel is loaded.
        utils.addElementToCurrentProject(button.getUuid(), button);
        // The look&feel is read from the "style" child, the same child name that fromElement uses.
        button.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(elem.getChild("style"), button, utils));
        return button;
    }
}
