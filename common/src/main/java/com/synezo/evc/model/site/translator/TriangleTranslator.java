/*
 * Writes a TriangleModel to a triangle element holding its object-field attributes, id, apex
 * position, escaped text, style and rich-text ranges, plus its position info when present. Reading
 * rebuilds the style and apex first and registers the triangle in the read context. It then
 * restores text, ranges and line properties and applies the version-dependent auto-fit migrations
 * in a fixed order. Last, it binds a business object's field when an object is named and the
 * field's type is compatible.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TriangleModel;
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

public class TriangleTranslator implements ComponentRefTranslator<TriangleModel>, ObjectFieldAttributeWriter {

    protected static TriangleTranslator instance = null;

    public static TriangleTranslator getInstance() {
        if (instance == null) {
            instance = new TriangleTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(final TriangleModel triangle, final List<Exception> exceptions, final ProjectState writeContext) throws SiteXmlSchemaException {
        final Element element = new Element("triangle");         // NON-NLS
        writeObjectFieldAttributes(triangle, element, exceptions, writeContext);
        DocumentWriter.writeId(triangle, element, exceptions, writeContext);
        DocumentWriter.setAttribute("vertexPos", element, () -> Double.toString(triangle.getApexPercent()), "0", exceptions);
        DocumentWriter.addTextElement("text", element, () -> XMLUtils.escapeXml(triangle.getText()), "", exceptions);

        element.addContent(LookAndFeelStyleTranslator.getInstance().toElement(triangle.getStyle(), exceptions, writeContext));

        element.addContent(TextRangeTranslator.getInstance().toRichTextElement(triangle, exceptions, writeContext));

        // Position info is written only when getProperties2 is non-null.
        if (triangle.getProperties2() != null) {
            element.addContent(LineInfoTranslator.getInstance().toPositionInfo(triangle, exceptions, writeContext));
        }

        return element;
    }

    @Override
    public TriangleModel fromElement(final Element element, final Object context, final ProjectState readContext) throws SiteXmlSchemaException {
        // context must be the owning ComponentContainer, or the cast throws ClassCastException.
        final TriangleModel ret = new TriangleModel((ComponentContainer) context);
        //"Datos de objetos"
        final String objectName = element.getChildText("object"); // NON-NLS object
        final String objectId = element.getChildText("objectID"); // NON-NLS objectID
        final String fieldName = element.getChildText("field");// NON-NLS field
        final String fieldUuid = element.getChildText("fieldID");// NON-NLS fieldID
        //"Datos generales"
        ret.setUuid(element.getAttributeValue("id"));// NON-NLS setId
        final Element xmlEstilo = element.getChild("style");// NON-NLS style
        ret.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(xmlEstilo, ret, readContext));
        // vertexPos must be present and numeric, because Double.valueOf throws on a missing or
        // malformed value.
        ret.setApexPercent(Double.valueOf(element.getAttributeValue("vertexPos")).doubleValue());// NON-NLS vertexPos

        // The triangle is registered under its XML id before its text, ranges and field are read.
        readContext.putElement(element.getAttributeValue("id"), ret);
        // Auto-sizing is switched on for triangles from files saved at version 6.6.0 or earlier.
        if (readContext.getSettings().compareTo(new ProjectVersion(6, 6, 0)) <= 0) {
            ret.getStyle().getDimensionStyle().setAutoFit(true);
        }

        String text = "";
        // The text comes from a text child, unescaped, or else from a text attribute taken as is.
        // With neither it stays empty.
        if (element.getChildText("text") != null) {
            text = XMLUtils.unescapeXml(element.getChildText("text"));// NON-NLS text
        } else if (element.getAttributeValue("text") != null) {
            text = element.getAttributeValue("text");// NON-NLS text
        }

        // The plain text is passed in so the ranges are built against it, and the triangle's
        // ranges are replaced only when the returned list is non-empty.
        final List ranges = TextRangeTranslator.getInstance().fromElementWithText(element.getChild("rich-text-range-list"), ret, readContext, text); // NON-NLS rich-text-range-list
        if (!ranges.isEmpty()) {
            ret.setRanges(ranges);
        }

        //auto-fit
        ret.setProperties(LineInfoTranslator.getInstance().fromElementList(element, ret, readContext));
        // For files at 6.6.0 or older, an explicit auto-fit attribute overrides the flag forced on
        // above, and an auto-fitting triangle gets both sizes locked. Example: a 6.5 file with
        // auto-fit="false" ends with auto-fit off and its lock type unchanged.
        if (readContext.getSettings().compareTo(new ProjectVersion(6, 6, 0)) <= 0) {
            if (element.getAttributeValue("auto-fit") != null) {
                ret.getStyle().getDimensionStyle().setAutoFit(Boolean.parseBoolean(element.getAttributeValue("auto-fit")));
            }
            if (ret.getStyle().getDimensionStyle().isAutoFit()) {
                ret.setLockType(LockType.BOTHSIZES);
            }
        }

        // Files older than AUTO_FIT_VERSION cache the current height and set the ratio to 1.0 when
        // getApiAutoFit is true. Every such file is then marked auto-sized and has style auto-fit
        // switched off, which overrides the settings made above for old files.
        if (readContext.getSettings().compareTo(EVCProjectModel.AUTO_FIT_VERSION) < 0) {
            if (ret.getApiAutoFit()) {
                ret.setCachedSize(ret.getStyle().getDimensionStyle().getHeight());
                ret.getStyle().getDimensionStyle().setRatio(1.0);
            }
            ret.setAutoSized(true);
            ret.getStyle().getDimensionStyle().setAutoFit(false);
        }

        // Binding is tried only with a field name and a non-empty object name, so a fieldID
        // without a field name is ignored.
        if (fieldName != null && objectName != null && objectName.length() > 0) {
            BusinessObject object = null;
            // An objectID takes precedence over the object name.
            if (objectId != null) {
                object = readContext.getModel().getBusiness_objects_manager().getBusinessObjectFromId(objectId);
            } else if (objectName != null) {
                object = readContext.getModel().getBusinessObjectManager().getByName(objectName);
            }

            // With a ProjectDefaults context, its own object with that objectID replaces the
            // result of the lookup.
            if (readContext instanceof ProjectDefaults) {
                BusinessObject objectInFile = ((ProjectDefaults) readContext).findByUuid(objectId);
                if (objectInFile != null) {
                    object = objectInFile;
                }
            }

            //field can be referenced by either uuid or name
            ObjectAttribute field = null;
            // A fieldID takes precedence over the field name, and when the uuid doesn't match, no
            // lookup by name follows.
            if (object != null && fieldUuid != null) {
                field = object.getFieldByUuid(fieldUuid);
            } else if (object != null && fieldName != null) {
                field = object.getFieldByName(fieldName);
            }

            // This starts true, so a null field, from a missing object or an unmatched field,
            // still reaches setField(null).
            boolean typesAreCompatible = true;
            if (field != null) {
                typesAreCompatible = DataMasterUtils.areTypesCompatible(field.getType(), ret.getAttributeType());
            }

            if (typesAreCompatible) {
                ret.setField(field);
            }
        }
        return ret;
    }


    @Override
    public List<TriangleModel> fromElementList(final Element element, final Object context, final ProjectState readContext) {
        return null;
    }
}
