package com.synezo.util.datamanage;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Comparator based on an object property. It is used to perform arbitrary
 * comparisons of objects based on a value that can be obtained using a 
 * single get method.
 */
public class PropertyComparator implements Comparator{
    
    private String className;
    private String propertyName;

    /**
     * The class is looked up and the getter resolved on every call. Values compare by their
     * toString text, so "10" sorts before "9". Any failure, including a null property value,
     * yields 0, making both objects equal.
     */
    @Override
    public int compare(Object o1, Object o2) {
        int result = 0;

        try {
            Class clazz = Class.forName(className);
            Method accessor = clazz.getMethod("get" + CollectionUtils.capitalize(propertyName));
            
            result = accessor.invoke(clazz.cast(o1)).toString().compareTo(accessor.invoke(clazz.cast(o2)).toString());
        } catch(Exception ex) {
        }
        
        return result;
    }

    public String getClassName() {
        return className;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

}
