package com.synezo.util.datamanage;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of values into the one text the editor shows and stores ("a, b, c") and back.
 */
public class StringUtils {

	/**
	 * The elements' texts separated by ", ", nested lists flattened.
	 * @param list (List) The values
	 * @return (String)
	 */
	public static String getStringFromList(List<?> list) {
		return CollectionUtils.join(list);
	}

	/**
	 * Splits a text at its commas into its items, each trimmed; an empty text gives an empty list.
	 * @param text (String) Items separated by commas
	 * @return (List<String>) A new list, which the caller may change
	 */
	public static List<String> getListFromString(String text) {
		List<String> items = new ArrayList<String>();
		if (text == null || text.trim().isEmpty())
			return items;
		for (String item : text.split(",")) {
			items.add(item.trim());
		}
		return items;
	}
}
