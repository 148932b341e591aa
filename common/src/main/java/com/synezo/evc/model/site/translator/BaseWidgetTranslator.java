/*
 * Converts input widgets to and from XML elements, with subclasses supplying the tag name and the
 * widget instance. fromElement builds the widget, then reads the writable flag, field binding, id,
 * style, default value and line properties, and registers the widget in the project state under
 * its id. toElement writes the id, style, binding, default value, writable flag and, when
 * properties exist, position info. The protected helpers write and read images, style values that
 * may be library references or overrides, and the business object field binding, which is kept
 * only when the field's type fits the widget.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.UsageCounter;
import com.synezo.evc.model.site.translator.general.LibraryAttributeWriter;
import com.synezo.evc.model.site.translator.general.ObjectFieldAttributeWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.jdom2.Element;

/**
 * Translator super class for input widgets
 *
 */
public abstract class BaseWidgetTranslator<T extends AbstractInput> implements ComponentRefTranslator<T>, ObjectFieldAttributeWriter<T>, LibraryAttributeWriter {

    protected abstract String getTagName();

    protected abstract T createWidget(Element element, Object parent);

    @Override
    public T fromElement(Element element, Object parent, ProjectState state) throws SiteXmlSchemaException {
        T returned = createWidget(element, parent);
        // A missing writable attribute parses as false, so such widgets load as not editable.
        returned.setEditable(Boolean.parseBoolean(element.getAttributeValue("writable")));
        // The binding is read before the id and style are set; it uses only the objectID and
        // fieldID children and the state.
        readObjectReference(element, returned, state);
        returned.setId(element.getAttributeValue("id"));
        returned.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(element.getChild("style"), returned, state));

