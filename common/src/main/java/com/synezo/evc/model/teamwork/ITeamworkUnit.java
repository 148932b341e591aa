package com.synezo.evc.model.teamwork;

import com.synezo.evc.model.files.EVCFileHandler;

import java.util.List;

/**
 * A part of a project that is shared, locked and committed on its own in teamwork: a screen, a
 * template, a data master, a variable, the project properties, ...
 */
public interface ITeamworkUnit {

	/** The id the unit is known by on the teamwork server. */
	String getTeamworkID();

	TeamworkUnitType getUnitType();

	String getName();

	/**
	 * The units this one needs (for example the template of a screen), added to includeList;
	 * visitedList holds the units already walked, so that cycles end.
	 */
	List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList);

	/** The resource files the unit uses; with includeGenerated also those made from it. */
	/** The files the unit holds; a unit that holds none (a variable, the comments) gives an empty list. */
	default List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		return new java.util.ArrayList<EVCFileHandler<?>>();
	}

	/** The date of the unit's last change, as stored; null when the unit keeps none. */
	default String getLastDate() {
		return null;
	}
}
