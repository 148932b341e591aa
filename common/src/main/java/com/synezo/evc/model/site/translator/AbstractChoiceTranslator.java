/*
 * Writes and reads the option list of a selection widget as defaultValue elements, each flagged
 * with whether it is selected. It also links the widget to a business object through objectID and
 * object children. The write and read methods mirror each other, so a list written by
 * writeDefaultValues is rebuilt in the same order by readDefaultValues.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.UsageCounter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public abstract class AbstractChoiceTranslator<T extends SelectInput> extends BaseWidgetTranslator<T> {

    /**
     * Emits one defaultValue per option in list order, including duplicates. For values [A, B, C]
     * with B selected, it writes three elements and only B gets selected="true". A failure on one
     * value is added to lostAttributes and the loop moves on to the next value.
     */
    protected void writeDefaultValues(T widget, Element toElement, List<Exception> lostAttributes, ProjectState projectState) {
        for (String value : widget.getValues()) {
            try {
                boolean selected = false;
                for (String selectedValue : widget.getSelectedValues()) {
                    if (selectedValue.equals(value)) {
                        selected = true;
                    }
                }
                Element dV = new Element("defaultValue");
                dV.setAttribute("selected", Boolean.toString(selected));
                dV.setText(XMLUtils.escapeXml(value));
                toElement.addContent(dV);
            } catch (Exception e) {
                lostAttributes.add(e);
            }
        }
    }

    /**
     * The objectID and object children are added only when a category is set. objectID holds the
     * category uuid and object holds the field's own name.
     */
    public void writeObjectReference(T field, Element newElement, List<Exception> lostAttributes, ProjectState projectState) {

        super.writeObjectFieldAttributes(field, newElement, lostAttributes, projectState);

        if (field.getCategory() != null) {
            Element desc = new Element("objectID");
            desc.setText(field.getCategory().getUuid());
            newElement.addContent(desc);

            Element refName = new Element("object");
            refName.setText(field.getName());
            newElement.addContent(refName);
        }
    }

    /**
     * Setters run only for non-empty lists, so an element without defaultValue children leaves the
     * widget's existing values and selection unchanged. parseBoolean accepts "true" in any case.
     */
    protected void readDefaultValues(Element existingElement, T widget, ProjectState projectState) {

        List<String> values = new ArrayList<>();
        List<String> defaultValues = new ArrayList<>();

        for (Element defaultValue : existingElement.getChildren("defaultValue")) {
            String value = XMLUtils.unescapeXml(defaultValue.getText());
            values.add(value);
            String selected = defaultValue.getAttributeValue("selected");
            if (selected != null && Boolean.parseBoolean(selected)) {
                defaultValues.add(value);
            }
        }

        if (!values.isEmpty()) {
            widget.setValue(values);
        }
        if (!defaultValues.isEmpty()) {
            widget.setSelectedValues(defaultValues);
        }
    }

    /**
     * The category is first looked up by objectID in the business objects manager. When the
     * project state is a UsageCounter and its findByUuid returns a match, that match replaces it.
     * The category is applied only when no fieldID child exists.
     */
    protected void readObjectReference(Element existingElement, T widget, ProjectState projectState) {
        super.readObjectReference(existingElement, widget, projectState);
        String refID = existingElement.getChildText("objectID");
        String fieldID = existingElement.getChildText("fieldID");

        BusinessObject category = null;
        if (refID != null) {
            category = projectState.getModel().getBusiness_objects_manager().getBusinessObjectFromId(refID);
        }

        if (projectState instanceof UsageCounter) {
            BusinessObject foundCategory = ((UsageCounter) projectState).findByUuid(refID);
            if (foundCategory != null) {
                category = foundCategory;
            }
        }
        if (category != null && fieldID == null) {
            widget.setCategory(category);
        }
    }
}
