package dev.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's bean copier: copies the named properties of one bean to
 * another through their getters and setters; a property one of them lacks is left out.
 */
public class PropertyCopier {

	public static void copy(Object source, Object target, String[] properties) {
		if (source == null || target == null) {
			return;
		}
		Map<String, PropertyDescriptor> readers = describe(source);
		Map<String, PropertyDescriptor> writers = describe(target);
		for (String name : properties) {
			PropertyDescriptor reader = readers.get(name);
			PropertyDescriptor writer = writers.get(name);
			if (reader == null || writer == null || reader.getReadMethod() == null || writer.getWriteMethod() == null
					|| !writer.getPropertyType().isAssignableFrom(reader.getPropertyType())) {
				continue;
			}
			try {
				writer.getWriteMethod().invoke(target, reader.getReadMethod().invoke(source));
			} catch (IllegalAccessException | InvocationTargetException e) {
				throw new IllegalStateException("Property " + name + " can't be copied", e);
			}
		}
	}

	private static Map<String, PropertyDescriptor> describe(Object bean) {
		Map<String, PropertyDescriptor> result = new HashMap<String, PropertyDescriptor>();
		try {
			BeanInfo info = Introspector.getBeanInfo(bean.getClass());
			for (PropertyDescriptor descriptor : info.getPropertyDescriptors()) {
				result.put(descriptor.getName(), descriptor);
			}
		} catch (IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}
}
