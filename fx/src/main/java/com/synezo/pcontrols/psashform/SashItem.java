/*
 * Stack pane that carries its share of a SashPane's span; it never reports itself collapsed.
 */
package com.synezo.pcontrols.psashform;

import com.synezo.pcontrols.ThemeAware;

import javafx.scene.layout.StackPane;

public class SashItem extends StackPane implements ThemeAware {

	public static final String ID = "SashItem";

	/**
	 * Fraction of the pane's span; SashPane's methods rewrite it so that all items' ratios sum to
	 * one.
	 */
	private double ratio;

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	@Override
	public void initialize() {

	}

	public boolean isCollapsed() {
		return false;
	}
}
