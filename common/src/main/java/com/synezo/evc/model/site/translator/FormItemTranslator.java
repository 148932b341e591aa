/*
 * Rebuilds form input components from their XML element; only reading is implemented, because the
 * write and list methods return null. fromElement resolves the bound business object and field,
 * then picks an attribute type from the type/attStyle text or from the field. DataMasterUtils
 * creates the matching input, and fromElement then applies editability, style, device-specific
 * height, native pin images for boolean inputs, options, placeholder and properties. readOptions
 * turns defaultValue and descriptor children into values and selections, converts old date text to
 * milliseconds and repairs single-select selections. The finished input is registered in the
 * project state under its id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageSelectInput;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputDateType;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.SingleSelect;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.oldTranslators.NativeLegacyWidgetsTranslatorSupport;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.projects.UsageCounter;
import com.synezo.evc.model.projects.modelManagers.BusinessObjectManager;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class FormItemTranslator implements ComponentRefTranslator<AbstractInput> {

    /* state */
    protected static FormItemTranslator instance = null;



    /* implementation */

    public static FormItemTranslator getInstance() {

        if (instance == null)
            instance = new FormItemTranslator();

        return instance;
    }



    @Override
    public AbstractInput fromElement(Element elem, Object parent, ProjectState state) throws SiteXmlSchemaException {

        // A missing attribute parses as false, so the input is read-only unless it has
        // writable="true".
        boolean writable = Boolean.parseBoolean(elem.getAttributeValue("writable"));

        String objectName = elem.getChildText("object");
        String objectId = elem.getChildText("objectID");
        String fieldName = elem.getChildText("field");
        String fieldId = elem.getChildText("fieldID");

        ObjectAttribute attribute = null;

        // An objectID takes precedence over the object name. The name lookup goes through the
        // model's BusinessObjectManager.
        BusinessObject object = null;
        // An objectID is looked up through the business objects manager; the object name is used
        // only when there is no objectID.
        if (objectId != null)
            object = state.getModel().getBusiness_objects_manager().getBusinessObjectFromId(objectId);
        else if (objectName != null) {
            BusinessObjectManager businessObjectManager = state.getModel().getBusinessObjectManager();
            object = businessObjectManager.getByName(objectName);
        }

        // When the state is a UsageCounter, a match for objectID from its own lookup replaces what
        // the managers found; a miss keeps the earlier result.
        if(state instanceof UsageCounter) {
            UsageCounter storer = (UsageCounter)state;
            BusinessObject found = storer.findByUuid(objectId);
            if (found != null)
                object = found;
        }

        // fieldID wins over the field name. Without a resolved object, no attribute is bound.
        if (object != null && fieldId != null)
            attribute = object.getFieldByUuid(fieldId);
        else if (object != null && fieldName != null)
            attribute = object.getFieldByName(fieldName);

        ObjectAttributeType type = null;

        String typeName = elem.getChildText("type");
        String attStyle = elem.getChildText("attStyle");

        // A type derived from the type text and attStyle takes precedence; the field's own type is
        // used only when this yields null.
        ObjectAttributeType styleType = StyleUtils.getObjectAttributeTypeFromString(typeName, attStyle, state);

        if(styleType != null){
            type = styleType;
        }

        if (type == null && attribute != null)
            type = attribute.getType();

        // The canvas is taken from the parent when one is given, and the parent must be a
        // ComponentContainer.
        AbstractInput result = DataMasterUtils.createComponentForType(type, null, (ComponentContainer) parent,
                                                                      parent != null ? ((ComponentContainer) parent).getCanvas() : null);

        result.setEditable(writable);
        if (attribute != null)
            result.setAttributeBinding(attribute);


        if (result instanceof ImageSelectInput) {

            String horizontal = elem.getAttributeValue("horizontal");
            // horizontal is applied only when the attribute is present; otherwise the component
            // keeps its own setting.
            if (horizontal != null)
                ((ImageSelectInput) result).setHorizontal(Boolean.parseBoolean(horizontal));
        }

        if (result instanceof InputDate) {

            Element dataFormat = elem.getChild("date-format");
            if (dataFormat != null)
                ((InputDate) result).setDateFormat(dataFormat.getText());
        }

        /* style */
        result.setUuid(elem.getAttributeValue("id"));
        // The style object is replaced here. The later height and wrap changes modify this object,
        // so they must come after this step.
        result.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(elem.getChild("style"), result, state));

        /* offset spacing for some components */
        if(attStyle != null){
            // attStyle is compared ignoring case, so "NativeDropDown" also matches. The height
            // becomes 20, or 18 on iOS devices, and only when the input has a canvas.
            if(attStyle.toLowerCase().equals("nativedropdown")){
                if(result.getCanvas() != null) {
                    int offset = 20;
                    if(Device.isiOSDevice(result.getCanvas().getDevice()))
                        offset = 18;
                    result.getStyle().getDimensionStyle().setHeight(offset);
                }
            }
        }


        // Native pin images need the canvas device, which readNativeWidgets checks.
        if (result instanceof BooleanInput)
            readNativeWidgets(elem, (BooleanInput) result, parent, state);

        // Text areas have wrapping switched off in their text style.
        if (result instanceof InputText && ((InputText) result).getTextType().equals(InputTextType.TEXTAREA))
            result.getStyle().getTextStyle().setWrap(false);

        // Options are read after the binding is set, because readOptions treats bound and unbound
        // single selects differently.
        readOptions(elem, result, state);

        if (result instanceof InputText) {

            Element fieldEl = elem.getChild("placeholder");
            if (fieldEl != null) {

                ((InputText) result).setPlaceholder(XMLUtils.unescapeXml(fieldEl.getText()));

                // The color attribute is optional and is parsed as an RGBA string.
                String colorHex = fieldEl.getAttributeValue("color");
                if (colorHex != null)
                    ((InputText) result).setPlaceholderColor(EVCColor.fromRgbaString(colorHex));
            }
        }

        /* consume properties */
        result.setProperties(LineInfoTranslator.getInstance().fromElementList(elem, result, state));

        // The same id attribute that became the uuid is the registration key.
        state.putElement(elem.getAttributeValue("id"), result);

        return result;
    }




    /**
     * This method will set the options of the input
     *
     * @param elem
     * @param compInput
     * @param state
     */
    private void readOptions(Element elem, AbstractInput compInput, ProjectState state){

        /* values */
        List<String> values = new ArrayList<String>();
        List<String> selectedValues = new ArrayList<String>();

        // Each defaultValue child's unescaped text becomes a value, in document order, and
        // selected="true" also adds it to the selections.
        List children = elem.getChildren("defaultValue");
        for (Object child1 : children) {
            Element child = (Element) child1;
            String value = XMLUtils.unescapeXml(child.getText());
            values.add(value);

            String selected = child.getAttributeValue("selected");
            if (selected != null) {
                // Single selects skip repeated selections, so each value is selected at most once;
                // other inputs keep repeats.
                if (compInput instanceof SingleSelect) {
                    if (Boolean.parseBoolean(selected) && !selectedValues.contains(value)) {
                        selectedValues.add(value);
                    }
                }
                else {
                    if (Boolean.parseBoolean(selected))
                        selectedValues.add(value);
                }
            }
        }

        // The descriptor text is appended as a selected value whether or not it appears among the
        // values.
        Element descriptorElem = elem.getChild("descriptor");
        if (descriptorElem != null)
            selectedValues.add(XMLUtils.unescapeXml(descriptorElem.getText()));

        /* Some select inputs have an empty option, so we have to check if we need to add it */
        if (compInput instanceof SingleSelect &&
            compInput.getAttributeBinding() == null &&
            ((SingleSelect) compInput).getCategory() == null) {
            // For an unbound single select with no category, values [A,B] with selection C become
            // [C,A,B], and with no selection they become ["",A,B].
            if (selectedValues.size() > 0) {

                if (!values.contains(selectedValues.get(0)))
                    values.add(0, selectedValues.get(0));
            }
            else
                values.add(0, "");
        }


        String dateValue;
        // Projects whose settings compare below 9.2.0 store date values as text.
        ProjectVersion InputDateFixVersion = new ProjectVersion(9, 2, 0);

        // Select inputs take the whole lists, and only non-empty ones, so the component keeps its
        // own lists otherwise.
        if (compInput instanceof SelectInput) {
            if(!values.isEmpty())
                ((SelectInput) compInput).setValue(values);
            if(!selectedValues.isEmpty())
                ((SelectInput) compInput).setSelectedValues(selectedValues);
        }
        else if (compInput instanceof InputDate && state.getSettings().compareTo(InputDateFixVersion) < 0 && !values.isEmpty()) {

            // older projects store the date as text: convert the first value to epoch milliseconds
            // depending on the InputDate type
            dateValue = values.get(0);

            // Only the first value is converted. No time zone is applied, and date types other
            // than these three keep the raw text.
            try {
                // Example: "01/02/1970" is epoch day 1, which gives "86400000".
                if (((InputDate) compInput).getDateType().equals(InputDateType.DATE)) {
                    LocalDate ld = LocalDate.parse(dateValue, DateTimeFormatter.ofPattern("MM/dd/yyyy"));

                    // convert epoch days to milliseconds
                    dateValue = Long.toString((ld.getLong(ChronoField.EPOCH_DAY) * 86400000));
                }
                else if (((InputDate) compInput).getDateType().equals(InputDateType.DATETIME)) {
                    // Example: "01/01/1970 01:30" gives 0 + 5400000 = "5400000".
                    LocalDateTime ldt = LocalDateTime.parse(dateValue, DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm"));

                    // convert epoch days to milliseconds and add the time of day
                    dateValue = Long.toString((ldt.getLong(ChronoField.EPOCH_DAY) * 86400000) +
                                                     ldt.getLong(ChronoField.MILLI_OF_DAY));
                }
                else if (((InputDate) compInput).getDateType().equals(InputDateType.TIME)) {
                    // Example: "00:01" gives "60000".
                    LocalTime lt = LocalTime.parse(dateValue, DateTimeFormatter.ofPattern("HH:mm"));

                    // milliseconds of the day
                    dateValue = Long.toString(lt.getLong(ChronoField.MILLI_OF_DAY));
                }
            }
            catch (Exception e) {
                // not in the expected format: the raw value is kept
            }

            // set property 'value' of type InputDate to 'dateValue'
            compInput.setValue(dateValue);
        }
        else if(!values.isEmpty())
            compInput.setValue(values.get(0));



        // For a bound or categorised single select, the selection is kept only when its first
        // entry is among the options. Otherwise it is reset to the first option, or to "" when
        // there are no options; for example, options [X,Y] with selection Z become [X].
        if(compInput instanceof SingleSelect){

            if(((SingleSelect) compInput).getAttributeBinding() != null ||
               ((SingleSelect) compInput).getCategory() != null){

                if(!((SelectInput) compInput).getSelectedValues().isEmpty() &&
                    ((SelectInput) compInput).getValues().contains(((SelectInput) compInput).getSelectedValues().get(0)))
                    return;

                selectedValues.clear();
                if(((SelectInput) compInput).getValues().size() > 0)
                    selectedValues.add(((SelectInput) compInput).getValues().get(0));
                else
                    selectedValues.add("");
                ((SelectInput) compInput).setSelectedValues(selectedValues);
            }
        }
    }



    @Override
    public List<AbstractInput> fromElementList(Element elem, Object parent, ProjectState state) {
        return null;
    }

    @Override
    public Element toElement(AbstractInput compInput,List<Exception> issues, ProjectState state) throws SiteXmlSchemaException {
        return null;
    }

    /*
     * Native Widgets
     */

    private void readNativeWidgets(Element elem, BooleanInput result, Object parent, ProjectState state) {

        // Without a canvas there is no device to render for, so the pins are left untouched.
        if (result.getCanvas() == null)
            return;

        /* draw first and second child for native widgets */
        result.setFirstPin(createNativeWidget(result, true, state));
        // The two pins are rendered separately, and the flag tells the renderer which one is
        // wanted.
        result.setSecondPin(createNativeWidget(result, false, state));
    }

    private SvgImageFile createNativeWidget(BooleanInput result, boolean firstWidget, ProjectState state) {

        // The image is rendered for the canvas device using the project's file tree.
        SvgImageFile svg = NativeLegacyWidgetsTranslatorSupport.renderSvgImage(result, result.getCanvas().getDevice(), state.getFileTree(), firstWidget);

        // A widget record with the input's size is added only for an image that was actually
        // rendered. Otherwise null is returned and set as the pin.
        if (svg != null) {
            NativeLegacyWidgetsTranslatorSupport.addWidgetRecord(result, svg, result.getSize());
        }

        return svg;
    }
}
