package com.synezo.evc.igu.main;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * String FieldEditor that check validation of the spacing
 * 
 */
class GridSpacingFieldEditor extends StringFieldEditor {
    final UserInterfacePreferencePage page;

    /**
     * Crea un GridSpacingFieldEditor
     * 
     * @param page
     *            Preference page that owns the field
     * @param nameProperty
     *            Name property modified by the field
     * @param labelText
     *            Text for the label
     * @param parent
     *            Parent composit for the field
     */
    public GridSpacingFieldEditor(UserInterfacePreferencePage page,
            String nameProperty, String labelText, Composite parent) {
        super(nameProperty, labelText, parent);
        this.page = page;
    }

    /**
     * Min value that accept the spacing.
     */
    private double minValue = 0.009d;

    /**
     * Max value that accept the spacing.
     */
    private double maxValue = 99.999d;

    /**
     * This method checks that spacing values in the field are valid. In
     * not valid case it puts a error message and return false. If valid
     * return true and clean possibles error messages
     * 
     * @see StringFieldEditor#doCheckState()
     */
    protected boolean doCheckState() {

        // Without a text control the field counts as invalid.
        Text text = getTextControl();
        if (text == null) {
            return false;
        }

        try {
            NumberFormat format = NumberFormat.getInstance();
            // The ParsePosition form returns null instead of throwing, and records where parsing
            // stopped for the trailing-text check below.
            ParsePosition position = new ParsePosition(0);
            Number parse = format.parse(text.getText(), position);
            if (parse == null) {
                showErrorMessage();
                return false;
            }
            // The bounds apply to the value after conversion to base units, not to the typed
            // number.
            double value = UserInterfacePreferencePage.toDouble(page, parse);
            double valueInMillimeters = UserInterfacePreferencePage
                    .toInches(page, value);
            // Accepted only if the converted value lies in [minValue, maxValue] and the whole text
            // was consumed. For example, "12x" parses as 12 but stops at index 2 of 3 characters,
            // so it is rejected.
            if (!(valueInMillimeters >= minValue
                    && valueInMillimeters <= maxValue
                    && position.getIndex() == text.getText().length())) {
                showErrorMessage();
                return false;
            }
        } catch (NumberFormatException e) {
            showErrorMessage();
            return false;
        }
        clearErrorMessage();
        return true;
    }

    @Override
    protected void doLoadDefault() {
        Text text = getTextControl();
        if (text != null) {
            double value = getPreferenceStore().getDefaultDouble(
                    getPreferenceName());
            // Formatted with the locale number format so that doCheckState can parse it back.
            text.setText(NumberFormat.getNumberInstance().format(value));
        }
        // Re-evaluates the field state after a default is loaded.
        valueChanged();
    }

    @Override
    protected void doLoad() {
        Text text = getTextControl();
        if (text != null) {
            double value = getPreferenceStore().getDouble(getPreferenceName());
            text.setText(NumberFormat.getNumberInstance().format(value));
        }
    }

    @Override
    protected void doStore() {
        NumberFormat format = NumberFormat.getInstance();
        try {
            Double numberToStore = UserInterfacePreferencePage.toDouble(page,
                    format.parse(getTextControl().getText()));
            getPreferenceStore().setValue(getPreferenceName(),
                    numberToStore.doubleValue());
        } catch (ParseException e) {
            showErrorMessage();
        }

    }
}
