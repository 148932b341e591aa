package com.synezo.generator.engine.attributerenderer;

import com.synezo.util.prettydate.PrettyDate;

import java.util.Date;
import java.util.Locale;

import org.stringtemplate.v4.AttributeRenderer;

/**
 * Renderer for the pretty date attributes.
 */
public final class PrettyDateRenderer implements AttributeRenderer {

    /**
     * Render the pretty date element converting from the element, if the
     * format is PRETTYDATE.
     *
     * @param o Object to render
     * @param f Format
     * @param locale Current locale
     * @return Formatted representation of the pretty date
     */

    @Override
    public String toString(Object o, String f, Locale locale) {
        StringBuilder result = new StringBuilder();
        
        // Only a non-null value with format "prettydate", in any case, is treated as a Date; other
        // types fail the cast.
        if(f != null && f.equalsIgnoreCase("PRETTYDATE") && o != null) {
            PrettyDate pd = new PrettyDate((Date)o, locale);
            result.append(pd.getLocalDateFormat());
        } else {
            // Any other case appends the value as is, and a null value renders as the text "null".
            result.append(o);
        }
        
       return result.toString();
   }
}
