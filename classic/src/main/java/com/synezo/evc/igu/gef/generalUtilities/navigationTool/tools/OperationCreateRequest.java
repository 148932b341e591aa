/*
 * A creation request that also implements NavigationRequest2, so code written against that
 * interface can accept it. It stores operation class, index, location, items, extra items, target
 * figure and a payload object. getTargetClass returns the operation class. setTargetClass,
 * setEditPart and setEnabled ignore their arguments, getEditPart returns null and isEnabled
 * returns false.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.CreateRequest;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;

public class OperationCreateRequest  extends CreateRequest implements NavigationRequest2 
{
    Class modelClass = null;
    /**
     * Stays -1 until setIndex is called.
     */
    int index = -1;
    boolean flagged;
    EditPart targetPart;
    IFigure targetFigure;
    List<Object> items = null, selectedItems = null;
    Point location;
    Object payload;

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
    public List<Object> getItems() 
    {
        return items;
    }

    @Override
    public IFigure getFigure()
    {
        return targetFigure;
    }

    @Override
    public Class getTargetClass() 
    {
        // the layout policies read the class of the operation to create under this name
        return modelClass;
    }

    @Override
    public EditPart getEditPart()
    {
        return null;
    }

    @Override
    public boolean isEnabled() 
    {
        return false;
    }

    @Override
    public void setEnabled(boolean bln)
    {

    }

    @Override
    public void setItems(List<Object> list) 
    {
        items = list;
    }

    @Override
    public void setFigure(IFigure figure)
    {
        targetFigure = figure;
    }

    /**
     * Since getTargetClass returns modelClass, the target class changes only through
     * setOperationClass.
     */
    @Override
    public void setTargetClass(Class type)
    {

    }

    @Override
    public void setEditPart(EditPart ep)
    {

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
     
    /**
     * Any object can be attached here; it is returned unchanged and no other method in this class
     * reads it.
     */
    public Object getPayload()
    {
        return payload;
    }
    
    public void setPayload(Object payload)
    {
        this.payload = payload;
    }
}
