/*
 * Keyed expression built up by add calls. Each non-null value is normalised through processValue
 * and stored under its key, and the LinkedHashMap keeps the keys in insertion order. Keys come
 * either from the Attribute enum, as its lower-case name, or from a raw string. Both paths must
 * pass isValid on the key before anything is stored.
 */
package com.synezo.generator.context.event;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** An model expression of object type. */
public final class ModelExpressionObject extends ModelExpression {
    private static final String typeName = "ExpressionObject";

    private final transient Map<String, ModelExpression> entries;

    /**
     * Known keys. toString supplies the map key, so for example ASPECTRATIO is stored under
     * aspectratio. This is how add and remove map an Attribute to its entry.
     */
    public static enum Attribute {
        ACTION,
        ANGLE,
        ASPECTRATIO,
        AXIS,
        CONTAINMENT,
        DATAMASTER,
        DATASOURCE,
        DATATYPE,
        DELAY,
        DIRECTION,
        DURATION,
        EASING,
        EFFECT,
        ELEMENT,
        EXECTYPE,
        FIELD,
        FIELDS,
        GRIDTEMPLATE,
        HASSCROLLBARS,
        HEIGHT,
        ISBACKWARD,
        ISCENTERED,
        ISEXTERNAL,
        ISRESIZABLE,
        ISSCENARIO,
        LEFT,
        PARAMETER,
        PARENT,
        PAUSE,
        PIN,
        POPUP,
        POSITION,
        PROPERTY,
        STYLES,
        TAB,
        TARGET,
        TOP,
        TRANSITION,
        TYPE,
        VALUE,
        VARIABLE,
        WIDTH;
        @Override
        public String toString() {
            return this.name().toLowerCase(Locale.ENGLISH);
        }
    }

    protected ModelExpressionObject() {
        this(typeName);
    }

    protected ModelExpressionObject(final String typeName) {
        super(typeName);

        entries = new LinkedHashMap<>(1);
    }

    /**
     * Adding a key that is already present replaces its value but keeps the key's original
     * position in the order.
     */
    protected void add(final Attribute attribute, final Object value) {
        if (value != null && isValid(attribute)) {
            entries.put(attribute.toString(), processValue(value));
        }
    }

    protected void add(final String key, final Object value) {
        if (value != null && isValid(key)) {
            entries.put(key, processValue(value));
        }
    }

    /**
     * The attribute must be non-null, since its toString is called to find the key.
     */
    protected void remove(final Attribute attribute) {
        entries.remove(attribute.toString());
    }

    /**
     * A null attribute is reported invalid before the string check runs, so it is never
     * dereferenced.
     */
    private Boolean isValid(final Attribute attribute) {
        return (attribute != null && isValid(attribute.toString())) ? true : false;
    }

    public Boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Returns the live map, so changes made through it alter this expression.
     */
    public Map<String, ModelExpression> getAttributes() {
        return entries;
    }
}
