package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;

/**
 * A request of the navigation tools: the edit part and figure under the mouse, the operation and
 * target classes, the insertion index, the dragged items and the location and
 * size of the drop.
 */
public interface NavigationRequest2 {

    /**
     * The type of the request, as Request answers it.
     */
    Object getType();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    EditPart getEditPart();

    void setEditPart(EditPart part);

    IFigure getFigure();

    void setFigure(IFigure figure);

    Class getOperationClass();

    void setOperationClass(Class operationClass);

    Class getTargetClass();

    void setTargetClass(Class clazz);

    int getIndex();

    void setIndex(int index);

    List<Object> getItems();

    void setItems(List<Object> items);

    Point getLocation();

    void setLocation(Point location);

    Dimension getSize();

    void setSize(Dimension size);

    List<Object> getExtraItems();

    void setExtraItems(List<Object> extraItems);
}
