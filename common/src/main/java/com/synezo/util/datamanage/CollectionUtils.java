package com.synezo.util.datamanage;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers for the business logic, whose operands may be lists of values (the values of a
 * data master column) and lists of such lists.
 */
public class CollectionUtils {

	/**
	 * Replaces, in place, every element that is itself a list by that list's elements, at any depth:
	 * [1, [2, [3]]] becomes [1, 2, 3].
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> flat(List<Object> list) {
		List<Object> flat = new ArrayList<Object>();
		for (Object o : list) {
			if (o instanceof List) {
				flat.addAll(flat(new ArrayList<Object>((List<Object>) o)));
			} else {
				flat.add(o);
			}
		}
		list.clear();
		list.addAll(flat);
		return list;
	}

	/**
	 * Flattens the list in place and checks that it holds values only.
	 *
	 * @throws IllegalArgumentException when an element is null
	 */
	@SuppressWarnings("unchecked")
	public static void validateList(List list) {
		flat(list);
		for (Object o : list) {
			if (o == null) {
				throw new IllegalArgumentException("The list holds an empty value");
			}
		}
	}

	/**
	 * The elements' texts separated by ", ", nested lists flattened: [a, [b, c]] gives "a, b, c".
	 */
	@SuppressWarnings("unchecked")
	public static String join(List<?> list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : flat(new ArrayList<Object>(list))) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(o);
		}
		return sb.toString();
	}

	public static String listToString(List<?> list) {
		return join(list);
	}

	/** The text with its first letter upper-cased ("name" gives "Name"); null and "" as given. */
	public static String capitalize(String text) {
		if (text == null || text.isEmpty()) {
			return text;
		}
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
