package dev.util.collections;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the licensing library's hashed bound list: a list over a backing list whose
 * elements are also found by a key taken from each element; every element is validated before it
 * is put in.
 */
public class HashedBoundList extends AbstractList {

	/** Takes an element's key. */
	public interface Keys {
		String getKeyFromValue(Object value);
	}

	/** Checks an element before it is put in; throws IllegalArgumentException to refuse it. */
	public interface Validator {
		void validate(Object value);
	}

	private final List list;

	private final Keys keys;

	private final Validator validator;

	private final Map<String, Object> byKey = new HashMap<String, Object>();

	public HashedBoundList(List list, Keys keys, Validator validator) {
		this.list = list;
		this.keys = keys;
		this.validator = validator;
		for (Object value : list) {
			byKey.put(keys.getKeyFromValue(value), value);
		}
	}

	/** The element of the key; null when there is none. */
	public Object get(String key) {
		return byKey.get(key);
	}

	@Override
	public Object get(int index) {
		return list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public void add(int index, Object value) {
		validator.validate(value);
		list.add(index, value);
		byKey.put(keys.getKeyFromValue(value), value);
	}

	@Override
	public Object set(int index, Object value) {
		validator.validate(value);
		Object old = list.set(index, value);
		byKey.remove(keys.getKeyFromValue(old));
		byKey.put(keys.getKeyFromValue(value), value);
		return old;
	}

	@Override
	public Object remove(int index) {
		Object old = list.remove(index);
		byKey.remove(keys.getKeyFromValue(old));
		return old;
	}
}
