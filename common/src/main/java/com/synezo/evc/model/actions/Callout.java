package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.prototyper.api.ui.component.ICallout;
import com.synezo.prototyper.api.ui.component.IPoint;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich text drawn in a box with a pointer. The box takes boxWidth by boxHeight percent of the
 * bounds; the pointer leaves the box side named by the vertex location, between the two base
 * offsets (percent of that side of the box), and ends on the edge of the bounds at the vertex
 * offset (percent of that edge).
 */
public class Callout extends RichTextModel implements ICallout
{
	/**
	 * The side of the box the pointer leaves from.
	 */
	public enum CalloutVertexLocation {
		TOP, BOTTOM, LEFT, RIGHT
	}

	private CalloutVertexLocation vertexLocation = CalloutVertexLocation.BOTTOM;
	private float vertexOffset = 20;
	private float baseOffset1 = 10;
	private float baseOffset2 = 30;
	private float boxWidth = 100;
	private float boxHeight = 80;
	/** Set while the box waits to be resized to its text. */
	private boolean resizePending;

	public Callout()
	{
		this(null);
	}

	public Callout(ComponentContainer parent)
	{
		super(parent);
		initLookNFeel();
		setAttached(true);
		setEventsEnabled(true);
	}

	@Override
	public String getName()
	{
		return "Callout";
	}

	@Override
	public Callout cloneForParent(ComponentContainer parent)
	{
		Callout clone = new Callout(parent);

		this.copyTo(clone);

		return clone;
	}

	@Override
	public void copyTo(ModelElement target)
	{
		super.copyTo(target);
		Callout callout = (Callout) target;
		callout.vertexLocation = vertexLocation;
		callout.vertexOffset = vertexOffset;
		callout.baseOffset1 = baseOffset1;
		callout.baseOffset2 = baseOffset2;
		callout.boxWidth = boxWidth;
		callout.boxHeight = boxHeight;
	}

	@Override
	public boolean isContainer()
	{
		return true;
	}

