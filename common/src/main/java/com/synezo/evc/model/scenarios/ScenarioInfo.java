package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.legend.LegendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of an activity scenario as stored in the project's scenario files: its name, uuid,
 * description, date and legend item, and, when it is saved, its nodes and the bounds of its
 * diagram.
 */
public class ScenarioInfo {

	private String name;
	private String uuid;
	private String description;
	private String date;
	private LegendItem legend;
	private List<?> nodes = new ArrayList<Object>();
	/**
	 * x, y, width and height of the diagram.
	 */
	private int[] bounds = new int[4];

	public ScenarioInfo(String name, String uuid, String description, String date, LegendItem legend) {
		this.name = name;
		this.uuid = uuid;
		this.description = description;
		this.date = date;
		this.legend = legend;
	}

	public String getName() {
		return name;
	}

	public String getUuid() {
		return uuid;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public LegendItem getLegend() {
		return legend;
	}

	/**
	 * @return the scenario's items (ScenarioItem)
	 */
	public List<?> getNodes() {
		return nodes;
	}

	public void setNodes(List<?> nodes) {
		this.nodes = nodes;
	}

	/**
	 * @return x, y, width and height of the diagram
	 */
	public int[] getBounds() {
		return bounds;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.bounds = new int[] { x, y, width, height };
	}
}
