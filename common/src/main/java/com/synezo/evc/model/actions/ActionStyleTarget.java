package com.synezo.evc.model.actions;

/**
 * A plain box (a page footer, for one) drawn as a rectangle. Its style is the one it is given:
 * style-change events do not take it as a target.
 */
public class ActionStyleTarget extends RectangleModel
{
	public ActionStyleTarget(ComponentContainer parent)
	{
		super(parent);
	}
}
