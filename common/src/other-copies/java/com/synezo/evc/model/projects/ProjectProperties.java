/*
 * Holds project-wide settings: the default template, the initial screen and the canvas size. Both
 * setters ignore null values and values not found in the project's template or screen list; only a
 * change of initial screen fires "p_screen_initial". As a teamwork unit of type PROPERTIES it has
 * the fixed id "properties", no resources and no dependent units.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;

import java.util.ArrayList;
import java.util.List;

public class ProjectProperties implements ITeamworkUnit {

	private EVCProjectModel project;

	private Template defaultTemplate;

	private Screen initialScreen;

	private EVCDimension canvasSize;

	public static final int defaultCanvasWidht = 800;
	public static final int defaultCanvasHeight = 600;

	public ProjectProperties(EVCProjectModel project) {
		this.project = project;
		// The canvas starts at 800 by 600 until setCanvasSize changes it.
		this.canvasSize = new EVCDimension(defaultCanvasWidht,
				defaultCanvasHeight);
	}

	/**
	 * @return the initialScreen
	 */
	public Screen getInitialScreen() {
		return initialScreen;
	}

	/**
	 * @param initialScreen
	 *            the initialScreen to set
	 */
	public void setInitialScreen(Screen initialScreen) {
		// A screen that is null or not among the project's screens is ignored, with no event
		// fired. Listeners receive the previous value, which may be null.
		if (initialScreen != null
				&& project.getScreens().contains(initialScreen)) {
			Screen oldInitialScreen = this.initialScreen;
			this.initialScreen = initialScreen;
			project.firePropertyChange("p_screen_initial", oldInitialScreen,
					this.initialScreen);
		}
	}

	/**
	 * @return the defaultTemplate
	 */
	public Template getDefaultTemplate() {
		return defaultTemplate;
	}

	/**
	 * @param defaultTemplate
	 *            the defaultTemplate to set
	 */
	public void setDefaultTemplate(Template defaultTemplate) {
		// Uses the same membership check as setInitialScreen, but fires no event.
		if (defaultTemplate != null
				&& project.getTemplates().contains(defaultTemplate)) {
			this.defaultTemplate = defaultTemplate;
		}
	}

	public EVCDimension getCanvasSize() {
		return this.canvasSize.getCopy();
	}

	/**
	 * Overwrites the stored dimension's fields in place, without a range check and without firing
	 * an event.
	 */
	public void setCanvasSize(int width, int height) {
		this.canvasSize.width = width;
		this.canvasSize.height = height;
	}

	@Override
	public String getTeamworkID() {
		return "properties";
	}

	@Override
	public String getName() {
		return "Prototype Properties";
	}

	@Override
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		// Returns a new empty list on each call, whatever includeGenerated is.
		return new ArrayList<EVCFileHandler<?>>();
	}

	@Override
	public TeamworkUnitType getUnitType() {

		return TeamworkUnitType.PROPERTIES;
	}

	/**
	 * This method return all units which depend from current unit
	 * 
	 * @param includeList
	 * @param visitedList
	 * @return
	 */
	@Override
	public List<ITeamworkUnit> getDependantUnits(
			List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {

		// Neither list argument is read; the result is always empty.
		List<ITeamworkUnit> listDependant = new ArrayList<ITeamworkUnit>();

		return listDependant;
	}

}
