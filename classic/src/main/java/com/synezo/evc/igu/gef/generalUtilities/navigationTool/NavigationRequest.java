/*
 * Holds the data of a navigation request: the edit part and figure it affects, the dragged source
 * objects, extra target objects, a class pair, an index, a location, a size and an active flag. It
 * implements InteractionState, so edit policies read these values without knowing the concrete
 * request. NavigationMoveTool reads the source objects as the parts to move.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

/**
 * Defines the information associated with a navigation request.
 */
public class NavigationRequest extends Request implements InteractionState {

	boolean active;

	EditPart sourceEditPart;
	IFigure sourceFigure;

	/**
	 * Backs getTargetClass and setTargetClass, while the targetClass field below backs
	 * getSourceClass and setSourceClass; the accessor pairs map to fields exactly as written.
	 */
	Class dataClass = null;
	/**
	 * Stays -1 until setIndex is called.
	 */
	int dataIndex = -1;
	/**
	 * Backs the source-object accessors, while extraItems backs the target-object accessors; both
	 * are null until set, and the setters keep the given list rather than a copy.
	 */
	List<Object> items = null;
	List<Object> extraItems = null;

	Point location;
	Dimension size;
	Class targetClass;

	public boolean isActive() {
		return active;
	}

	/**
	 * Constructor for NavigationRequest.
	 */
	public NavigationRequest() {
		super();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns the effected EditPart
	 */
	public EditPart getTargetEditPart() {
		return sourceEditPart;
	}

	/**
	 * Sets the effected EditPart
	 */
	public void setTargetEditPart(EditPart dropEditPart) {
		this.sourceEditPart = dropEditPart;
	}

	public IFigure getTargetFigure() {
		return sourceFigure;
	}

	/**
	 * Sets the effected figure
	 */
	public void setTargetFigure(IFigure dropFigure) {
		this.sourceFigure = dropFigure;
	}

	public Class getSourceClass() {
		return targetClass;
	}

	public void setSourceClass(Class sourceClass) {
		this.targetClass = sourceClass;
	}

	public Class getTargetClass() {
		return dataClass;
	}

	public void setTargetClass(Class targetClass) {
		this.dataClass = targetClass;
	}

	public int getIndex() {
		return dataIndex;
	}

	public void setIndex(int index) {
		this.dataIndex = index;
	}

	public List<Object> getSourceObjects() {
		return items;
	}

	public void setSourceObjects(List<Object> items) {
		this.items = items;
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
	 * @return Returns the size.
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * @param size
	 *            The size to set.
	 */
	public void setSize(Dimension size) {
		this.size = size;
	}

	public List<Object> getTargetObjects() {
		return extraItems;
	}

	public void setTargetObjects(List<Object> extraItems) {
		this.extraItems = extraItems;
	}

}
