package com.synezo.generator.context;

import com.synezo.generator.engine.Generator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ContextModel {

    /**
     * StringTemplate keywords and built-in function names, which would clash with template syntax
     * if used as model attribute names.
     */
    public static final List<String> RESERVED_KEYS = Collections.unmodifiableList(Arrays.asList(
    		"true", "false", "import", "default", "key", "group", "implements",
            "first", "last", "rest", "trunc", "strip", "trim", "length",
            "strlen", "reverse", "if", "else", "elseif", "endif", "delimiters"));

    /**
     * Constructor for protected use, validates the model attributes to assure no reserved keys are used.
     */
    protected ContextModel() {
        // Checks only the fields declared by the runtime subclass itself. A reserved name is only
        // logged, and construction still succeeds.
        validate();
    }

	/**
	 * This method tests for reserved keys that may not be used.
	 * @return True if no reserved keys are found
	 */
	private  Boolean validate() {
        Boolean isValid = true;
        
        for (Field field : getClass().getDeclaredFields()) {
            String fieldName = field.getName();
            if (RESERVED_KEYS.contains(fieldName)) {
                Generator.LOG.info("reserved key '" + fieldName + "' is not allowed");
                isValid = false;
                // Only the first reserved field found is reported.
                break;
            }
        }
        return isValid;
    }

    //Tests a key against the list of reserved keys
	protected Boolean isValid(final String key) {
        Boolean isValid = true;
        
        if (RESERVED_KEYS.contains(key)) {
            Generator.LOG.info("reserved key '" + key + "' is not allowed");
            isValid = false;
        }
        return isValid;
    }
    
}
