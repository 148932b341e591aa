/*
 * Groups TeamworkItem objects by unit type and keeps each type's items in a TreeMap ordered by
 * key. Adding an item whose key already exists under the same type replaces the earlier item.
 */
package com.synezo.evc.persistence.teamwork;

import com.synezo.evc.model.teamwork.TeamworkUnitType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class TeamworkItemIndex {

	/** PRIVATE DATA **/
	private HashMap<TeamworkUnitType, SortedMap<String, TeamworkItem>> itemsByType;

	/** PUBLIC INTERFACE **/

	public TeamworkItemIndex() {
		itemsByType = new HashMap<TeamworkUnitType, SortedMap<String, TeamworkItem>>();
	}

	public void addItem(TeamworkItem item) {
		SortedMap<String, TeamworkItem> items = itemsByType.get(item.getType());
		// A type's map is created on its first add, and no method removes single items, so any
		// type present holds at least one item.
		if (items == null) {
			items = new TreeMap<String, TeamworkItem>();
			itemsByType.put(item.getType(), items);
		}
		items.put(item.getKey(), item);
	}

	public List<TeamworkItem> getItemsOfType(TeamworkUnitType unitType) {
		List<TeamworkItem> result = new ArrayList<TeamworkItem>();

		SortedMap<String, TeamworkItem> items = itemsByType.get(unitType);
		if (items != null) {
			result.addAll(items.values());
		}

		return result;
	}

	public void removeItemsOfType(TeamworkUnitType unitType) {
		itemsByType.remove(unitType);
	}

	public List<TeamworkItem> getAllItems() {
		List<TeamworkItem> result = new ArrayList<TeamworkItem>();
		// Items come out grouped by type and in key order within each type, but the order of the
		// types follows HashMap iteration and is not fixed.
		for (SortedMap<String, TeamworkItem> items : itemsByType.values()) {
			result.addAll(items.values());
		}
		return result;
	}

	public boolean containsType(TeamworkUnitType unitType) {
		if (itemsByType.get(unitType) != null) {
			return true;
		}
		return false;
	}
}
