package dev.property.access;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's accessor table: the readable properties of a class by
 * name, and the type registered for each.
 */
public class AccessorTable {

	private final Map<String, PropertyDescriptor> properties = new LinkedHashMap<String, PropertyDescriptor>();

	private final Map<String, Class<?>> types = new LinkedHashMap<String, Class<?>>();

	AccessorTable(Class<?> type) {
		try {
			for (PropertyDescriptor property : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
				if (property.getReadMethod() != null) {
					properties.put(property.getName(), property);
				}
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException("Properties of " + type.getName() + " not read", e);
		}
	}

	void register(String name, Class<?> type) {
		types.put(name, type);
	}

	/** The property's value on the instance; null when the class has no such property. */
	public Object getValue(Object instance, String name) {
		PropertyDescriptor property = properties.get(name);
		if (instance == null || property == null) {
			return null;
		}
		try {
			return property.getReadMethod().invoke(instance);
		} catch (IllegalAccessException | InvocationTargetException e) {
			return null;
		}
	}
}
