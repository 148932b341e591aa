/*
 * Translates callouts to "callout" elements and back. toElement writes the field binding, id,
 * geometry attributes (vertex offset and location, two base offsets, box height and width) each
 * with a "0" default, escaped text, style, rich text and, when line properties exist, position
 * info. fromElement reads the geometry back, caps the box size at 100 and registers the callout.
 * It then forces word wrap and reads ranges and line properties. After that it applies the
 * version-dependent auto-fit upgrades and resolves the business-object field in the same way
 * ButtonTranslator does. fromElementList returns null.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Callout;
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

public class CalloutTranslator implements ComponentRefTranslator<Callout>, ObjectFieldAttributeWriter {

    protected static CalloutTranslator instance = null;

    public static CalloutTranslator getInstance() {
        if (instance == null) {
            instance = new CalloutTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(Callout callout, List<Exception> exceptions, ProjectState state)
            throws SiteXmlSchemaException {
        final Element calloutElement = new Element("callout");
        writeObjectFieldAttributes(callout, calloutElement, exceptions, state);
        DocumentWriter.writeId(callout, calloutElement, exceptions, state);
        // Written with Float.toString so that fromElement can read the value back with
        // Float.valueOf.
        DocumentWriter.setAttribute("vertexOffset", calloutElement, () -> Float.toString(callout.getVertexOffset()), "0", exceptions);
        // The vertex location is written with toString and read back through
        // CalloutVertexLocation.valueOf, which parses the enum constant name.
        DocumentWriter.setAttribute("vertexLocation", calloutElement, () -> callout.getVertexLocation().toString(), "0", exceptions);
        DocumentWriter.setAttribute("baseOffset1", calloutElement, () -> Float.toString(callout.getBaseOffset1()), "0", exceptions);
        DocumentWriter.setAttribute("baseOffset2", calloutElement, () -> Float.toString(callout.getBaseOffset2()), "0", exceptions);
        DocumentWriter.setAttribute("boxHeight", calloutElement, () -> Float.toString(callout.getBoxHeight()), "0", exceptions);
        DocumentWriter.setAttribute("boxWidth", calloutElement, () -> Float.toString(callout.getBoxWidth()), "0", exceptions);
        DocumentWriter.addTextElement("text", calloutElement, () -> XMLUtils.escapeXml(callout.getText()), "", exceptions);
        Element styleElement = LookAndFeelStyleTranslator
                .getInstance().toElement(callout.getStyle(), exceptions, state);
        calloutElement.addContent(styleElement);
        Element richTextElement = TextRangeTranslator.getInstance().toRichTextElement(callout, exceptions, state);
        calloutElement.addContent(richTextElement);
        if (callout.getProperties2() != null) {
            Element lineInfoGroup = LineInfoTranslator.getInstance().toPositionInfo(callout, exceptions, state);
            calloutElement.addContent(lineInfoGroup);
        }
        return calloutElement;
    }

    @Override
    public Callout fromElement(Element calloutElement, Object container, ProjectState state)
            throws SiteXmlSchemaException {
        // The container must be a ComponentContainer, or this cast throws.
        final Callout callout = new Callout((ComponentContainer) container);
        final String objectName = calloutElement.getChildText("object");
        final String objectID = calloutElement.getChildText("objectID");
        final String fieldName = calloutElement.getChildText("field");
        final String fieldID = calloutElement.getChildText("fieldID");

        // The uuid is set before the style is read, but the callout is put into the state only
        // later.
        callout.setUuid(calloutElement.getAttributeValue("id"));
        callout.setStyle(
                LookAndFeelStyleTranslator.getInstance().fromElement(
                        calloutElement.getChild("style"), callout, state));
        // The geometry attributes are required: valueOf throws on a missing or unknown
        // vertexLocation, and Float.valueOf throws on a missing number.
        callout.setVertexLocation(Callout.CalloutVertexLocation.valueOf(calloutElement
                .getAttributeValue("vertexLocation")));
        callout.setVertexOffset(Float.valueOf(calloutElement
                .getAttributeValue("vertexOffset")));
        callout.setBaseOffset1(Float.valueOf(calloutElement
                .getAttributeValue("baseOffset1")));
        callout.setBaseOffset2(Float.valueOf(calloutElement
                .getAttributeValue("baseOffset2")));
        // Box height and width are capped at 100, so a stored "150.0" loads as 100; there is no
        // lower bound.
        callout.setBoxHeight(Math.min(100, Float.valueOf(calloutElement
                .getAttributeValue("boxHeight"))));
        callout.setBoxWidth(Math.min(100, Float.valueOf(calloutElement
                .getAttributeValue("boxWidth"))));

        // Registration uses the id attribute directly and happens after the geometry and style are
        // set.
        state.putElement(calloutElement.getAttributeValue("id"), callout);
        // Word wrap is switched on for every loaded callout, whatever the stored style says.
        callout.getStyle().getTextStyle().setWordWrap(true);

        // Ranges are built against the unescaped text, and an empty list keeps the callout's
        // existing ranges.
        final List ranges = TextRangeTranslator.getInstance().fromElementWithText(calloutElement.getChild("rich-text-range-list"), callout, state,
                XMLUtils.unescapeXml(calloutElement.getChildText("text")));

        if (!ranges.isEmpty()) {
            callout.setRanges(ranges);
        }

        callout.setProperties(LineInfoTranslator.getInstance().fromElementList(calloutElement, callout, state));

        // projects up to 6.6.0 keep the auto-fit flag as an attribute
        if (state.getSettings().compareTo(new ProjectVersion(6, 6, 0)) <= 0) {
            // When the attribute is absent, the auto-fit value loaded with the style is kept.
            if (calloutElement.getAttributeValue("auto-fit") != null) {
                callout.getStyle().getDimensionStyle().setAutoFit(Boolean.parseBoolean(calloutElement.getAttributeValue("auto-fit")));
            }

            // An auto-fitting callout is locked in both sizes.
            if (callout.getStyle().getDimensionStyle().isAutoFit()) {
                callout.setLockType(LockType.BOTHSIZES);
            }
        }

        // Unlike the button, there is no singleLine check here, so every callout from a project
        // older than SINGLE_LINE_VERSION becomes auto-sized. For a project that also matches the
        // 6.6.0 block above, auto-fit is switched off here while the BOTHSIZES lock stays.
        if (state.getSettings().compareTo(EVCProjectModel.SINGLE_LINE_VERSION) < 0) {
            if (callout.getApiAutoFit()) {
                callout.setCachedSize(callout.getStyle().getDimensionStyle().getMinSize());
                callout.getStyle().getDimensionStyle().setLineHeight(1.0);
            }

            callout.setAutoSized(true);
            callout.getStyle().getDimensionStyle().setAutoFit(false);
        }

        // Field binding needs a field name and a non-empty object name; objectID is preferred over
        // the name, and a ProjectDefaults match by id overrides that lookup.
        if (fieldName != null && objectName != null
                && objectName.length() > 0) {
            BusinessObject businessObject = null;
            if (objectID != null) {
                businessObject = state.getModel().getBusiness_objects_manager().getBusinessObjectFromId(objectID);
            } else if (objectName != null) {
                businessObject = state.getModel().getBusinessObjectManager().getByName(objectName);
            }

            if (state instanceof ProjectDefaults) {
                BusinessObject newObject = ((ProjectDefaults) state).findByUuid(objectID);
                if (newObject != null) {
                    businessObject = newObject;
                }
            }

            ObjectAttribute attribute = null;
            // fieldID takes priority over fieldName.
            if (businessObject != null && fieldID != null) {
                attribute = businessObject.getFieldByUuid(fieldID);
            } else if (businessObject != null && fieldName != null) {
                attribute = businessObject.getFieldByName(fieldName);
            }

            // When no attribute is found, compatible stays true and setField receives null; a type
            // mismatch leaves the field unset.
            boolean compatible = true;
            if (attribute != null) {
                compatible = DataMasterUtils.areTypesCompatible(
                        attribute.getType(), callout.getAttributeType());
            }

            if (compatible) {
                callout.setField(attribute);
            }
        }

        return callout;
    }

    @Override
    public List<Callout> fromElementList(Element models, Object container, ProjectState state) {
        // Returns null for any input.
        return null;
    }
}
