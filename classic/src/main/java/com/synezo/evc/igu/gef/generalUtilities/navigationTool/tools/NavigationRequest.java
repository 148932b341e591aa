/*
 * A selection request that also carries navigation data through the NavigationRequest2 accessors.
 * It holds the target edit part and figure, operation and filter classes, an index, two item
 * lists, location, size and a consumed flag. Each accessor reads or writes one field, and
 * isEnabled and setEnabled map onto the consumed flag. setModifiers stores the value locally as
 * well as in the superclass so isModifierSet can test it.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.SelectionRequest;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;

public class NavigationRequest extends SelectionRequest implements NavigationRequest2
{
    boolean consumed;
    EditPart targetPart;
    IFigure targetFigure;
    /**
     * modelClass is served by getOperationClass, filterClass by getTargetClass.
     */
    Class modelClass = null, filterClass;
    /**
     * Stays -1 until setIndex is called.
     */
    int index = -1;
    /**
     * Both lists stay null until set; getItems returns items and getExtraItems returns
     * selectedItems.
     */
    List<Object> items = null, selectedItems = null;
    Point location;
    Dimension size;
    int modifiers;

    /**
     * Returns <code>true</code> if this request is consumed.
     *
     * @return <code>true</code> if consumed
     */
    @Override
    public boolean isEnabled()
    {
        // The enabled state is the consumed flag itself.
        return consumed;
    }

    /**
     * Sets whether this request is consumed.
     *
     * @param consumed Should be <code>true</code> when this request is consumed
     */
    @Override
    public void setEnabled(boolean consumed)
    {
        this.consumed = consumed;
    }

    @Override
    public IFigure getFigure()
    {
        return targetFigure;
    }

    @Override
    public void setFigure(IFigure f)
    {
        targetFigure = f;
    }

    @Override
    public Class getTargetClass()
    {
        return filterClass;
    }

    @Override
    public void setTargetClass(Class type)
    {
        filterClass = type;
    }

    @Override
    public Class getOperationClass()
    {
        return modelClass;
    }

    @Override
    public void setOperationClass(Class mc)
    {
        modelClass = mc;
    }

    @Override
    public int getIndex()
    {
        return index;
    }

    @Override
    public void setIndex(int i)
    {
        index = i;
    }

    @Override
    public EditPart getEditPart()
    {
        if (targetPart instanceof AttributeFormEditPart)
        {
            AttributeFormEditPart part = (AttributeFormEditPart) targetPart;
        }
        return targetPart;
    }

    @Override
    public void setEditPart(EditPart ep)
    {
        targetPart = ep;
    }

    @Override
    public List<Object> getItems()
    {
        return items;
    }

    @Override
    public void setItems(List<Object> list)
    {
        items = list;
    }

    @Override
    public Point getLocation()
    {
        return location;
    }

    @Override
    public void setLocation(Point p)
    {
        location = p;
    }

    @Override
    public Dimension getSize()
    {
        return size;
    }

    @Override
    public void setSize(Dimension d)
    {
        size = d;
    }

    public boolean isModifierSet()
    {
        // Exact equality: true only when the modifiers equal SWT.COMMAND alone, so COMMAND held
        // with SHIFT gives false.
        if (modifiers == org.eclipse.swt.SWT.COMMAND)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void setModifiers(int modifiers)
    {
        // Kept locally because isModifierSet reads this field.
        this.modifiers = modifiers;
        super.setModifiers(modifiers);
    }

    @Override
    public List<Object> getExtraItems()
    {
        return selectedItems;
    }

    @Override
    public void setExtraItems(List<Object> list)
    {
        selectedItems = list;
    }
}
