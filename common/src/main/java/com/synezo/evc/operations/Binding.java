/*
 * Holds one property change to report: the target that fires it, the property name, and an
 * optional value and extra. Two bindings are equal when they share the same target object and
 * equal names, whatever their value and extra.
 */
package com.synezo.evc.operations;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.util.Objects;

public class Binding {
    public IPropertyChangeFirer target;
    public String name;
    public Object value;
    public Object extra;



    /**
     * Lookup key pairing a property name with a target; two keys are equal only when they hold the
     * very same target object and equal names.
     */
    static public class Key {
        String name;
        IPropertyChangeFirer target;

        public Key(String name, IPropertyChangeFirer target) {
            this.name = name;
            this.target = target;
        }

        @Override
        public int hashCode() {
            // The name must not be null, since its hash is taken directly; a null target adds 0 to
            // the sum.
            return name.hashCode() + (target == null ? 0 : target.hashCode());
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) return false;

            if (target == ((Key)o).target && Objects.equals(name, ((Key)o).name)) return true;
            return false;
        }
    }

    /**
     * The target is any model element (the operations hand it over under the model's interfaces,
     * ActionComponent, ContainerComponent, AttributedComponent, which every model element
     * implements beside IPropertyChangeFirer); it must fire property changes or the cast throws.
     */
    public Binding(Object target, String name, Object value, Object extra) {
        this.target = (IPropertyChangeFirer) target;
        this.name = name;
        this.value = value;
        this.extra = extra;
    }

    public Binding(Object target, String name) {
        // Value and extra stay null, so this binding carries only the target and the name.
        this(target, name, null, null);
    }

    public IPropertyChangeFirer getTarget() { return target; }
    public String getName() { return name; }
    public Object getValue() { return value; }
    public Object getExtra() {return extra; };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Binding)) return false;

        // Value and extra are left out, so two bindings on one target object and name are equal
        // even when their values differ.
        if (target == ((Binding)o).target && Objects.equals(name, ((Binding)o).name)) return true;
        return false;
    }
}
