package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import java.text.DecimalFormat;
import java.text.ParseException;

import javafx.util.StringConverter;

/**
 * Simple Double parsing and formatting.
 */
class DimensionStringConverter extends StringConverter<Double>
{
    private final DecimalFormat decimalFormat;

    private final StyleInputHelper owner;

    DimensionStringConverter(StyleInputHelper styleInputHelper)
    {
        super();
        owner = styleInputHelper;
        decimalFormat = new DecimalFormat("#.##");
    }

    /**
     * Return empty string if value is null, zero or negative, the formatted number otherwise.
     *
     * @param number to format
     * @return the string
     */
    @Override
    public String toString(Double number)
    {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 12.0 gives "12" and
        // 3.14159 gives "3.14". Zero shows as empty, and fromString turns empty back into 0.
        return number == null || number <= 0 ? "" : decimalFormat.format(number);
    }

    /**
     * If the format is unparseable a {@link RuntimeException} is raised.
     *
     * @param s input string
     * @return 0 if the string is empty, null or white; or the parsed double otherwise
     */
    @Override
    public Double fromString(String s)
    {
        try
        {
            if (s == null || s.isEmpty())
            {
                return 0d;
            }
            // Trimmed after the empty check, so a whitespace-only string also yields 0.
            s = s.trim();

            if (s.length() < 1)
                return 0d;

            // Only a leading number is needed, so "12px" parses as 12. The decimal separator
            // follows the default locale.
            return decimalFormat.parse(s).doubleValue();
        } catch (ParseException e)
        {
            throw new RuntimeException(e);
        }
    }
}
