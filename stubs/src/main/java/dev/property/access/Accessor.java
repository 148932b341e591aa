package dev.property.access;

import java.beans.PropertyDescriptor;

/**
 * Stand-in for the licensing library's property accessor: reads and writes one bean property.
 */
public interface Accessor {

	void bind(Object target, PropertyDescriptor descriptor);

	Object readValue(Object instance);

	void writeValue(Object instance, Object value);
}
