package com.synezo.util.datamanage;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders beans by one of their properties: the bean class is named by setBeanName, the property by
 * setFieldName (read through its getter, get or is followed by the capitalised name). Comparable
 * values compare in their natural order, other values by their text; a null value comes first.
 */
public class BeanComparer implements Comparator<Object> {

	private String beanName;
	private String fieldName;
	private Method getter;

	public void setBeanName(String beanName) {
		this.beanName = beanName;
		getter = null;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
		getter = null;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(Object first, Object second) {
		Object firstValue = valueOf(first), secondValue = valueOf(second);
		if (firstValue == null || secondValue == null) {
			return firstValue == secondValue ? 0 : firstValue == null ? -1 : 1;
		}
		if (firstValue instanceof Comparable && firstValue.getClass().isInstance(secondValue)) {
			return ((Comparable) firstValue).compareTo(secondValue);
		}
		return firstValue.toString().compareTo(secondValue.toString());
	}

	private Object valueOf(Object bean) {
		if (bean == null) {
			return null;
		}
		try {
			return getterFor(bean.getClass()).invoke(bean);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot read " + fieldName + " of " + bean.getClass().getName(), e);
		}
	}

	private Method getterFor(Class<?> beanClass) throws ReflectiveOperationException {
		if (getter == null) {
			Class<?> type = beanName != null ? Class.forName(beanName, false, beanClass.getClassLoader()) : beanClass;
			String property = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
			try {
				getter = type.getMethod("get" + property);
			} catch (NoSuchMethodException e) {
				getter = type.getMethod("is" + property);
			}
			getter.setAccessible(true);
		}
		return getter;
	}
}
