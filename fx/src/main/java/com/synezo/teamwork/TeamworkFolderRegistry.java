/*
 * Keeps, per folder type, a set of item ids, and maps teamwork unit types to folder types. Lists
 * and per-type maps of ids are merged into the sets, so repeated ids are stored once. The static
 * converters handle plain unit types and their tree counterparts separately.
 */
package com.synezo.teamwork;

import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.teamwork.TeamworkUnitType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TeamworkFolderRegistry {

	private HashMap<FolderModelType, HashSet<String>> folderItems;



	public TeamworkFolderRegistry() {
		folderItems = new HashMap<FolderModelType, HashSet<String>>();
	}



	/**
	 * A missing type returns a new empty set that is not stored, so adding to it registers
	 * nothing; an existing type returns the stored set itself.
	 */
	public HashSet<String> getItems(FolderModelType folderType) {
		return (folderItems.get(folderType) != null ? folderItems.get(folderType) : new HashSet<String>());
	}



	public void addItem(FolderModelType folderType, String idItem) {
		List<String> items = new ArrayList<String>();
		items.add(idItem);
		addItems(folderType, items);
	}



	/**
	 * Merges into the existing set for the type, or creates one, then stores it back.
	 */
	public void addItems(FolderModelType folderType, List<String> items) {
		HashSet<String> itemsHashSet = null;

		if (folderItems.get(folderType) != null) {
			itemsHashSet = folderItems.get(folderType);
		} else {
			itemsHashSet = new HashSet<String>();
		}

		itemsHashSet.addAll(items);
		folderItems.put(folderType, itemsHashSet);
	}



	public void addItemsByType(HashMap<FolderModelType, List<String>> items) {
		for (FolderModelType key : items.keySet()) {
			addItems(key, items.get(key));
		}
	}



	public void clear() {
		folderItems.clear();
	}



	/**
	 * Only plain unit types map; any other value, including the tree variants, yields null.
	 */
	public static FolderModelType toFolderType(TeamworkUnitType type) {
		FolderModelType res = null;
		switch (type) {
		case BUSINESS_OBJECT:
			res = FolderModelType.DATA_MASTER;
			break;

		case VARIABLE:
			res = FolderModelType.VARIABLE;
			break;

		case SCREEN:
			res = FolderModelType.SCREEN;
			break;

		case TEMPLATE:
			res = FolderModelType.TEMPLATE;
			break;

		case CUSTOM_COMPONENT:
			res = FolderModelType.MASTER;
			break;

		case SCENARIO:
			res = FolderModelType.SCENARIO;
			break;

		default:
			break;
		}

		return res;
	}



	/**
	 * Tree variants map to the same folder types as their plain forms, so SCREEN_TREE and SCREEN
	 * both give SCREEN; plain types yield null here.
	 */
	public static FolderModelType toTreeFolderType(TeamworkUnitType type) {
		FolderModelType res = null;
		switch (type) {
		case BUSINESS_OBJECT_TREE:
			res = FolderModelType.DATA_MASTER;
			break;

		case VARIABLE_TREE:
			res = FolderModelType.VARIABLE;
			break;

		case SCREEN_TREE:
			res = FolderModelType.SCREEN;
			break;

		case TEMPLATE_TREE:
			res = FolderModelType.TEMPLATE;
			break;

		case CUSTOM_COMPONENT_TREE:
			res = FolderModelType.MASTER;
			break;

		case SCENARIO_TREE:
			res = FolderModelType.SCENARIO;
			break;

		default:
			break;
		}

		return res;
	}

}
