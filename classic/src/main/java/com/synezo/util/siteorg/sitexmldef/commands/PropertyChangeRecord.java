package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

/**
 * Record for a single observable property in canvases. It may refer
 * to looks, items or other analogous elements.
 */
public class PropertyChangeRecord {
    IPropertyChangeFirer    firer;
    String                  name;
    Object                  value;
    Object                  oldValue;

    /**
     * Initializes the record with the specified transition. The
     * value and oldValue parameters should be set to <code>null</code>
     * if they are not needed.
     * @param firer The element that will report the change.
     * @param name Name of the observable property.
     * @param value New value of the property.
     * @param oldValue Old value of the property.
     */
    public PropertyChangeRecord(IPropertyChangeFirer firer, String name, Object value, Object oldValue)
    {
        this.firer = firer;
        this.name = name;
        this.value = value;
        this.oldValue = oldValue;
    }

    /**
     * Initializes a PropertyChangeRecord for a generic property change. Used
     * to obtain a record ready for comparison.
     * @param firer The element that will report the change.
     * @param name Name of the observable property.
     */
    public PropertyChangeRecord(IPropertyChangeFirer firer, String name)
    {
        // Null values are enough for contains() lookups, because equals never reads them.
        this(firer, name, null, null);
    }

    /**
     * @return Main change emitter.
     */
    public IPropertyChangeFirer getFirer()
    {
        return firer;
    }

    /**
     * @return Name of the observable property.
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return New value of the property.
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * @return Old value of the property.
     */
    public Object getOldValue()
    {
        return oldValue;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o)
    {
        // Equality looks only at the firer and the name, both compared by reference (==). Value
        // and oldValue are ignored.
        if (!(o instanceof PropertyChangeRecord)) {
            return false;
        }
        // Two records for the same firer and property are equal even when their values differ.
        // This is what lets BaseCommand.addForwardChange and addReverseChange keep only the first
        // record per property.
        if (firer == ((PropertyChangeRecord)o).firer &&
            name == ((PropertyChangeRecord)o).name)
        {
            return true;
        }
        return false;
    }
}
