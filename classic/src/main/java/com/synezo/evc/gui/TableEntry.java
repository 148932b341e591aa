package com.synezo.evc.gui;

/**
 * A row of an editable table: the text shown and edited in its name column, and its value.
 */
public class TableEntry {

	public String name;

	public Integer value;

	public TableEntry(String name, Integer value) {
		this.name = name;
		this.value = value;
	}
}
