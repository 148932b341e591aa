/*
 * Holds the data for one sliced component that the SliceRule template renders: the CSS selector,
 * the canvas-prefixed identifier and an ordered map from image title to file name.
 */
package com.synezo.generator.context.developers;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SliceRule {
    private static final String RULE_NAME = "SliceRule";
    
    protected final transient String templateName;
    
    /**CSS selector of the element containing the sliced image**/
    protected transient String selector;
    /**Canvas-prefixed ID of the slice component*/
    protected transient String identifier;
    
    /**
     * A LinkedHashMap keeps titles in insertion order, so entries render in the order the slices
     * were added; a repeated title overwrites the earlier file name.
     */
    protected final transient Map<String, String> attributes;
    
    public SliceRule(final String selector) {
        this.selector = selector;
        this.attributes = new LinkedHashMap<String, String>();
        
        this.templateName = RULE_NAME;
    }

    public void add(final String imageName, final String fileName) {
        // Null file names are dropped, while empty strings are stored.
        if (fileName != null) {
            this.attributes.put(imageName, fileName);
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
