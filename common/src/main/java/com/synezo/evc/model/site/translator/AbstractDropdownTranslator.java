/*
 * Adapts the choice translator's option handling to single-select drop-downs, whose selected value
 * may not be one of the options. Such a value is kept in a descriptor element on writing and
 * restored as an option on reading. When no category is set, a selection that does not match an
 * option is reset to the first option.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.SingleSelect;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Abstract translator for DROP DOWN type widgets. A selected value that is not
 * one of the options is written as a descriptor, and on reading it is put back
 * as the first option.
 */
public abstract class AbstractDropdownTranslator<T extends SingleSelect> extends AbstractChoiceTranslator<T> {

    /**
     * Redeclared abstract so each concrete drop-down translator must name its own tag.
     */
    @Override
    protected abstract String getTagName();

    @Override
    protected void writeDefaultValues(T widget, Element toElement, List<Exception> lostAttributes, ProjectState projectState) {
        super.writeDefaultValues(widget, toElement, lostAttributes, projectState);
        // Only the first selected value is checked. When it is not among the options, as with
        // selection X and options [A, B], it is also written as a descriptor element.
        if (!widget.getSelectedValues().isEmpty() && (!widget.getValues().contains(widget.getSelectedValues().get(0)))) {

            Element desc = new Element("descriptor");
            desc.setText(XMLUtils.escapeXml(widget.getSelectedValues().get(0)));
            toElement.addContent(desc);
        }
    }

    @Override
    protected void readDefaultValues(Element existingElement, T widget, ProjectState projectState) {

        List<String> values = new ArrayList<>();
        List<String> defaultValues = new ArrayList<>();

        for (Element defaultValue : existingElement.getChildren("defaultValue")) {
            String value = XMLUtils.unescapeXml(defaultValue.getText());
            values.add(value);
            String selected = defaultValue.getAttributeValue("selected");
            if (selected != null && Boolean.parseBoolean(selected)) {
                if (!defaultValues.contains(value)) {
                    defaultValues.add(value);
                }
            }
        }

        // The descriptor goes at the end of the selection, after any values flagged selected. With
        // A flagged and descriptor X, the selection is [A, X].
        Element descriptor = existingElement.getChild("descriptor");
        if (descriptor != null) {
            defaultValues.add(XMLUtils.unescapeXml(descriptor.getText()));
        }

        // If the first selected value is missing from the options, it is inserted at the front;
        // with no selection, an empty option is inserted instead. So values is never empty past
        // this point, and options [A, B] with only descriptor X become [X, A, B].
        if (defaultValues.size() > 0) {
            if (!values.contains(defaultValues.get(0))) {
                values.add(0, defaultValues.get(0));
            }
        } else {
            values.add(0, "");
        }

        if (!values.isEmpty()) {
            widget.setValue(values);
        }
        if (!defaultValues.isEmpty()) {
            widget.setSelectedValues(defaultValues);
        }
        // Without a category, a selection that is empty, or whose first entry is not an option, is
        // reset to the first option, or to an empty string when there are no options.
        if (!widget.hasCategory()) {
            if (widget.getSelectedValues().isEmpty() || (!widget.getValues().contains(widget.getSelectedValues().get(0)))) {
                defaultValues.clear();
                if (widget.getValues().size() > 0) {
                    defaultValues.add(widget.getValues().get(0));
                } else {
                    defaultValues.add("");
                }

                widget.setSelectedValues(defaultValues);
            }
        }
    }
}
