/*
 * Mutable holder that pairs a text label and a boolean flag with a teamwork item. Each value is
 * set by the constructor and can be read or replaced through its getter and setter. Nothing checks
 * the values, so label and model may be null.
 */
package com.synezo.evc.igu.main;

import com.synezo.teamwork.model.TeamworkItem;

public class ItemHolder {
	////////////////////
	// ATTRIBUTES //
	////////////////////
	private String label;
	private boolean flag;
	private TeamworkItem model;

	/////////////////
	// CONSTRUCTOR //
	/////////////////
	public ItemHolder(String label, boolean flag, TeamworkItem model) {
		super();
		this.label = label;
		this.flag = flag;
		this.model = model;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * @return Returns the model.
	 */
	public TeamworkItem getModel() {
		return model;
	}

	/**
	 * @param model The model to set.
	 */
	public void setModel(TeamworkItem model) {
		this.model = model;
	}

}
