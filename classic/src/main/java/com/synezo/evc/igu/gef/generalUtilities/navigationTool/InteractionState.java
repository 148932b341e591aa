package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;

/**
 * Base interface for classes holding dragging state
 */
public interface InteractionState {

    /**
     * Returns if a drag operation is in progress
     * @return if a drag operation is in progress
     */
    boolean isActive();

    /**
     * Sets whether the current drag operation is active or not
     * @param newValue the new value for the state
     */
    void setActive(boolean newValue);

    /**
     * Returns the target edit part
     * @return the target edit part
     */
    EditPart getTargetEditPart();

    /**
     * Sets the target edit part
     * @param targetEditPart the target edit part
     */
    void setTargetEditPart(EditPart targetEditPart);

    /**
     * Returns the figure of the target edit part
     * @return the figure of the target edit part
     */
    IFigure getTargetFigure();

    /**
     * Sets the figure of the target edit part
     * @param targetFigure the figure of the target edit part
     */
    void setTargetFigure(IFigure targetFigure);


    /**
     * Class of the dragged source, the counterpart of getTargetClass. Raw Class types are used, so
     * callers must check the type themselves.
     */
    Class getSourceClass();

    void setSourceClass(Class sourceClass);

    /**
     * @return the target class
     */
    Class getTargetClass();

    /**
     * Sets the target class
     * @param targetClass the target class
     */
    void setTargetClass(Class targetClass);

    /**
     * Returns the index
     * @return the index
     */
    int getIndex();

    /**
     * Sets the index
     * @param index
     */
    void setIndex(int index);

    /**
     * Returns the list of source objects
     * @return the source objects
     */
    List<Object> getSourceObjects();

    /**
     * Sets the list of source objects
     * @param sourceObjects the source objects
     */
    void setSourceObjects(List<Object> sourceObjects);

    /**
     * Returns the location
     * @return the location
     */
    Point getLocation();

    /**
     * Stores the location
     * @param location the location
     */
    void setLocation(Point location);

    /**
     * Stores the size
     * @param size the size
     */
    void setSize(Dimension size);

    /**
     * Returns the size
     * @return the size
     */
    Dimension getSize();
    
    /**
     * @return the list of target objects
     */
    List<Object> getTargetObjects();
    
    /**
     * @param targetObjects the list of target objects
     */
    void setTargetObjects(List<Object> targetObjects);
}