	@Override
	public String getMessageKey()
	{
		return "callout";
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType()
	{
		return IModelComponent.ModelComponentType.CALLOUT;
	}

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType()
	{
		return ILnFComponent.LnFComponentType.CALLOUT;
	}

	@Override
	public String getDefaultName()
	{
		return "Callout";
	}

	public CalloutVertexLocation getVertexLocation()
	{
		return vertexLocation;
	}

	public void setVertexLocation(CalloutVertexLocation vertexLocation)
	{
		this.vertexLocation = vertexLocation;
	}

	public float getVertexOffset()
	{
		return vertexOffset;
	}

	public void setVertexOffset(float vertexOffset)
	{
		this.vertexOffset = vertexOffset;
	}

	/**
	 * The vertex offset, as a percent of the edge it lies on.
	 */
	public double getVertexPercent()
	{
		return vertexOffset;
	}

	public float getBaseOffset1()
	{
		return baseOffset1;
	}

	public void setBaseOffset1(float baseOffset1)
	{
		this.baseOffset1 = baseOffset1;
	}

	public float getBaseOffset2()
	{
		return baseOffset2;
	}

	public void setBaseOffset2(float baseOffset2)
	{
		this.baseOffset2 = baseOffset2;
	}

	/**
	 * The first base offset, as a percent of the box side, or in pixels along it.
	 */
	public double getBase1Offset(boolean percent)
	{
		return percent ? baseOffset1 : baseOffset1 * getBaseSideLength() / 100;
	}

	/**
	 * The second base offset, as a percent of the box side, or in pixels along it.
	 */
	public double getBase2Offset(boolean percent)
	{
		return percent ? baseOffset2 : baseOffset2 * getBaseSideLength() / 100;
	}

	public float getBoxWidth()
	{
		return boxWidth;
	}

	public void setBoxWidth(float boxWidth)
	{
		this.boxWidth = boxWidth;
	}

	public float getBoxHeight()
	{
		return boxHeight;
	}

	public void setBoxHeight(float boxHeight)
	{
		this.boxHeight = boxHeight;
	}

	public boolean isResizePending()
	{
		return resizePending;
	}

	public void setResizePending(boolean resizePending)
	{
		this.resizePending = resizePending;
	}

	public double getWidth()
	{
		return getStyle().getDimensionStyle().getWidth();
	}

	public double getHeight()
	{
		return getStyle().getDimensionStyle().getHeight();
	}

	public double getBodyWidth()
	{
		return getWidth() * boxWidth / 100;
	}

	public double getBodyHeight()
	{
		return getHeight() * boxHeight / 100;
	}

	/**
	 * The box lies against the side of the bounds opposite the pointer.
	 */
	public double getBodyX()
	{
		return vertexLocation == CalloutVertexLocation.LEFT ? getWidth() - getBodyWidth() : 0;
	}

	public double getBodyY()
	{
		return vertexLocation == CalloutVertexLocation.TOP ? getHeight() - getBodyHeight() : 0;
	}

	private double getBaseSideLength()
	{
		return vertexLocation == CalloutVertexLocation.TOP || vertexLocation == CalloutVertexLocation.BOTTOM
				? getBodyWidth() : getBodyHeight();
	}

	public List<IPoint> getApiPoints()
	{
		return new ArrayList<IPoint>();
	}

	@Override
	public ActionComponent copyWithContext(ComponentContainer parent)
	{
		return cloneForParent(parent);
	}

	/**
	 * The outline of the callout, relative to its position: the corners of the box, clockwise
	 * from its top left, with the pointer (first base point, tip, second base point) put into the
	 * side it leaves from.
	 */
	public List<com.synezo.evc.model.Point> getVertices()
	{
		double x = getBodyX(), y = getBodyY(), w = getBodyWidth(), h = getBodyHeight();
		double b1 = getBase1Offset(false), b2 = getBase2Offset(false);
		List<com.synezo.evc.model.Point> box = new ArrayList<com.synezo.evc.model.Point>();
		box.add(new com.synezo.evc.model.Point(x, y));
		box.add(new com.synezo.evc.model.Point(x + w, y));
		box.add(new com.synezo.evc.model.Point(x + w, y + h));
		box.add(new com.synezo.evc.model.Point(x, y + h));
		List<com.synezo.evc.model.Point> pointer = new ArrayList<com.synezo.evc.model.Point>();
		int side;
		switch (vertexLocation)
		{
		case TOP:
			side = 1;
			pointer.add(new com.synezo.evc.model.Point(x + b1, y));
			pointer.add(new com.synezo.evc.model.Point(getWidth() * vertexOffset / 100, 0));
			pointer.add(new com.synezo.evc.model.Point(x + b2, y));
			break;
		case RIGHT:
			side = 2;
			pointer.add(new com.synezo.evc.model.Point(x + w, y + b1));
			pointer.add(new com.synezo.evc.model.Point(getWidth(), getHeight() * vertexOffset / 100));
			pointer.add(new com.synezo.evc.model.Point(x + w, y + b2));
			break;
		case LEFT:
			side = 4;
			pointer.add(new com.synezo.evc.model.Point(x, y + b2));
			pointer.add(new com.synezo.evc.model.Point(0, getHeight() * vertexOffset / 100));
			pointer.add(new com.synezo.evc.model.Point(x, y + b1));
			break;
		default:
			side = 3;
			pointer.add(new com.synezo.evc.model.Point(x + b2, y + h));
			pointer.add(new com.synezo.evc.model.Point(getWidth() * vertexOffset / 100, getHeight()));
			pointer.add(new com.synezo.evc.model.Point(x + b1, y + h));
			break;
		}
		// The box sides run clockwise, so the base points come in the side's direction.
		box.addAll(side, pointer);
		return box;
	}
}
