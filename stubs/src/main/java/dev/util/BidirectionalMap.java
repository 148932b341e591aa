package dev.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's bidirectional map: values by key and keys by value, each
 * key and value held once, in the order they were put.
 */
public class BidirectionalMap {

	private final Map<Object, Object> values = new LinkedHashMap<Object, Object>();

	private final Map<Object, Object> keys = new LinkedHashMap<Object, Object>();

	/** Maps the key to the value, dropping the key's former value and the value's former key. */
	public void put(Object key, Object value) {
		removeKey(key);
		removeValue(value);
		values.put(key, value);
		keys.put(value, key);
	}

	public Object get(Object key) {
		return values.get(key);
	}

	public Object getKey(Object value) {
		return keys.get(value);
	}

	public boolean containsKey(Object key) {
		return values.containsKey(key);
	}

	public void removeKey(Object key) {
		if (values.containsKey(key)) {
			keys.remove(values.remove(key));
		}
	}

	public void removeValue(Object value) {
		if (keys.containsKey(value)) {
			values.remove(keys.remove(value));
		}
	}

	public Iterator keyIterator() {
		return values.keySet().iterator();
	}

	public Iterator valueIterator() {
		return keys.keySet().iterator();
	}

	/** Removes every key and value. */
	public void clear() {
		values.clear();
		keys.clear();
	}
}
