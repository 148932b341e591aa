package com.jp.config;

import java.util.Properties;

/**
 * Stand-in for the licensing library's indexed properties: numbered entries of a section kept in
 * properties, under {@code <section>.<index>.<key>}, with their count under
 * {@code <section>.count}.
 */
public class IndexedProperties {

	private final Properties properties;

	private String section = "";

	private int index;

	public IndexedProperties(Properties properties) {
		this.properties = properties;
	}

	/** Selects the section the next counts and entries belong to. */
	public void beginSection(String section) {
		this.section = section != null ? section : "";
		this.index = 0;
	}

	/** Selects the numbered entry the next reads and writes go to. */
	public void selectIndex(int index) {
		this.index = index;
	}

	public void writeCount(int count) {
		properties.setProperty(section + ".count", String.valueOf(count));
	}

	/** The section's entry count; 0 when none is stored. */
	public int readCount() {
		try {
			return Integer.parseInt(properties.getProperty(section + ".count", "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void writeEntry(String key, String value) {
		if (value != null) {
			properties.setProperty(entryKey(key), value);
		} else {
			properties.remove(entryKey(key));
		}
	}

	/** The selected entry's value of the key; null when it has none. */
	public String readEntry(String key) {
		return properties.getProperty(entryKey(key));
	}

	private String entryKey(String key) {
		return section + "." + index + (key != null && key.length() > 0 ? "." + key : "");
	}
}
