/*
 * A rich text drawn as a rectangle that can hold other components. The constructor sets up its
 * look, marks it attached and turns events on. setStyle switches the border on before storing any
 * style, so a template look taken through applyTemplate gets a border too, while applyTemplate
 * keeps the old size and position. getApiPoints derives the four corners from the width and height
 * in the dimension style.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.prototyper.api.ui.component.IPoint;
import com.synezo.prototyper.api.ui.component.IRectangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RectangleModel extends RichTextModel implements IRectangle
{
	public RectangleModel()
	{
		this(null);
	}

	public RectangleModel(ComponentContainer parent)
	{
		super(parent);
		initLookNFeel();
		setAttached(true);
		setEventsEnabled(true);
	}

	@Override
	public String getName()
	{
		return "Rectangle";
	}

	@Override
	public RectangleModel cloneForParent(ComponentContainer parent)
	{
		RectangleModel clone = new RectangleModel(parent);

		this.copyTo(clone);

		return clone;
	}

	@Override
	public ElementLookAndFeel applyTemplate (LnFTemplate template, HashMap <Object, ElementLookAndFeel> lnfMap) 
	{
		// The previous look is returned. Its dimension and positioning styles are copied into the
		// new look so the rectangle does not move or resize.
		ElementLookAndFeel backup = this.getStyle();
		this.setStyle (template.getComponent(getLnFComponentType()));

		// keep the previous dimensions and position
		this.getStyle().setDimensionStyle(backup.getDimensionStyle().copy());
		this.getStyle().setPositioningStyle(backup.getPositioningStyle().copy());

		return backup;
	}

	@Override
	public boolean isContainer()
	{
		return true;
	}

	@Override
	public String getMessageKey()
	{
		return "rectangle";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType()
	{
		return IModelComponent.ModelComponentType.RECTANGLE;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType()
	{
		return ILnFComponent.LnFComponentType.RECTANGLE;
	}

	@Override
	public void setStyle (ElementLookAndFeel style)
	{
		// The border is switched on before super.setStyle, so the look is stored with it already
		// enabled, unlike the ellipse and triangle, which switch it off.
		style.getBorderStyle().setBorderEnabled (true);
		super.setStyle (style);
	}

	@Override
	public String getDefaultName()
	{
		return "Rectangle";
	}

	public List<IPoint> getApiPoints()
	{
		// Corners are given in the component's own coordinates, starting at the top left and going
		// round to the right. Example: width 100 and height 40 give (0,0), (100,0), (100,40),
		// (0,40).
		List<IPoint> result = new ArrayList<IPoint>();
		IPoint topLeft, topRight, bottomRight, bottomLeft;
		topLeft = new Point(0.0, 0.0);
		topRight = new Point(getStyle().getDimensionStyle().getWidth(), 0.0);
		bottomRight = new Point(getStyle().getDimensionStyle().getWidth(), getStyle().getDimensionStyle().getHeight());
		bottomLeft = new Point(0.0, getStyle().getDimensionStyle().getHeight());

		result.add(topLeft);
		result.add(topRight);
		result.add(bottomRight);
		result.add(bottomLeft);

		return result;
	}

	@Override
	public ActionComponent copyWithContext(ComponentContainer parent) 
	{
		return cloneForParent(parent);
	}

}
