/*
 * Translates an InputText widget on top of BaseWidgetTranslator's shared layout under the
 * "input-text" tag, adding its text type and a placeholder with its color. The placeholder color
 * has two written forms. The plain form is a "color" attribute on the placeholder element. The
 * override form, used when the color property has a style override, is a nested "color" element
 * that can carry a library reference and an override flag. Reading tells the forms apart by
 * checking for the attribute first, and a TEXTAREA type also turns off single-line text on the
 * widget's style.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.general.LibraryAttributeWriter;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.Element;

public class InputTextTranslator extends BaseWidgetTranslator<InputText> implements LibraryAttributeWriter {

    protected static InputTextTranslator instance;

    static {
        instance = null;
    }

    public static InputTextTranslator getInstance() {
        if (instance == null) {
            instance = new InputTextTranslator();
        }
        return instance;
    }

    @Override
    protected String getTagName() {
        return "input-text";
    }

    @Override
    protected InputText createWidget(Element documentNode, Object helper) {
        return new InputText((ComponentContainer) helper);
    }

    @Override
    public Element toElement(final InputText inputText, final List<Exception> exceptions, final ProjectState content)
            throws SiteXmlSchemaException {
        final Element element = super.toElement(inputText, exceptions, content);

        DocumentWriter.writeId(inputText, element, exceptions, content);

        DocumentWriter.addTextElement(
                "type", element, () -> inputText.getTextType().getId(), InputTextType.TEXT.getId(), exceptions);
        // The placeholder is XML-escaped and then trimmed; fromElement unescapes and trims it
        // again, so leading and trailing spaces are not kept.
        Element placeHolder = DocumentWriter.addTextElement(
                "placeholder", element, () -> XMLUtils.escapeXml(inputText.getPlaceholder()).trim(), "", exceptions);

        // Override form: a nested element holding the color text, then optional ref and library
        // attributes, then an override child.
        if (hasStyleOverride(inputText.placeholderColorProperty())) {
            Element colorElem = DocumentWriter.addTextElement(
                    "color",
                    placeHolder,
                    () -> {
                        return inputText.getPlaceholderColor().toString();
                    },
                    new EVCColor().toString(),
                    exceptions);
            try {
                Property<EVCColor> color = inputText.placeholderColorProperty();
                try {
                    // Only a referenced color gets the "ref" attribute and library attributes; on
                    // reading, such a property is passed to ProjectState.putStyle.
                    if (color.isReference()) {
                        colorElem.setAttribute("ref", inputText.placeholderColorProperty().getReference());
                        writeLibraryAttributes(colorElem, color);
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }

                // The override child is written only when the override is set, so on reading its
                // absence leaves the property's override setting as it was.
                if (color.isOverridden()) {
                    DocumentWriter.addTextElement(
                            "override",
                            colorElem,
                            () -> {
                                return "true";
                            },
                            "false",
                            exceptions);
                }
            } catch (Exception e) {
                // A failure in the override branch is added to the exceptions list instead of
                // ending the write.
                exceptions.add(e);
                DocumentWriter.addTextElement(
                        "color",
                        null,
                        () -> {
                            return inputText.getPlaceholderColor().toString();
                        },
                        new EVCColor().toString(),
                        exceptions);
            }
        } else {
            // Plain form: the color goes straight onto the placeholder element as an attribute.
            DocumentWriter.setAttribute(
                    "color", placeHolder, () -> inputText.getPlaceholderColor().toString(), new EVCColor().toString(), exceptions);
        }
        return element;
    }

    @Override
    public InputText fromElement(final Element element, final Object helper, final ProjectState content) throws SiteXmlSchemaException {
        InputText inputText = super.fromElement(element, helper, content);

        String type = element.getChildText("type");

        try {
            inputText.setTextType(InputTextType.getFromId(type));

            Element placeHolder = element.getChild("placeholder");
            // With no placeholder element, the widget keeps the placeholder and color it was
            // created with.
            if (placeHolder != null) {
                inputText.setPlaceholder(XMLUtils.unescapeXml(placeHolder.getText()).trim());

                String color = placeHolder.getAttributeValue("color");
                // An attribute means the plain form; otherwise the nested element of the override
                // form is read.
                if (color != null) {
                    inputText.setPlaceholderColor(EVCColor.fromRgbaString(color));
                } else {
                    Element colorElem = placeHolder.getChild("color");
                    inputText.setPlaceholderColor(EVCColor.fromRgbaString(colorElem.getText()));
                    if (colorElem.getAttribute("ref") != null) {
                        inputText.placeholderColorProperty().setReference(colorElem.getAttributeValue("ref"));
                        // A referenced color is handed to ProjectState.putStyle together with the
                        // widget that owns it.
                        content.putStyle(inputText.placeholderColorProperty(), inputText);
                    }

                    if (colorElem.getAttribute("library") != null) {
                        inputText.placeholderColorProperty().setLibraryName(colorElem.getAttributeValue("library"));
                    }

                    if (colorElem.getAttributeValue("libraryID") != null) {
                        // libraryID is unescaped on reading.
                        inputText.placeholderColorProperty().setLibraryId(XMLUtils.unescapeXml(colorElem.getAttributeValue("libraryID")));
                    }

                    if (colorElem.getChild("override") != null) {
                        inputText.placeholderColorProperty().setOverride(
                                Boolean.valueOf(colorElem.getChildText("override")).booleanValue());
                    }
                }
            }

            // This runs after the type is set, so a textarea ends up multi-line whatever the base
            // reading put in its text style.
            if (inputText.getTextType().equals(InputTextType.TEXTAREA)) {
                inputText.getStyle().getTextStyle().setSingleLine(false);
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        return inputText;
    }

    // Returns the given exception unchanged so it can be rethrown.
    private static <T extends Exception> T wrapException(T e) {
        return e;
    }

}
