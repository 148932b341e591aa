/*
 * Base for model objects handed to StringTemplate, checking names against RESERVED_KEYS. The
 * constructor scans the runtime class's own declared fields, and subclasses can check single keys
 * with isValid. Both checks only log and return false; the constructor ignores the result.
 */
package com.synezo.generator.context;

import com.synezo.generator.engine.Generator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GenericModel {

    protected GenericModel() {
        validate();
    }

    /**
     * Validates model fields looking for the ones that are prohibited in default
     * StringTemplate context.
     *
     * @return true if no reserved field name is found - false otherwise
     */
    private Boolean validate() {
        Boolean isValid = true;
        // getDeclaredFields on the runtime class sees only fields that class itself declares, not
        // inherited ones.
        Field[] fields = this.getClass().getDeclaredFields();

        for (Field f : fields) {
            String key = f.getName();
            if (RESERVED_KEYS.contains(key)) {
                Generator.LOG.info("reserved key '" + key + "' is not allowed");
                isValid = false;
                // Stops at the first match, so at most one reserved name is logged per object.
                break;
            }
        }
        return isValid;
    }

    protected Boolean isValid(String key) {
        Boolean isValid = true;
        if (RESERVED_KEYS.contains(key)) {
            Generator.LOG.info("reserved key '" + key + "' is not allowed");
            isValid = false;
        }
        return isValid;
    }
    /**
     * Names StringTemplate treats as keywords or built-in functions, wrapped unmodifiable so
     * callers cannot change the list.
     */
    public static final List<String> RESERVED_KEYS
            = Collections.unmodifiableList(Arrays.asList(
                            "true",
                            "false",
                            "import",
                            "default",
                            "key",
                            "group",
                            "implements",
                            "first", "last", "rest", "trunc", "strip", "trim",
                            "length", "strlen", "reverse",
                            "if", "else", "elseif", "endif",
                            "delimiters"));
}
