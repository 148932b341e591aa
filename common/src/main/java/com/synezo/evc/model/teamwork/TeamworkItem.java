package com.synezo.evc.model.teamwork;

import com.synezo.evc.model.files.StoredFile;

import java.util.List;

/**
 * Unit handled by teamwork, identified by its key and typed by TeamworkUnitType.
 */
public interface TeamworkItem {

	String getKey();

	String getName();

	List<StoredFile<?>> getFiles(boolean recursive);

	TeamworkUnitType getUnitType();

	List<TeamworkItem> mergeChildren(List<TeamworkItem> master, List<TeamworkItem> version);


	/** The name the components use for mergeChildren: the items this one refers to, each walked once. */
	default List<TeamworkItem> getTeamworkReferences(List<TeamworkItem> known, List<TeamworkItem> requested) {
		return mergeChildren(known, requested);
	}
}
