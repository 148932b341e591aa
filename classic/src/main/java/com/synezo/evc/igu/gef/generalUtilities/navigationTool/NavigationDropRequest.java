/*
 * Carries the state of a navigation drop: GEF change-bounds data plus the edit parts, figure,
 * event type, pointer deltas, location, model, target objects and move state of the drop, each
 * read and written through plain accessors. It implements InteractionState, so edit policies such
 * as NavigationMoveTool can read its target figure and edit part without knowing the concrete
 * request class. The InteractionState members for source objects, classes, index, size and
 * activity hold no state here: their getters return fixed values and their setters ignore the
 * argument. The figure list is the one field the request keeps as its own copy.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.MoveType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Defines the information associated with a drop request.
 */
public class NavigationDropRequest extends ChangeBoundsRequest implements InteractionState {

    /**
     * Backs the getTargetEditPart and setTargetEditPart pair; the targetEditPart field below backs
     * the pair whose names end in 2.
     */
    EditPart sourceEditPart;

    EditPart targetEditPart;

    /**
     * Created once and never replaced; setFigures refills it, so a reference obtained earlier
     * through getFigures sees later updates.
     */
    List<IFigure> figures = new ArrayList<IFigure>();

    IFigure dropFigure;

    EventType eventType;

    int deltaX, deltaY;

    Point location;

    /**
     * Null until setTargetObjects is called; the setter keeps the caller's list rather than a
     * copy.
     */
    List<Object> targetObjects = null;

    AbstractModel model;

    /**
     * Pairs a MoveType with a flag; this class only stores the pair, so its meaning comes from
     * whoever fills the request.
     */
    Pair<MoveType, Boolean> moveState;

    /**
     * Constructor for NavigationDropRequest.
     */
    public NavigationDropRequest(Object theType) {
        // The type goes to ChangeBoundsRequest; NavigationMoveTool compares request types to
        // decide whether it handles a request.
        super(theType);
    }

    public NavigationDropRequest() {
        super();
    }

    /**
     * Returns the effected EditPart
     */
    public EditPart getTargetEditPart() {
        // Returns sourceEditPart, the value given to setTargetEditPart; getTargetEditPart2 reads
        // the separate targetEditPart field.
        return sourceEditPart;
    }

    /**
     * Returns the effected EditPart
     */
    public EditPart getTargetEditPart2() {
        return targetEditPart;
    }
    
    public Pair<MoveType, Boolean> getMoveState() {
        return moveState;
    }

    /**
     * Sets the effected EditPart
     */
    public void setTargetEditPart2(EditPart targetEditPart) {
        this.targetEditPart = targetEditPart;
    }

    /**
     * Sets the effected EditPart
     */
    public void setTargetEditPart(EditPart dropEditPart) {
        this.sourceEditPart = dropEditPart;
    }

    public void setMoveState(Pair<MoveType, Boolean> moveState) {
		this.moveState = moveState;
	}

	public IFigure getTargetFigure() {
        return dropFigure;
    }

    /**
     * Sets the effected figure
     */
    public void setTargetFigure(IFigure dropFigure) {
        this.dropFigure = dropFigure;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType type) {
        eventType = type;
    }

    /**
     * @return Returns the location.
     */
    public Point getLocation() {
        return location;
    }

    /**
     * @param location
     *            The location to set.
     */
    public void setLocation(Point location) {
        this.location = location;
    }

    /**
     * @return Returns the model.
     */
    public AbstractModel getModel() {
        return model;
    }

    /**
     * @param model
     *            The model to set.
     */
    public void setModel(AbstractModel model) {
        this.model = model;
    }

    /**
     * @return Returns the deltaX.
     */
    public int getDeltaX() {
        return deltaX;
    }

    /**
     * @param deltaX
     *            The deltaX to set.
     */
    public void setDeltaX(int deltaX) {
        this.deltaX = deltaX;
    }

    /**
     * @return Returns the deltaY.
     */
    public int getDeltaY() {
        return deltaY;
    }

    /**
     * @param deltaY
     *            The deltaY to set.
     */
    public void setDeltaY(int deltaY) {
        this.deltaY = deltaY;
    }

    public List<Object> getTargetObjects() {
        return targetObjects;
    }

    public void setTargetObjects(List<Object> objects) {
        targetObjects = objects;
    }

    //////////////////////////////////////////////////
    // Thoses methods does not concern here
    //////////////////////////////////////////////////

    public List<Object> getSourceObjects() {
        // Always null here, so code reading source objects through InteractionState gets nothing
        // from a drop request.
        return null;
    }

    public Class getSourceClass() {
        return null;
    }

    public Class getTargetClass() {
        return null;
    }

    /**
     * Always -1, meaning no index; setIndex below does not change it.
     */
    public int getIndex() {
        return -1;
    }

    public Dimension getSize() {
        return null;
    }

    public boolean isActive() {
        return false;
    }

    public void setActive(boolean b) {
    }

    public void setSourceObjects(List<Object> sourceObjects) {
    }

    public void setSourceClass(Class sourceClass) {
    }

    public void setTargetClass(Class targetClass) {
    }

    public void setIndex(int index) {
    }

    public void setSize(Dimension size) {
    }

    public List<IFigure> getFigures() {
        return figures;
    }

    /**
     * The argument must not be the list returned by getFigures: clear would empty that same list
     * before addAll copies it, leaving no figures.
     */
    public void setFigures(List<IFigure> figures) {
        this.figures.clear();
        this.figures.addAll(figures);
    }

}
