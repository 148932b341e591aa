/*
 * A rich text drawn as an ellipse that can hold other components. The constructor sets up its
 * look, marks it attached and turns events on. setStyle turns the border off and marks it
 * inherited on every style it takes, including one taken from a template through applyTemplate.
 * applyTemplate keeps the old size and position. It reports no points and no vertices.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.BorderedTextAltLookAndFeel;
import com.synezo.prototyper.api.ui.component.IEllipse;
import com.synezo.prototyper.api.ui.component.IPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EllipseModel extends RichTextModel implements IEllipse
{
	public EllipseModel()
	{
		this(null);
	}

	public EllipseModel(ComponentContainer parent)
	{
		super(parent);
		initLookNFeel();
		setAttached(true);
		setEventsEnabled(true);
	}

	@Override
	public String getName()
	{
		return "Ellipse";
	}

	@Override
	public EllipseModel cloneForParent(ComponentContainer parent)
	{
		EllipseModel clone = new EllipseModel(parent);

		this.copyTo(clone);

		return clone;
	}

	@Override
	public ElementLookAndFeel applyTemplate (LnFTemplate template, HashMap <Object, ElementLookAndFeel> lnfMap) 
	{
		// The previous look is returned to the caller. Only its dimension and positioning styles
		// are copied, as copies, into the template's look.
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
		return "ellipse";
	}

    @Override
    public IModelComponent.ModelComponentType getModelComponentType()
    {
        return IModelComponent.ModelComponentType.ELLIPSE;
    }

	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType()
	{
		return ILnFComponent.LnFComponentType.ELLIPSE;
	}

	@Override
	public String getDefaultName()
	{
		return "Ellipse";
	}
	
	@Override
	public void setStyle (ElementLookAndFeel style)
	{
		super.setStyle (style);
		
		// Every style given to an ellipse must be a BorderedTextAltLookAndFeel. super.setStyle has
		// already stored it before this cast runs.
		BorderedTextAltLookAndFeel s_style = (BorderedTextAltLookAndFeel) style;
		s_style.getBorderStyle().setBorderEnabled(false);
		s_style.getBorderStyle().setInherited(true);
	}

	public List<IPoint> getApiPoints()
	{
		// Each call returns a new empty list, as getVertices does.
		return new ArrayList<IPoint>();
	}

	public List<IPoint> getVertices()
	{
		return new ArrayList<IPoint>();
	}

	@Override
	public ActionComponent copyWithContext(ComponentContainer parent) 
	{
		return cloneForParent(parent);
	}
}
