package com.synezo.util.siteorg.sitexmldef.operations.common;

import java.util.List;

/**
 * A named, typed value with a default, optional/required/enabled flags, possible values and a
 * description. Optional and required are separate flags, and nothing here keeps them consistent.
 * The value is never checked against the type.
 */
public class OperationParameter {
    /** The Constant TRUE_STRING. */
    public static final String TRUE_STRING = "true";

    /** The Constant FALSE_STRING. */
    public static final String FALSE_STRING = "false";

    /** The parameter name. */
    private String name;

    /** The type of the parameter. */
    private Class type;

    /** The value of the parameter. */
    private Object value;

    /** The default value of the parameter. */
    private Object defaultValue;

    /** If this parameter is optional. */
    private boolean optional;

    /** If this parameter is required. */
    private boolean required;

    /** If this parameter is enabled. */
    private boolean enabled = true;

    /** The possible values of the parameter. */
    private List possibleValues;

    /** The description of the parameter. */
    private String description;

    /**
     * Default constructor.
     */
    public OperationParameter() {

    }

    /**
     * Instantiates a new operation parameter.
     * 
     * @param sName
     *            the name.
     * @param clazz
     *            the class.
     * @param oValue
     *            the value.
     * @param oDefaultValue
     *            the default value.
     * @param bOptional
     *            the optional value.
     * @param brequired
     *            true, if required.
     */
    public OperationParameter(final String sName, final Class clazz, final Object oValue, final Object oDefaultValue,
            final boolean bOptional, final boolean brequired) {
        // Leaves enabled true and leaves possibleValues and description null.
        setName(sName);
        setType(clazz);
        setValue(oValue);
        setDefaultValue(oDefaultValue);
        setOptional(bOptional);
        setRequired(brequired);

    }

    /**
     * Gets the description.
     * 
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     * 
     * @param description
     *            the description to set.
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Gets the name.
     * 
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the name to set.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Checks if is required.
     * 
     * @return true, if is required.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets the required.
     * 
     * @param required
     *            the required to set.
     */
    public void setRequired(final boolean required) {
        this.required = required;
    }

    /**
     * Checks if is optional.
     * 
     * @return true, if is optional.
     */
    public boolean isOptional() {
        return optional;
    }

    /**
     * Sets the optional.
     * 
     * @param optional
     *            the optional to set.
     */
    public void setOptional(final boolean optional) {
        this.optional = optional;
    }

    /**
     * Gets the default value.
     * 
     * @return the default value.
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the default value.
     * 
     * @param defaultValue
     *            the default value to set.
     */
    public void setDefaultValue(final Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Gets the possible values.
     * 
     * @return the possibleValues
     */
    public List getPossibleValues() {
        return possibleValues;
    }

    /**
     * Sets the possible values.
     * 
     * @param possibleValues
     *            the possibleValues to set
     */
    public void setPossibleValues(final List possibleValues) {
        // Stores the given list itself, not a copy.
        this.possibleValues = possibleValues;
    }

    /**
     * Gets the type.
     * 
     * @return the type.
     */
    public Class getType() {
        return type;
    }

    /**
     * Sets the type.
     * 
     * @param type
     *            the type to set.
     */
    public void setType(final Class type) {
        this.type = type;
    }

    /**
     * Gets the value.
     * 
     * @return the value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            the value to set.
     */
    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        // There is no separator before "Possible Values:". For example, name "x" with value true
        // and no possible values gives "name:x value:truePossible Values:null".
        return new StringBuilder("name:").append(name).append(" value:").append(value).append("Possible Values:")
                .append(possibleValues).toString();
    }

    /**
     * Checks if is enabled.
     * 
     * @return true if is enabled, false if not.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enables the parameter
     * 
     * @param enabled
     *            boolean indicating if the parameter is enabled.
     */
    public void setEnabled(boolean enabled) {
        // Defaults to true, so a parameter is enabled unless disabled explicitly.
        this.enabled = enabled;
    }

}
