/*
 * Holds one data master record: an identifier assigned by DataController and an insertion-ordered
 * map from field name to value. Values are added through the protected add method. Repeated keys
 * overwrite the value but keep the key's original position.
 */
package com.synezo.generator.context.data;

import com.synezo.generator.context.ContextModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Model to store records.
 */
public final class ModelRecord extends ContextModel {

    protected transient Integer identifier;
    protected transient Map<String, String> attributes;

    protected ModelRecord(Integer identifier) {
        this.identifier = identifier;
        this.attributes = new LinkedHashMap<String, String>();
    }

    protected void add(String key, String value) {
        attributes.put(key, value);
    }

    // Getters

    public Integer getIdentifier() {
        return identifier;
    }
    
    public Map<String, String> getAttributes() {
        return attributes;
    }

}
