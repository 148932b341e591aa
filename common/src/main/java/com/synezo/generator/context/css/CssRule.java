package com.synezo.generator.context.css;

import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Model to store information of a CSS rule.
 */
public class CssRule {
    
    //Fields (attributes)
    private static final String className = "CssRule";

    /**
     * Template file that will be used to generate this CSS rule.
     */
    private final transient String template;
    
    /**
     * CSS name of an element (pseudo) which isn't tied to any object. For example: "*", "p", ":placeholder",
     * ".foo", etc.
     */
    private transient String selector;

    /**
     * Flag to store if the modified attribute value refers exclusively to internet explorer.
     */
    private boolean ie = false;


    /**
     * Map to store CSS attribute (name and value) to be generated.
     */
    private final transient Map<StyleProperty, String> attributes;
    /**
     * Map to store positioning expressions (property and expression) to be generated.
     */
    private final transient Map<StyleProperty, String> expressions;

    /**
     * Creates a new (empty) rule.
     */
    public CssRule() {
        // The no-argument rule has no selector (null) until setSelector is called. The template is
        // always the class name "CssRule".
        this.template = className;
        // Insertion order is kept, so attributes are generated in the order first added. Re-adding
        // a property replaces its value but keeps its position.
        this.attributes = new LinkedHashMap<>();
        this.expressions = new LinkedHashMap<>();
    }
    
    public CssRule(String selector) {
        this.selector = selector;
        this.template = className;
        this.attributes = new LinkedHashMap<>();
        this.expressions = new LinkedHashMap<>();
    }

    /**
     * Creates a rule with the given selector, copying the template, attributes
     * and expressions of another rule.
     * @param rule rule to copy
     * @param selector CSS selector of the new rule
     */
    public CssRule(CssRule rule, String selector) {
        // The maps are new, so later add or remove calls on either rule do not affect the other.
        // The ie flag is not taken from the source rule and starts false.
        this.selector = selector;
        this.template = rule.getTemplate();
        this.attributes = new LinkedHashMap<>(rule.getAttributes());
        this.expressions = new LinkedHashMap<>(rule.getExpressions());
    }


    /**
     * Gets the value of an attribute.
     * @param property
     * @return the value of the attribute or null if not present
     */
    public String get(StyleProperty property) {
        return attributes.get(property);
    }

    /**
     * Gets the value of the specified expression
     * @param property positioning property to get value
     * @return the value of the expression or null if not present
     */
    public String getExpression(StyleProperty property) {
        return expressions.get(property);
    }

    /**
     * Set the rule with a value for internet explorer.
     * @param ie
     */
    public void setIE(boolean ie) {
        this.ie = ie;
    }



    /**
     * Sets a value of an attribute, ignoring null values.
     * @param property
     * @param value
     */ 
    public void add(StyleProperty property, String value) {
        // A null value is dropped, so any earlier value for the property stays. Use remove to
        // clear it.
        if (value != null) {
            attributes.put(property, value); 
        }
    }

    /**
     * Sets a value of an attribute appending the new value preceded by a space.
     * @param property
     * @param value
     */
    public void addAppending(StyleProperty property, String value) {
        if (value != null) {
            if (attributes.containsKey(property)) {
                // Joins with a single space: an existing "1px" plus "solid" gives "1px solid".
                String newValue = attributes.get(property) + " " + value;
                attributes.put(property, newValue);
            } else {
                attributes.put(property, value);
            }
        }
    }
    
    /**
     * Sets a positioning expression
     * @param property positioning value to set an expression
     * @param value positioning expression
     */
    public void addExpression(StyleProperty property,String value){
        if (value != null) {
            expressions.put(property, value);
        }
    }

    /**
     * Removes an attribute.
     * @param property 
     */
    public void remove(StyleProperty property) {
        // A null property is ignored rather than passed to the map.
        if (property != null) {
            attributes.remove(property);
        }
    }

    /**
     * Removes a positioning expression
     * @param property
     */
    public void removeExpression(StyleProperty property) {
        if (property != null) {
            expressions.remove(property);
        }
    }


    /**
     * Determines if the rule is empty (so it does makes no sense to generate
     * it).
     * @return 
     */
    public boolean isEmpty () {
        // A rule holding only positioning expressions still counts as non-empty.
        if (attributes.isEmpty() && expressions.isEmpty()) {
            return true;
        }
        return false;
    }



    // Getters
    
    /**
     * Get the template file that will be used to generate this rule.
     * @return 
     */
    public String getTemplate () {
        return template;
    }

    /**
     * Gets the CSS selector.
     * @return 
     */
    public String getSelector () {
        return selector;
    }
    /**
     * Sets the CSS selector.
     * @param selector
     */
    public void setSelector(String selector) {
        this.selector = selector;
    }

    /**
     * Gets the whole attribute list (unsorted).
     * @return 
     */
    public Map<StyleProperty, String> getAttributes () {
        // Returns the live map, so changes through it alter this rule and skip the null check in
        // add.
        return attributes;
    }

    /**
     * Gets the whole list of positioning expressions (unsorted)    
     * @return list of expressions, cannot be null
     */
    public Map<StyleProperty, String> getExpressions() {
        return expressions;
    }

    /**
     * Stays false unless setIE is called.
     */
    public boolean getIsIE() {
        return ie;
    }



}
