/*
 * A rich text drawn as a triangle whose top vertex sits at a percentage of the width, 50 by
 * default, with its base along the bottom edge. copyTo carries the percentage to copies after the
 * rich text copy. setStyle requires a TriangleStyle and switches its border off and marks it
 * inherited. applyTemplate takes the template's triangle look but keeps the old size and position.
 * Points come either from the size with its border, computed here, or from VertexUtils.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Coordinate;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TriangleStyle;
import com.synezo.prototyper.api.ui.component.IPoint;
import com.synezo.prototyper.api.ui.component.ITriangle;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.VertexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TriangleModel extends RichTextModel implements ITriangle
{
	// The 50 of 50% means that the apex will be at position: width * 50% 
	double apexPercent; 
	
	public static final String VERTEX_MOVED = "vertex_moved";

	
	public TriangleModel()
	{
		this(null);
	}

	public TriangleModel(ComponentContainer parent)
	{
		super(parent);
		initLookNFeel();
		// Set after initLookNFeel. copyTo overwrites this default with the source's percentage
		// when cloning.
		apexPercent = 50;
		setAttached(true);
		setEventsEnabled(true);
	}

	@Override
	public String getName()
	{
		return "Triangle";
	}

	@Override
	public TriangleModel cloneForParent(ComponentContainer parent)
	{
		TriangleModel clone = new TriangleModel(parent);

		this.copyTo(clone);

		return clone;
	}

	@Override
	public void copyTo(ModelElement target)
	{
		// The rich text state is copied first, then the apex percentage; the target must be a
		// TriangleModel.
		super.copyTo(target);
		((TriangleModel)target).setApexPercent(getApexPercent());
	}

	@Override
	public ElementLookAndFeel applyTemplate (LnFTemplate template, HashMap <Object, ElementLookAndFeel> lnfMap) 
	{
		// The previous look is returned. Only its dimension and positioning styles are copied into
		// the template's look.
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
	public void setStyle (ElementLookAndFeel style)
	{
		super.setStyle (style);
		
		// Every style given to a triangle must be a TriangleStyle. super.setStyle has already
		// stored it before this cast runs.
		TriangleStyle t_style = (TriangleStyle) style;
		t_style.getBorderStyle().setBorderEnabled(false);
		t_style.getBorderStyle().setInherited(true);
	}

	@Override
	public String getMessageKey()
	{
		return "triangle";
	}

    @Override
    public IModelComponent.ModelComponentType getModelComponentType()
    {
        return IModelComponent.ModelComponentType.TRIANGLE;
    }

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType()
	{
		return ILnFComponent.LnFComponentType.TRIANGLE;
	}
	
	@Override
	public String getDefaultName()
	{
		return "Triangle";
	}

	public double getApexPercent()
	{
		return apexPercent;
	}

	public void setApexPercent(double apexPercent)
	{
		this.apexPercent = apexPercent;
	}

	public List<IPoint> getApiPoints()
	{
		Size size = getSizeWithBorder();
		// The apex x is cut to a whole number: 33.3 percent of width 100 gives 33, while the base
		// corners keep fractional sizes. The size here includes the border, unlike the rectangle's
		// corners, which use the dimension style alone.
		Integer apexX = (int) ((getApexPercent() / 100.0) * size.width);
		List<IPoint> result = new ArrayList<IPoint>();
		IPoint apex, bottomLeft, bottomRight;
		apex = new Point(apexX.intValue(), 0.0);
		bottomRight = new Point(size.width, size.height);
		bottomLeft = new Point(0.0, size.height);

		// Order is apex first, then bottom right, then bottom left.
		result.add(apex);
		result.add(bottomRight);
		result.add(bottomLeft);

		return result;
	}

	public List<IPoint> getVertexPoints()
	{
		List<IPoint> result = new ArrayList<IPoint>();

		// Each vertex that VertexUtils computes for this triangle becomes a Point with the same
		// coordinates, in the order they are returned.
		for (Coordinate point : VertexUtils.computeVertices(this))
		{
			result.add(new Point (point.x, point.y));
		}

		return result;
	}

	@Override
	public ActionComponent copyWithContext(ComponentContainer parent) 
	{
		return cloneForParent(parent);
	}
}