        readDefaultValues(element, returned, state);
        returned.setProperties(LineInfoTranslator.getInstance().fromElementList(element, returned, state));
        // Registration comes last, once the widget is fully filled.
        state.putElement(element.getAttributeValue("id"), returned);
        return returned;
    }

    @Override
    public List<T> fromElementList(Element element, Object parent, ProjectState state) {
        // Always null; widgets of this kind are built one element at a time through fromElement.
        return null;
    }


    @Override
    public Element toElement(T element, List<Exception> returned, ProjectState state) throws SiteXmlSchemaException {
        Element root = new Element(getTagName());
        DocumentWriter.writeId(element, root, returned, state);
        root.addContent(LookAndFeelStyleTranslator.getInstance().toElement(element.getStyle(), returned, state));
        writeObjectReference(element, root, returned, state);
        writeDefaultValues(element, root, returned, state);
        DocumentWriter.setAttribute("writable", root, () -> String.valueOf(element.isEditable2()), "false", returned);

        // Position info is written only when properties exist; fromElement reads it back through
        // fromElementList on the same element.
        if (element.getProperties2() != null) {
            root.addContent(LineInfoTranslator.getInstance().toPositionInfo(element, returned, state));
        }

        return root;
    }

    /**
     * The field binding; readObjectReference reads it back.
     */
    protected void writeObjectReference(T element, Element root, List<Exception> returned, ProjectState state) {
        writeObjectFieldAttributes(element, root, returned, state);
    }

    /**
     * The value object must be a String, or the cast throws. It is escaped here and unescaped by
     * readDefaultValues.
     */
    protected void writeDefaultValues(T element, Element root, List<Exception> returned, ProjectState state) {
        DocumentWriter.addTextElement("defaultValue", root, () -> XMLUtils.escapeXml((String) element.getValueObject()), "", returned);
    }

    protected void readDefaultValues(Element el, T result, ProjectState state) {
        List<String> defaultValues = new ArrayList<>();

        // Each defaultValue child is unescaped, but only the first is applied; with none, the
        // widget keeps the value createWidget gave it.
        for (Element defaultValueElement : el.getChildren("defaultValue")) {
            defaultValues.add(XMLUtils.unescapeXml(defaultValueElement.getText()));
        }

        if (!defaultValues.isEmpty()) {
            result.setValue(defaultValues.get(0));
        }
    }

    /**
     * Builds an element with the given name holding image-name and original-name children, plus
     * position bounds for svg images that have them.
     */
    protected Element createImageElement(String name, ImageFile image, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        Element returned = new Element(name);
        returned.addContent(EvcImageTranslator2.getInstance().toXmlNamed(image, "image-name", errors, state));
        DocumentWriter.addTextElement("original-name", returned, () -> image.getName(), "", errors);
        if (image instanceof SvgImageFile) {
            try {
                if (((SvgImageFile) image).getBounds() != null) {
                    returned.addContent(PositionTranslator.getInstance().toElement(((SvgImageFile) image).getBounds(), new ArrayList(), state));
                }
            } catch (Exception e) {
                // A failure while writing the svg bounds adds two errors, a message naming the
                // image and the cause, and the element is still returned without bounds.
                errors.add(new Exception(image + " svg position bean crash"));
                errors.add(e);
            }
        }

        return returned;
    }

    /**
     * True when the style is a library reference or an override; a null style counts as neither.
     */
    protected boolean hasStyleOverride(Property style) {
        if (style != null && (style.isReference() || style.isOverride())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An overridden or referenced style becomes a child element that carries the value as text,
     * along with the ref and library attributes and an override child; any other style becomes a
     * plain attribute on element. For a referenced style with key "color", the result is a color
     * element with a ref attribute and the value as text, which readStyleElement reads back
     * through its child branch.
     */
    protected void writeStyleElement(Property style, String key, Element element, Supplier<String> value, String defaultValue, List<Exception> errors) {
        if (hasStyleOverride(style)) {
            Element styleElement = DocumentWriter.addTextElement(key, element, value, defaultValue, errors);

            try {
                if (style.isReference()) {
                    styleElement.setAttribute("ref", style.getReference());
                    this.writeLibraryAttributes(styleElement, style);
                }

                if (style.isOverride()) {
                    DocumentWriter.addTextElement("override", styleElement, () -> "true", "false", errors);
                }
            } catch (Exception e) {
                errors.add(e);
                DocumentWriter.addTextElement(key, (Element) null, value, defaultValue, errors);
            }
        } else {
            DocumentWriter.setAttribute(key, element, value, defaultValue, errors);
        }
    }

    protected void readStyleElement(Property style, String key, Element element, T returned, ProjectState state) {
        String attributeText = element.getAttributeValue(key);
        // The attribute form is tried first; the child form is read only when no attribute of that
        // name exists.
        if (attributeText != null) {
            style.setValue(EVCColor.fromRgbaString(attributeText));
        } else {
            Element child = element.getChild(key);
            if (child != null) {
                style.setValue(EVCColor.fromRgbaString(child.getText()));
                if (child.getAttribute("ref") != null) {
                    style.setReference(child.getAttributeValue("ref"));
                    // Referenced styles are handed to the project state together with the widget
                    // that owns them.
                    state.putStyle(style, returned);
                }

                if (child.getAttribute("library") != null) {
                    style.setLibraryName(child.getAttributeValue("library"));
                }

                if (child.getAttributeValue("libraryID") != null) {
                    // The libraryID value is unescaped before it is stored on the style.
                    style.setLibraryId(XMLUtils.unescapeXml(child.getAttributeValue("libraryID")));
                }

                if (child.getChild("override") != null) {
                    style.setOverride(Boolean.valueOf(child.getChildText("override")));
                }
            }

        }
    }

    protected void readObjectReference(Element element, T input, ProjectState state) {
        String objectUuid = element.getChildText("objectID");
        String attrUuid = element.getChildText("fieldID");
        Object object = null;
        BusinessObject businessObject = null;
        if (objectUuid != null) {
            businessObject = state.getModel().getBusiness_objects_manager().getBusinessObjectFromId(objectUuid);
        }

        if (state instanceof UsageCounter) {
            // When the state counts usages, the object it finds by the same uuid replaces the one
            // from the model, if it finds one.
            BusinessObject usageObject = ((UsageCounter) state).findByUuid(objectUuid);
            if (usageObject != null) {
                businessObject = usageObject;
            }
        }

        if (businessObject != null && attrUuid != null) {
            ObjectAttribute objectField = businessObject.getFieldByUuid(attrUuid);
            // A field that is missing, or whose type is not compatible with the widget's attribute
            // type, leaves the widget unbound.
            if (objectField != null && DataMasterUtils.areTypesCompatible(objectField.getType(), input.getAttributeType())) {
                input.setAttributeBinding(objectField);
            }

        }
    }
}
