package com.synezo.evc.model.lookAndFeel;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Binds a target value to a StyleProperty, plus an enabled flag that starts false.
 */
public class StyleBinding<T extends Copyable> {

    protected T target;
    protected StyleProperty property;
    private boolean enabled;

    public StyleBinding(T target) {
        setTarget(target);
    }

    public StyleBinding(T target, StyleProperty property) {
        this(target);
        this.property = property;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public T getTarget() {
        return target;
    }

    public void setTarget(T target) {
        this.target = target;
    }

    public StyleProperty getProperty() {
        return property;
    }

    public void setProperty(StyleProperty property) {
        this.property = property;
    }

    /**
     * Shallow copy: the new binding shares the same target instance, whereas copyFrom stores
     * target.copy().
     */
    public StyleBinding<T> copy() {
        StyleBinding<T> styleBinding = new StyleBinding<T>(this.target);
        styleBinding.property = property;
        styleBinding.setEnabled(enabled);
        return styleBinding;
    }

    @Override
    public boolean equals(Object obj) {
        // Property, target and enabled must all match, and a null matches only a null. Any other
        // kind of object falls back to identity.
        if (obj instanceof StyleBinding<?>) {
            boolean result;
            @SuppressWarnings("unchecked")
            StyleBinding<T> styleBinding = (StyleBinding<T>) obj;

            result = (this.getProperty() != null && this.getProperty().equals(styleBinding.getProperty()))
                    || (this.getProperty() == null && styleBinding.getProperty() == null);
            result = result && ((this.getTarget() != null && this.getTarget().equals(styleBinding.getTarget()))
                    || (this.getTarget() == null && styleBinding.getTarget() == null));
            result = result && this.isEnabled() == styleBinding.isEnabled();

            return result;
        }
        return super.equals(obj);
    }

    public void copyFrom(Property<T> property) {
        // The cast selects the CanvasComponentModel overload, because a bare null would match both
        // copyFrom overloads.
        copyFrom(property, (CanvasComponentModel) null);
    }

    /**
     * Copies the bindings from the specified style.
     * 
     * @param property
     *            the property that defines the top level data to copy.
     * @param style
     *            the style that may contain additional information (e.g.:
     *            configuration of the element to which the style is applied).
     */
    public void copyFrom(Property<T> property, CssStyle style) {
        CanvasComponentModel componentModel = null;
        // A component model is resolved only when the style, its owner and the owner's definition
        // are all non-null. The cast throws ClassCastException if the definition is some other
        // type.
        if (style != null && style.getOwner() != null && style.getOwner().getDefinition() != null)
            componentModel = (CanvasComponentModel) style.getOwner().getDefinition();

        copyFrom(property, componentModel);
    }

    /**
     * Copies the bindings from the specified property.
     * 
     * @param property
     *            the property that defines the top level data to copy.
     * @param componentModel
     *            the component definition of the element to which the
     *            style is applied.
     */
    @SuppressWarnings("unchecked")
    public void copyFrom(Property<T> property, CanvasComponentModel componentModel) {
        // The target is copied rather than shared, and a null target stays null.
        this.target = property.getTarget() != null ? (T) property.getTarget().copy() : null;
        this.property = property.getProperty();
        this.enabled = property.isEnabled();
    }

}
