package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of every style group; each subclass names the keys it handles through getPropertyKeys.
 */
public abstract class CssStyle {

    public enum CssStyleType {
        POSITION, DIMENSION, BACKGROUND, SVG_BACKGROUND, BORDER, TRANSPARENCY, TEXT, FONT, TEXT_FONT, PIJAMA, TABLE, LAYOUT,
        PADDING, ALIGNMENT, ROTATION, SPACING, MARGIN, STROKE, BLEND, EFFECT
    }

    public enum CssStylePropertyType {
        //The property name has to be unique!!!!!!!!!
        P_POSITIONING_STYLE("_positioning_style_property"),
        P_DIMENSION_STYLE("_dimension_style_property"),
        P_BACKGROUND_STYLE("_background_style_property"),
        P_SVG_BACKGROUND_STYLE("_svg_background_style_property"),
        P_BORDER_STYLE("_border_style_property"),
        P_TRANSPARENCY_STYLE("_transparency_style_property"),
        P_TEXT_STYLE("_text_style_property"),
        P_FONT_STYLE("_font_style_property"),
        P_LAYOUT_STYLE("_layout_style_property"),
        P_PADDING_STYLE("_padding_style_property"),
        P_ROTATION_STYLE("_rotation_style_property"),
        P_SPACING_STYLE("_spacing_style_property"),
        P_MARGIN_STYLE("_margin_style_property"),
        P_PIJAMA_STYLE("_pijama_style_property"),
        P_STROKE_STYLE("_stroke_style_property"),
        P_TABLE_STYLE("_table_style_property"),
        P_BLEND_STYLE("_blend_style_property"),
        P_EFFECT_STYLE("_effect_style_property");

        private String propertyName;

        CssStylePropertyType(String property) {
            propertyName = property;
        }

        public String getName() {
            return propertyName;
        }

        /**
         * Compares against the property strings, not the constant names.
         */
        public static boolean contains(String name) {
            for(CssStylePropertyType value : values()) {
                if(value.propertyName.equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    private ElementLookAndFeel owner;

    /** A disabled style is kept but not drawn. */
    private boolean enabled = true;

    /** A locked style is one the user may not change. */
    private boolean locked;

    /**
     * Copies every key this style declares, so keys that only the source handles are ignored.
     */
    public void copyFrom(CssStyle source) {
        List<StyleProperty> allProperties = getPropertyKeys();
        copyFrom(source, allProperties);
    }

    public abstract void copyFrom(CssStyle source, List<StyleProperty> properties);

    public abstract List<StyleProperty> getPropertyKeys();

    /**
     * Same effect as copyFrom(source) unless a subclass overrides it.
     */
    public void mergeFrom(CssStyle source) {
        List<StyleProperty> allProperties = getPropertyKeys();
        copyFrom(source, allProperties);
    }

    /**
     * Same effect as copyFrom with the given keys unless a subclass overrides it.
     */
    public void applyFrom(CssStyle source, List<StyleProperty> properties) {
        copyFrom(source, properties);
    }

    public abstract CssStyle copy();

    public abstract String getPropertyName2();

    public abstract boolean isSameAs(CssStyle style);

    public abstract List<StyleProperty> getChangedProperties(CssStyle styleValue);

    public abstract CssStyle intersect(CssStyle style);

    public abstract Class getStyleClass();

    public boolean hasEmptyValue() {
        return false;
    }

    public List<StoredFile<?>> getParameters(boolean isLinkedToScreen) {
        return new LinkedList<>();
    }

    public ElementLookAndFeel getOwner() {
        return owner;
    }

    public void setOwner(ElementLookAndFeel owner) {
        this.owner = owner;
    }

    /** The name the look-and-feel classes use for setOwner. */
    public void setLookAndFeel(ElementLookAndFeel owner) {
        setOwner(owner);
    }

    /** The name the older look-and-feel classes use for setOwner. */
    public void setLookNFeel(ElementLookAndFeel owner) {
        setOwner(owner);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Binds this style itself, not a copy, to the owner. */
    public CssStyle attachTo(ElementLookAndFeel owner) {
        setOwner(owner);
        return this;
    }

    public abstract CssStyleType getStyleType();

    /** The older names of getPropertyName2 and getStyleType. */
    public String getFireProperty() {
        return getPropertyName2();
    }

    public CssStyleType getCssStyleType() {
        return getStyleType();
    }

    /**
     * Returns a new zero size on every call, so callers may change it.
     */
    public Size getPosition() {
        return new Size(0.0, 0.0);
    }

    /**
     * The room the style takes around the content: left plus right as width, top plus bottom as
     * height. Styles that take no room return a new zero size.
     */
    public Size getSpacingSize() {
        return new Size(0.0, 0.0);
    }

    /**
     * True when any value reference is bound; styles with no references always report false.
     */
    public boolean hasBoundValues() {
        return getValueReferences().stream()
                .anyMatch(s -> s.isBound());
    }

    public void fillStyleProperties(List<StyleProperty> properties, ModelElement parent) { }

    public void fillExtraStyleProperties(List<StyleProperty> properties, ModelElement parent) { }

    public abstract List<Property<? extends Copyable>> getValueReferences();

    public List<StyleBinding<? extends Copyable>> getModifiers() {
        return new ArrayList<>();
    }

    /**
     * Enables every modifier; with the default empty list this does nothing.
     */
    public void applyModifiers() {
        getModifiers().stream().forEach(style -> style.setEnabled(true));
    }

    /** Whether the style takes its values from the parent's look instead of its own. */
    private boolean inherited;

    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    /**
     * A change-style action applies this style (the action holds only the styles it changes, and
     * names the CSS properties it changes): its modifiers are enabled; deactivate disables them.
     */
    public void activate(List<com.synezo.prototyper.api.ui.StyleProperty> cssProperties, Object action) {
        applyModifiers();
    }

    public void deactivate(List<com.synezo.prototyper.api.ui.StyleProperty> cssProperties, Object action) {
        getModifiers().stream().forEach(m -> m.setEnabled(false));
    }

    /**
     * The classic form of copyFrom: the values of the named properties of the source (all of them
     * for null); names this style does not hold are skipped.
     */
    public void copyStyleValues(CssStyle source, List<String> propertyNames) {
        if (propertyNames == null) {
            copyFrom(source);
            return;
        }
        List<StyleProperty> properties = new ArrayList<StyleProperty>();
        for (StyleProperty property : getPropertyKeys()) {
            if (propertyNames.contains(property.toString())) {
                properties.add(property);
            }
        }
        copyFrom(source, properties);
    }


    /** The names of all the style's properties, in the form setCssStyle and copyStyleValues take. */
    public List<String> getStyleProperties() {
        List<String> names = new ArrayList<String>();
        for (StyleProperty property : getPropertyKeys()) {
            names.add(property.toString());
        }
        return names;
    }


    /** The style's bound value slots (its value references), as the master-sync code names them. */
    public List<Property<? extends Copyable>> getBindings() {
        return getValueReferences();
    }


    public boolean isLocked() {
        return locked;
    }


    /** The lock of the element this style belongs to (its look and feel holds it). */
    public com.synezo.evc.model.LockType getLockType() {
        return owner.getLockType();
    }


    public void setLockType(com.synezo.evc.model.LockType lockType) {
        owner.setLockType(lockType);
    }

    /** The kind of this style (getStyleType). */
    public CssStyleType g() {
        return getStyleType();
    }

    /** Set on a style the properties palette builds from its controls. */
    private boolean updated;

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
