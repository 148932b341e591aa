/*
 * Translates property types to localized labels and back, for the combo and label tiles of
 * ExpressionValuePart. toString words VALUE by the kind of source element (checkbox, radio button,
 * select input, or other), so VALUE has four possible labels. fromString maps each of those four
 * back to VALUE and every other known label to its own type. Labels are fetched from Messages on
 * every call.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import javafx.util.StringConverter;

class PropertyTypeConverter extends StringConverter<MutablePropertyType> {
    /**
     * Read on each toString call, so a VALUE label reflects whatever the part's current source
     * item is.
     */
    final ExpressionValuePart valuePart;

    PropertyTypeConverter(ExpressionValuePart valuePart) {
        this.valuePart = valuePart;
    }

    @Override
    public String toString(MutablePropertyType type) {
        // A null type throws NullPointerException at this switch; an enum constant not listed
        // below gets an empty string.
        switch (type) {
            case VALUE:
                // Checks run in order and the first matching element kind wins; any element that
                // is none of the three gets the generic value label.
                return (valuePart.getSourceItem() instanceof CheckBox2) ? Messages.getMessage("ExpressionConstants.isChecked") :
                        (valuePart.getSourceItem() instanceof RadioButton) ? Messages.getMessage("ExpressionConstants.isSelected") :
                                (valuePart.getSourceItem() instanceof SelectInput) ? Messages.getMessage("ExpressionConstants.allValues") : Messages.getMessage("ExpressionConstants.value");
            case SELECTED_VALUE:
                return Messages.getMessage("ExpressionConstants.selected");
            case POSITION_X:
                return Messages.getMessage("ExpressionConstants.relativeX");
            case POSITION_Y:
                return Messages.getMessage("ExpressionConstants.relativeY");
            case POSITION_ABSOLUTE_X:
                return Messages.getMessage("ExpressionConstants.absoluteX");
            case POSITION_ABSOLUTE_Y:
                return Messages.getMessage("ExpressionConstants.absoluteY");
            case WIDTH:
                return Messages.getMessage("ExpressionConstants.width");
            case HEIGHT:
                return Messages.getMessage("ExpressionConstants.height");
            case ANGLE:
                return Messages.getMessage("ExpressionConstants.angle");
            case VISIBLE:
                return Messages.getMessage("ExpressionConstants.isVisible");
            case AREA:
                return Messages.getMessage("ExpressionConstants.area");
            case FILE:
                return Messages.getMessage("ExpressionConstants.file");
            default:
                return "";
        }
    }

    @Override
    public MutablePropertyType fromString(String s) {
        // The first equal label wins, and a null string throws NullPointerException at s.equals.
        // Text matching no label, the empty string included, falls through to VALUE. For example,
        // the "isChecked" label and the plain "value" label both return VALUE.
        if (s.equals(Messages.getMessage("ExpressionConstants.isChecked")) || s.equals(Messages.getMessage("ExpressionConstants.isSelected"))
                || s.equals(Messages.getMessage("ExpressionConstants.allValues")) || s.equals(Messages.getMessage("ExpressionConstants.value")))
            return MutablePropertyType.VALUE;
        else if (s.equals(Messages.getMessage("ExpressionConstants.selected")))
            return MutablePropertyType.SELECTED_VALUE;
        else if (s.equals(Messages.getMessage("ExpressionConstants.relativeX")))
            return MutablePropertyType.POSITION_X;
        else if (s.equals(Messages.getMessage("ExpressionConstants.relativeY")))
            return MutablePropertyType.POSITION_Y;
        else if (s.equals(Messages.getMessage("ExpressionConstants.width")))
            return MutablePropertyType.WIDTH;
        else if (s.equals(Messages.getMessage("ExpressionConstants.height")))
            return MutablePropertyType.HEIGHT;
        else if (s.equals(Messages.getMessage("ExpressionConstants.angle")))
            return MutablePropertyType.ANGLE;
        else if (s.equals(Messages.getMessage("ExpressionConstants.isVisible")))
            return MutablePropertyType.VISIBLE;
        else if (s.equals(Messages.getMessage("ExpressionConstants.absoluteX")))
            return MutablePropertyType.POSITION_ABSOLUTE_X;
        else if (s.equals(Messages.getMessage("ExpressionConstants.absoluteY")))
            return MutablePropertyType.POSITION_ABSOLUTE_Y;
        else if (s.equals(Messages.getMessage("ExpressionConstants.area")))
            return MutablePropertyType.AREA;
        else  if (s.equals(Messages.getMessage("ExpressionConstants.file")))
            return MutablePropertyType.FILE;
        else
            return MutablePropertyType.VALUE;
    }
}
